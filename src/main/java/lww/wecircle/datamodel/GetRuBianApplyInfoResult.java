/*
 * Serializable record of one RuBian application: who applied (nick_name, avatar, join_reason,
 * add_time), the target circle with its parent and root circles, a preview address, and the
 * outcome in state and refuse_reason. Every field is a String, times and state included, so
 * callers compare or parse them as text; the accessors store and return values unchanged.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class GetRuBianApplyInfoResult implements Serializable {

	/**
	 * Fixed version id; serialized instances deserialize only while this value and a compatible
	 * set of fields are kept.
	 */
	private static final long serialVersionUID = 1L;
	private String add_time;
	private String avatar;
	private String circle_id;
	private String circle_name;
	private String circle_pic;
	private String join_reason;
	private String nick_name;
	/**
	 * The parent circle carries an id, a name and a picture, while the root circle below carries
	 * only a name and a picture, so code that needs the root's id cannot get it from this object.
	 */
	private String parent_circle_id;
	private String parent_circle_name;
	private String parent_circle_pic;
	private String preview_url;
	private String refuse_reason;
	private String root_circle_name;
	private String root_circle_pic;
	/**
	 * Kept as a raw String; nothing here checks or translates its value.
	 */
	private String state;

	public String getAdd_time() {
		return add_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public String getCircle_pic() {
		return circle_pic;
	}

	public String getJoin_reason() {
		return join_reason;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getParent_circle_id() {
		return parent_circle_id;
	}

	public String getParent_circle_name() {
		return parent_circle_name;
	}

	public String getParent_circle_pic() {
		return parent_circle_pic;
	}

	public String getPreview_url() {
		return preview_url;
	}

	public String getRefuse_reason() {
		return refuse_reason;
	}

	public String getRoot_circle_name() {
		return root_circle_name;
	}

	public String getRoot_circle_pic() {
		return root_circle_pic;
	}

	public String getState() {
		return state;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public void setCircle_pic(String circle_pic) {
		this.circle_pic = circle_pic;
	}

	public void setJoin_reason(String join_reason) {
		this.join_reason = join_reason;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setParent_circle_id(String parent_circle_id) {
		this.parent_circle_id = parent_circle_id;
	}

	public void setParent_circle_name(String parent_circle_name) {
		this.parent_circle_name = parent_circle_name;
	}

	public void setParent_circle_pic(String parent_circle_pic) {
		this.parent_circle_pic = parent_circle_pic;
	}

	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}

	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}

	public void setRoot_circle_name(String root_circle_name) {
		this.root_circle_name = root_circle_name;
	}

	public void setRoot_circle_pic(String root_circle_pic) {
		this.root_circle_pic = root_circle_pic;
	}

	public void setState(String state) {
		this.state = state;
	}

}
