/*
 * Serializable ranking row for one member's level, with equality based on user_id alone.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class LevelRankListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String nick_name;
	private String avatar;
	private int identity;
	private String level;
	private long addtime;
	private int sort;

	public long getAddtime() {
		return addtime;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getIdentity() {
		return identity;
	}

	public String getLevel() {
		return level;
	}

	public String getNick_name() {
		return nick_name;
	}

	
	public int getSort() {
		return sort;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns false when o or this.user_id is null, because && binds tighter than ?:. Otherwise
	 * two beans are equal exactly when their user_id values are equal, whatever their nick_name,
	 * level or sort. o is cast with no type check, so only LevelRankListBean arguments are
	 * expected.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && user_id != null ? user_id
				.equals(((LevelRankListBean) o).user_id) : false;
	}
}
