/*
 * A chat message packet that extends JSPP with display details for both ends (nickname, avatar,
 * to_nickname, to_avatar), circle fields and an optional ATTACH. The TYPE_ constants are plain
 * strings, so compare them with equals rather than ==.
 */
package com.lorlalia.circe.jspp;

public class MESSAGE extends JSPP {
	
	/**
	 *  消息类型
	 */
	public static final String TYPE_CHAT = "chat";
	public static final String TYPE_SEND_SUSS = "sendsuss";
	public static final String TYPE_REV_SUSS = "recieve_suss";
	public static final String TYPE_ERROR = "error";
	
	public static final String TYPE_GROUPCHAT = "groupchat";
	public static final String TYPE_DEFAULT = "default";
	
    private String to_nickname;
    private String to_avatar;
    private String circle_name;
    public String getAvatar() {
		return avatar;
	}



	public String getCircle_id() {
		return circle_id;
	}



	public String getCircle_name() {
		return circle_name;
	}



	public String getNickname() {
		return nickname;
	}



	public String getTo_avatar() {
		return to_avatar;
	}



	public String getTo_nickname() {
		return to_nickname;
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



	public void setNickname(String nickname) {
		this.nickname = nickname;
	}



	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}



	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}

	/**
	 * The fields are declared after the accessors. circle_id starts as "1", so a message whose
	 * circle is never set still reports that value, while every other field starts null.
	 */
	private String nickname;
    private String avatar;
    private String circle_id = "1";
    private ATTACH attach;


	public ATTACH getAttach() {
		return attach;
	}



	public void setAttach(ATTACH attach) {
		this.attach = attach;
	}
}
