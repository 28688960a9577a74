/*
 * Serializable user record of four String fields, user_id, nick_name, avatar and front_cover, each
 * stored and returned exactly as given. serialVersionUID is fixed at 1, so Java serialization
 * keeps the same class id across changes to this class.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	private String front_cover;
	private String nick_name;
	private String user_id;

	public String getAvatar() {
		return avatar;
	}

	public String getFront_cover() {
		return front_cover;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFront_cover(String front_cover) {
		this.front_cover = front_cover;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
