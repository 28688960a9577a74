/*
 * Plain holder for a group chat's id, name, member count, owner and visibility flags, and a user's
 * id and avatar.
 */
package lww.wecircle.datamodel;

public class TogetherChatInfo {
	public String group_id; //圈聊id
	/**0:不可以见群; 1: 可以见群*/
	public int can_see;
	/**1: 群主  0：非群主*/
	public int is_manager;
	public int member_count;
	public String group_name;
	public String user_id;
	public String avatar;
}
