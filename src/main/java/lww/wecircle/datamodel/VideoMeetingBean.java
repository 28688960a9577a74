/*
 * Serializable bean for one video meeting: id, name, invite flag, creator avatar, member count,
 * begin and end times, and a password, with plain getters and setters and no checks.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class VideoMeetingBean implements Serializable {
    /**
     * Keeping this value fixed lets data serialized earlier still be read after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String meeting_id;
	private String meeting_name;//会议名称
	private int can_invite;//是否已添加到邀请列表,1是，0否
	private String avatar;//创建人头像
	/**
	 * Kept as a String, so callers must parse it to count.
	 */
	private String member_count;//会议成员数量
	private long finish_time;//结束时间 
    private long begin_time;//开始时间
    private String password;
    
	public String getAvatar() {
		return avatar;
	}
	public long getBegin_time() {
		return begin_time;
	}
	public int getCan_invite() {
		return can_invite;
	}
	public long getFinish_time() {
		return finish_time;
	}
	public String getMeeting_id() {
		return meeting_id;
	}
	public String getMeeting_name() {
		return meeting_name;
	}
	public String getMember_count() {
		return member_count;
	}
	public String getPassword() {
		return password;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}
	public void setCan_invite(int can_invite) {
		this.can_invite = can_invite;
	}
	public void setFinish_time(long finish_time) {
		this.finish_time = finish_time;
	}
	public void setMeeting_id(String meeting_id) {
		this.meeting_id = meeting_id;
	}
	public void setMeeting_name(String meeting_name) {
		this.meeting_name = meeting_name;
	}
	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}
	public void setPassword(String password) {
		this.password = password;
	}

}
