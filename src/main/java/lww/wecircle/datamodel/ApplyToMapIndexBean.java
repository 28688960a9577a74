/*
 * Holds one application to create a circle on the map index: the circle's picture, name and id,
 * the contact's nickname, sex, avatar and user id, a processing state, and the submission and
 * completion times. It has no logic of its own; each field is read through its getter and written
 * through its setter, so callers fill an empty instance step by step.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class ApplyToMapIndexBean implements Serializable{
	
	/**
	 * Java serialization accepts a stream only when this value matches, so changing it makes
	 * instances written under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**申请地图创建圈子，需要填写的圈子信息
	 * 圈子头像
	 */
	private String circle_pic;
	/**圈子名称
	 * 
	 */
	private String circle_name;
	/**圈子id
	 * 
	 */
	private String circle_id;
	/**联系人
	 * 
	 */
	private String nick_name;
	/**联系人性别
	 * 
	 */
	private int sex;
	/**联系人头像
	 * 
	 */
	private String avatar;
	/**用户id
	 * 
	 */
	private String user_id;
	/**
	 * Java initialises an unset int field to 0, so a fresh bean reports the first state listed on
	 * getState.
	 */
	private int state;
	/**添加圈子的时间
	 * 
	 */
	private long add_time;
	/** 处理完结时间
	 * 
	 * 
	 */
	private long agree_time;
	/**
	 * Strings start null and numbers start 0 until the setters are called.
	 */
	public ApplyToMapIndexBean() {
	}
	
	/** 圈子头像
	 * @return
	 */
	public String getCircle_pic() {
		return circle_pic;
	}

	/**圈子名称
	 * @return
	 */
	public String getCircle_name() {
		return circle_name;
	}

	/**圈子id
	 * @return
	 */
	public String getCircle_id() {
		return circle_id;
	}

	/**联系人
	 * @return
	 */
	public String getNick_name() {
		return nick_name;
	}

	/**联系人性别
	 * @return
	 */
	public int getSex() {
		return sex;
	}

	/**联系人头像
	 * @return
	 */
	public String getAvatar() {
		return avatar;
	}

	/**用户id
	 * @return
	 */
	public String getUser_id() {
		return user_id;
	}

	/**是否通过  0：进行中，1：通过   2：拒绝
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**申请时间
	 * @return
	 */
	public long getAdd_time() {
		return add_time;
	}

	/**处理完结的时间
	 * @return
	 */
	public long getAgree_time() {
		return agree_time;
	}

	public void setCircle_pic(String circle_pic) {
		this.circle_pic = circle_pic;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public void setAgree_time(long agree_time) {
		this.agree_time = agree_time;
	}
	
}
