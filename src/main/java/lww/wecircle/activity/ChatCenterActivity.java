/*
 * Shows the chat center list: group chat conversations from the EMClient SDK plus two lists of
 * stored chat dialogs, read from DatabaseManager by circle type. onCreate loads the SDK data, then
 * initData fills the three lists once and hands them to the ConversationList. After that, every
 * update path (SDK callbacks, typing events, ImReceiver broadcasts, onResume and deletions) only
 * posts a message to the handler. The handler then clears and refills the matching list and
 * refreshes the view. A message of a kind that is already pending is not queued again, so a burst
 * of events collapses into one reload.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.circlechat.ConversationList;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.ChatMessageManager;
import lww.wecircle.view.YesNoDialog;

public class ChatCenterActivity extends BaseActivity implements View.OnClickListener,
		ChatManager.ChatStateListener {

	private ConversationList conversationList;
	private LinearLayout emptyView;

	private ChatMessageManager messageNotifier;
	/**
	 * Holds only group conversations that have messages and a known group, newest first; initData
	 * and the handler clear and refill this same instance rather than replacing it.
	 */
	protected List<EMConversation> conversations = new ArrayList<>();
	/**
	 * Dialogs of circle type R.id.titletext; they follow the first two list rows, so list position
	 * p maps to index p - 2, and the empty view is shown only when this list is empty.
	 */
	protected List<ChatDialog> titleDialogs = Collections.synchronizedList(new ArrayList<ChatDialog>());
	/**
	 * Dialogs of circle type R.id.other; after each handler reload they are also passed to
	 * messageNotifier.
	 */
	protected List<ChatDialog> otherDialogs = Collections.synchronizedList(new ArrayList<ChatDialog>());

	private EMGroupManager groupManager;
	private boolean isResumedOnce;
	private ImReceiver imReceiver;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private YesNoDialog chatDeletePopup;

	/**
	 * Any conversation update reported by the SDK only queues a conversation reload.
	 */
	public EMConversationListener conversationListener = new EMConversationListener() {
		@Override
		public void onCoversationUpdate() {
			onRefresh2();
		}
	};

	/**
	 * Message codes for the handler; each one reloads a single list.
	 */
	private static final int MSG_CONVERSATIONS = 2;
	private static final int MSG_TITLE_DIALOGS = 3;
	private static final int MSG_OTHER_DIALOGS = 4;

	/**
	 * Bound to the looper of the thread that builds the activity, so list changes and view
	 * refreshes happen there, one message at a time.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			 
			case MSG_CONVERSATIONS: {
				conversations.clear();
				List<EMConversation> groupConversations = loadGroupConversations();
				// The notifier is given the fresh conversation list before it is copied into the
				// displayed list.
				if (messageNotifier != null) {
					messageNotifier.notifyConversations(groupConversations);
				}
				conversations.addAll(groupConversations);
				conversationList.refresh();
			}
			break;
			case MSG_TITLE_DIALOGS: {
				titleDialogs.clear();
				List<ChatDialog> chaDialogs = DatabaseManager.getInstance()
						.getChatDialogsByCircleType(R.id.titletext);
				titleDialogs.addAll(chaDialogs);
				// The empty view follows only the title dialogs; group conversations and other
				// dialogs do not hide it.
				if (titleDialogs.size() > 0)
					emptyView.setVisibility(View.GONE);
				else
					emptyView.setVisibility(View.VISIBLE);
				conversationList.refresh();
			}
			break;
			case MSG_OTHER_DIALOGS: {
				otherDialogs.clear();
				ArrayList<ChatDialog> dialogs = DatabaseManager.getInstance()
						.getChatDialogsByCircleType(R.id.other);
				otherDialogs.addAll(dialogs);
				if (messageNotifier != null)
					messageNotifier.notifyDialogs(dialogs);
				conversationList.refresh();
			}
			break;
			default:
				break;
			}
		}
	};

	private void initViews() {

		conversationList = (ConversationList) findViewById(R.id.chatcenter_listview);
		emptyView = (LinearLayout) findViewById(R.id.chatcenter_emptyview);
	}

	private void initData() {

		// The first fill is done directly; every later reload goes through the handler.
		conversations.addAll(loadGroupConversations());
		titleDialogs.addAll(DatabaseManager.getInstance()
				.getChatDialogsByCircleType(R.id.titletext));
		otherDialogs.addAll(DatabaseManager.getInstance()
				.getChatDialogsByCircleType(R.id.other));

		if (titleDialogs.size() > 0)
			emptyView.setVisibility(View.GONE);
		else
			emptyView.setVisibility(View.VISIBLE);

		// The list view receives these three list objects once; later reloads change their
		// contents in place and then call refresh().
		conversationList.setData(conversations, titleDialogs, otherDialogs);

		conversationList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Rows 0 and 1 are skipped; any other row maps into titleDialogs, e.g.
						// position 2 is index 0 and position 5 is index 3.
						if (position != 0 && position != 1) {
							final ChatDialog dialog = titleDialogs.get(position - 2);
							// A long press while the popup is open just closes it; otherwise the
							// popup is titled with the dialog's nick name and tagged with the
							// dialog, so onConfirm knows which one to delete.
							if (chatDeletePopup.isShowing()) {
								chatDeletePopup.dismiss();
							} else {
								String deltips = String.format(
										getString(R.string.is_del_chat_record),
										dialog.nick_name);
								chatDeletePopup.setTitle(deltips);
								chatDeletePopup.setTag(dialog);
								chatDeletePopup.show();
							}
						}
						// Returning false reports the long press as not consumed.
						return false;
					}
				});
	}

	/**
	 * Queues a reload of otherDialogs unless one is already waiting.
	 */
	private void requestOtherDialogs() {
		if (!handler.hasMessages(MSG_OTHER_DIALOGS)) {
			handler.sendEmptyMessage(MSG_OTHER_DIALOGS);
		}
	}

	@Override
	protected void releaseResources() {

		unregisterActivity(this);
	}

	@Override
	public void onMessageReceived(EMMessage message) {

		onRefresh2();
	}

	/**
	 * Queues a group conversation reload, skipped if one is already pending; the SDK listener,
	 * message and typing callbacks and onResume all come through here.
	 */
	public void onRefresh2() {

		if (!handler.hasMessages(MSG_CONVERSATIONS)) {
			handler.sendEmptyMessage(MSG_CONVERSATIONS);
		}
	}

	public void refreshTitleDialogs() {

		if (!handler.hasMessages(MSG_TITLE_DIALOGS)) {
			handler.sendEmptyMessage(MSG_TITLE_DIALOGS);
		}
	}

	@Override
	public void onTyping(String name) {
		onRefresh2();
	}

	@Override
	public void onTypingStopped(String name) {
		onRefresh2();
	}

	/**
	 * Each of the three actions triggers the same pair of dialog reloads; group conversations are
	 * not reloaded by these broadcasts.
	 */
	private class ImReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.web.im".equals(intent.getAction())) {
				refreshTitleDialogs();
				requestOtherDialogs();
			}
			if ("clear.im.red".equals(intent.getAction())) {
				refreshTitleDialogs();
				requestOtherDialogs();
			}
			if ("cn.web.im2".equals(intent.getAction())) {
				refreshTitleDialogs();
				requestOtherDialogs();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			startActivity(new Intent(this, ChatCenterAFirend.class));
		case R.id.pop_parent:
			if (chatDeletePopup.isShowing()) {
				chatDeletePopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatcenter);

		// Groups and conversations are loaded into the SDK first, since initData below runs
		// loadGroupConversations, which reads the conversations and checks each one's group
		// through groupManager.
		EMClient.getInstance().groupManager().loadAllGroups();
		EMClient.getInstance().chatManager().loadAllConversations();

		messageNotifier = ChatMessageManager.getInstance();
		// The registration is removed again in onDestroy.
		messageNotifier.addConversationListener(this);
		groupManager = EMClient.getInstance().groupManager();

		prefs = ((App) getApplication()).getDefaultPreferences();
		prefsEditor = prefs.edit();

		// One popup instance is reused for every delete; the dialog to delete travels in its tag.
		chatDeletePopup = new YesNoDialog(ChatCenterActivity.this,
				getString(R.string.is_del_chat_record), null,
				dialogClickListener);

		imReceiver = new ImReceiver();
		IntentFilter filter = new IntentFilter("cn.web.im");
		filter.addAction("cn.web.im2");
		filter.addAction("clear.im.red");
		// Registered here and unregistered only in onDestroy, so broadcasts are handled for the
		// whole lifetime of the activity, also while it is paused.
		registerReceiver(imReceiver, filter);

		setTitleTextNoColor(getString(R.string.talker), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightDrawablesVisible(R.string.create_new, R.drawable.afriend_sel, 0, 0, 0, true,
				this);

		// initViews must run before initData, which sets the empty view's visibility and the list
		// data.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		messageNotifier.removeConversationListener(this);
		unregisterReceiver(imReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Clears this user's unread flag, keyed by user id, each time the screen is left; commit
		// writes it synchronously.
		prefsEditor.putBoolean("is_chatcenter_unread"
				+ UserInfo.getInstance().user_id, false);
		prefsEditor.commit();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume follows onCreate, which has already loaded everything, so reloads are
		// queued only from the second resume on.
		if (isResumedOnce) {
			onRefresh2();
			refreshTitleDialogs();
			requestOtherDialogs();
		}
		isResumedOnce = true;

	}

	private YesNoDialog.OnInputConfirmListener dialogClickListener = new YesNoDialog.OnInputConfirmListener() {
		@Override
		public void onConfirm(YesNoDialog popup, String inputText) {
			// Acts only when the long-press handler has tagged the popup with a ChatDialog.
			if (popup.getTag() instanceof ChatDialog) {
				ChatDialog dialog = (ChatDialog) popup.getTag();
				// Deletes the stored dialog by friend and circle id, then queues a title dialog
				// reload so the row disappears.
				removeDialog(dialog.friend_id, dialog.circle_id);

				if (chatDeletePopup.isShowing()) {
					chatDeletePopup.dismiss();
				}
			}
		}
	};

	private void removeDialog(String userid, String circleid) {
		DatabaseManager.getInstance().deleteChatDialog(userid, circleid);
		refreshTitleDialogs();
	}

	/**
	 * Returns a new list of group conversations that have at least one message and whose group
	 * groupManager knows, ordered by last message time, newest first. If sorting throws, the error
	 * is printed and the pairs keep the SDK order.
	 */
	protected List<EMConversation> loadGroupConversations() {
		List<EMConversation> conversations = EMClient.getInstance().chatManager()
				.getConversationsByType(EMConversation.EMConversationType.GroupChat);

		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();

		synchronized (conversations) {
			for (EMConversation conversation : conversations) {
				// Conversations without messages are skipped, so getLastMessage is read only for
				// conversations that hold messages.
				if (conversation.getAllMessages().size() != 0 && groupManager.getGroup(conversation.conversationId()) != null) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}

		}
		try {
			sortByTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}

		return list;
	}

	// Sorts by last message time, newest first.
	private void sortByTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					// Puts larger times first by returning 1 when the second time is later. For
					// times 100, 300 and 200 the result is 300, 200, 100. Equal times compare as 0
					// and, since Collections.sort is stable, keep their order.
					public int compareTimes(Pair<Long, EMConversation> con1,
											Pair<Long, EMConversation> con2) {
						if (con1.first.equals(con2.first)) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

					@Override
					public int compare(
							Pair<Long, EMConversation> object1,
							Pair<Long, EMConversation> object2) {
						return compareTimes(object1, object2);
					}
				});
	}

	public interface ConversationListListener {
		void onConversationsLoaded(List<EMConversation> conList);
	}
	
	/**
	 * Implemented by ChatCenterCircleActivity, which registers itself with ChatMessageManager to
	 * receive new dialog lists.
	 */
	public interface DialogListListener {
		void onDialogListChanged(List<ChatDialog> dia);
	}
}
