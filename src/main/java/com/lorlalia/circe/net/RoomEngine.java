/*
 * Session engine specialised for a group room. Incoming messages go first to the chatting listener
 * and then become a short summary, which raises a notification when another user writes while the
 * app is in the background. A roster IQ reply fills the shared roomChatters map through
 * onChatterListener, keyed by member id. IQs with the "group.user.enter" namespace are also
 * forwarded to an optional enter listener after the base handling.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.data.Chatter;
import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.TO;
import com.lorlalia.utils.Lists;
import com.lorlalia.utils.Maps;
import com.torvenex.nearby.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lww.wecircle.App.App;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.activity.GroupChatActivity;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.CommonUtils2;

/**
 * Room网络引擎
 * 
 */
public class RoomEngine extends SessionEngine {
	private OnIQListener onChatterEnterListener;

	private final AtomicInteger counter = new AtomicInteger();
	private final List<MESSAGE> messages = Lists.newLinkedList();
	private final Map<String, Chatter> roomChatters = Maps.newHashMap();

	public RoomEngine(JSPPSocket connection) {
		// The inherited cache flag is switched off after the base constructor runs, so this value
		// overrides whatever the superclass set.
		super(connection);
		this.cacheReceivedChatterMessage = false;
	}

	public Chatter getChatter(String uid) {
		return roomChatters.get(uid);
	}

	/**
	 * Returns the live map rather than a copy. The lock covers only this getter, not later reads
	 * or roster updates.
	 */
	public synchronized Map<String, Chatter> getChatters() {
		return roomChatters;
	}

	/**
	 * Returns a snapshot copy, so callers cannot change the internal list.
	 */
	public List<MESSAGE> getMessages() {
		return Lists.newArrayList(messages);
	}

	public void onIQ(IQ iq) {
		super.onIQ(iq);
		if (iq.getNs().equals("group.user.enter") && onChatterEnterListener != null) {
			onChatterEnterListener.onIQ(iq);
		}
	}

	@Override
	public void onMessage(MESSAGE msg) {
		// Both ids are parsed from the raw addresses. The recipient uid is used as the circle id
		// below.
		String from = new FROM(msg.getFrom()).getUid();
		String to = new TO(msg.getTo()).getUid();

		// Messages with no sender, or with the literal text "null" as sender, are dropped before
		// any listener or notification.
		if (from == null || from.equals("null")) {
			return;
		}

		if (chattingMessageListener != null) {
			// Listener errors are caught so the notification step still runs.
			try {
				chattingMessageListener.onMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			ATTACH attach = msg.getAttach();
			//构造会话Model
			ChatDialog chatDialog = new ChatDialog();
            chatDialog.user_id = UserInfo.getInstance().user_id;
            chatDialog.friend_id = from;
            chatDialog.msg = msg.getBody();
			chatDialog.datetime = System.currentTimeMillis();
			chatDialog.circle_id = to;

			// For audio, image and video attachments, the notification text becomes a localized
			// label instead of the message body. Other types keep the body.
			if(attach != null) {
				String type = attach.getType();	//附件类型
				if ("location".equals(type)) {

				}
				if ("audio".equals(type)) {
                    chatDialog.msg = App.instance.getResources().getString(R.string.voice);
				}
				if ("image".equals(type)) {
					chatDialog.msg = App.instance.getResources().getString(R.string.image);
				}

				if ("video".equals(type)) {
					chatDialog.msg = App.instance.getResources().getString(R.string.video);
				}
			}

			// Notifies only for other users' messages, and only while the app is not in the
			// foreground. The title falls back to the R.string.YYL resource unless the sender is a
			// stored friend, whose nickname is then used.
			if (!from.equals(UserInfo.getInstance().user_id)) {
				if (!CommonUtils2.isAppInForeground(App.instance)) {
					HashMap<String, String> extras = new HashMap<String, String>();
					extras.put("circleId", to);
					extras.put("circlename", "YYL");
					String title = App.instance.getResources().getString(R.string.YYL);
                    FrienddataItem chatData = DatabaseManager.getInstance().getFriend(from);
					if (chatData != null) {
						title = chatData.nick_name;
					}
					CommonUtils2.showNotification(2, GroupChatActivity.class, title, chatDialog.msg, extras, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a roster query with the global token. Its reply is routed to onChatterListener by the
	 * IQ id.
	 */
	public void sendRosterIQ(String id, String circleId) {
		IQ iq = IQFactory.makeGroupRoster(id, circleId, Global.token);
		this.send(iq.getId(), iq,onChatterListener);
	}

	/**
	 * Each roster entry becomes a P2PChatter keyed by its id. A repeated id overwrites the earlier
	 * entry, and members already in the map are never removed.
	 */
	private OnIQListener onChatterListener = new OnIQListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onIQ(IQ iq) {
			List<Map<String, String>> rooters = (List<Map<String, String>>) iq.getResult().get("roster");
			for (Map<String, String> map : rooters) {
				P2PChatter chatter = new P2PChatter();
				chatter.setId(map.get("id"));
				chatter.setNickname(map.get("nickname"));
				chatter.setIcon(map.get("icon"));
				roomChatters.put(chatter.getId(), chatter);
			}
		}
	};

	public void setOnChatterEnterListener(OnIQListener onChatterEnterListener) {
		this.onChatterEnterListener = onChatterEnterListener;
	}
}
