/*
 * Holds no state and forwards reads and saves of per-user, per-circle chat info to the
 * GroupChatStore singleton, fetching the instance on every call.
 */
package lww.wecircle.groupchat;

import lww.wecircle.datamodel.GroupChatInfo;

public class CircleChatDao {
	public CircleChatDao(){
		
	}
	
	/**
	 * When the database is open and no row matches, the result has isUpdate set and no other
	 * fields filled.
	 */
	public GroupChatInfo getChatInfo(String user_id,String circle_id){
		return GroupChatStore.getInstance().getChatInfo(user_id, circle_id);
	}

	public void saveChatInfo(GroupChatInfo chat) {
		GroupChatStore.getInstance().saveChatInfo(chat);
	}
}
