package lww.wecircle.datamodel;

/**
 * Feed reply item; the dynm text and image default to "" so they are never null unless reassigned.
 */
public class DynmReply {
	public String avatar;
	public String nickname;
	public String news_id;
	// 圈子动态id
	public String reply_id;
	public String msg;
	/**
	 * 0：显示text图片 1：显示评论 2：显示应用图片 3：点赞 4：喜欢
	 */
	public int type;
	public long dtime;
	public String friend_id;
	public String circle_id;
	public String circle_name;
	// 用户id
	public String user_id;
	/**
	 * 圈子动态 文字
	 */
	public String dynmtext = "";
	/**
	 * 圈子动态图片
	 */
	public String dynmimg = "";

}
