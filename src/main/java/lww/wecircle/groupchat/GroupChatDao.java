/*
 * Holds no state and forwards group-chat row operations to GroupChatStore. It fetches the
 * singleton afresh for each call, because most store methods discard the instance when they
 * finish.
 */
package lww.wecircle.groupchat;

import java.util.ArrayList;

import lww.wecircle.datamodel.GroupChatData;

public class GroupChatDao {
	public GroupChatDao(){
		
	}

	public ArrayList<GroupChatData> listGroupChats(String circle_id,String user_id){
		return GroupChatStore.getInstance().listGroupChats(circle_id, user_id);
	}
	/**
	 * Only circle_id and circle_name are filled in the returned object, taken from the first row
	 * with this group_id; the result is null when no row matches.
	 */
	public GroupChatData getGroupChat(String group_id){
		return GroupChatStore.getInstance().getGroupChatByGroupId(group_id);
	}
	public void updateAvatars(ArrayList<String> members, String group_id) {
		GroupChatStore.getInstance().updateAvatars(members, group_id);
	}
	public void insertGroupChat(GroupChatData group) {
		GroupChatStore.getInstance().insertGroupChat(group);
	}
	public void updateAvatar(GroupChatData gchat, boolean isAddMember) {
		GroupChatStore.getInstance().updateAvatar(gchat, isAddMember);
	}
	/**
	 * Returns the number of rows deleted, or -1 if the database could not be opened.
	 */
	public Integer deleteGroupChat(String group_id,String user_id) {
		return GroupChatStore.getInstance().deleteGroupChat(group_id,user_id);
	}
	/**
	 * Also returns true when the database is not open.
	 */
	public boolean hasGroupChatMember(String group_id, String user_id) {
		return GroupChatStore.getInstance().hasGroupChatMember(group_id, user_id);
	}
	public GroupChatData getGroupChatByUser(String group_id,String user_id){
		return GroupChatStore.getInstance().getGroupChatByUser(group_id, user_id);
	}
}
