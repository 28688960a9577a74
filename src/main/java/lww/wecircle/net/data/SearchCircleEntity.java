/*
 * Serializable record of one circle search result, holding twelve fields, each with one getter and
 * one setter that store values as given. The types differ between related fields: circle_id,
 * circle_permission and member_count are Integer, while root_circle_id and is_in_circle are
 * String.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

public class SearchCircleEntity implements Serializable {
	/**
	 * Set explicitly, so Java serialization does not derive a new id when the class changes; keep
	 * it in step with incompatible field changes, so that old serialized data is rejected instead
	 * of misread.
	 */
	private static final long serialVersionUID = 1L;

	private String auth;
	private String circle_description;
	/**
	 * Boxed, so it may be null; root_circle_id is a String, so the two ids cannot be compared
	 * without conversion.
	 */
	private Integer circle_id;
	private String circle_name;
	private String circle_owner_avater;
	private Integer circle_permission;
	private String circle_type;
	/**
	 * A String rather than a boolean, so any text is accepted, and callers must compare its
	 * contents themselves.
	 */
	private String is_in_circle;
	private Integer member_count;
	private String pic;
	private String root_circle_id;
	private String root_circle_name;

	public String getAuth() {
		return auth;
	}

	public String getCircle_description() {

		return circle_description;
	}

	public Integer getCircle_id() {
		return circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public String getCircle_owner_avater() {
		return circle_owner_avater;
	}

	public Integer getCircle_permission() {
		return circle_permission;
	}

	public String getCircle_type() {
		return circle_type;
	}

	public String getIs_in_circle() {
		return is_in_circle;
	}

	public Integer getMember_count() {
		return member_count;
	}

	public String getPic() {
		return pic;
	}

	public String getRoot_circle_id() {
		return root_circle_id;
	}

	public String getRoot_circle_name() {
		return root_circle_name;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCircle_description(String circle_description) {
		this.circle_description = circle_description;
	}

	public void setCircle_id(Integer circle_id) {
		this.circle_id = circle_id;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public void setCircle_owner_avater(String circle_owner_avater) {
		this.circle_owner_avater = circle_owner_avater;
	}

	public void setCircle_permission(Integer circle_permission) {
		this.circle_permission = circle_permission;
	}

	public void setCircle_type(String circle_type) {
		this.circle_type = circle_type;
	}

	public void setIs_in_circle(String is_in_circle) {
		this.is_in_circle = is_in_circle;
	}

	public void setMember_count(Integer member_count) {
		this.member_count = member_count;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRoot_circle_id(String root_circle_id) {
		this.root_circle_id = root_circle_id;
	}

	public void setRoot_circle_name(String root_circle_name) {
		this.root_circle_name = root_circle_name;
	}
}
