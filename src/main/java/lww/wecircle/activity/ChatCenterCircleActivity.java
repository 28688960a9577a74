/*
 * Shows the stored chat dialogs of circle type R.id.other and lets the user open one in
 * ChatActivity, or delete it after a long press. onCreate reads the dialogs once and gives
 * circleDialogs to the ConversationCircleList. Later changes arrive as a new list in the dialogs
 * field, from the ChatMessageManager callback, a deletion or onResume. MSG_REFRESH then copies
 * that list into circleDialogs and refreshes the view. The activity stays registered as the
 * notifier's dialogs callback from onCreate until onDestroy.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circlechat.ConversationCircleList;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.ChatMessageManager;
import lww.wecircle.view.YesNoDialog;

public class ChatCenterCircleActivity extends BaseActivity implements
		View.OnClickListener, ChatCenterActivity.DialogListListener {

	@BindView(R.id.tv_stanger)
	TextView tvStanger;
	@BindView(R.id.ll_stanger)
	LinearLayout llStanger;

	private ConversationCircleList circleList;
	private LinearLayout emptyView;

	private ChatMessageManager messageNotifier;
	/**
	 * The list the view shows; onCreate and the handler change it only in place.
	 */
	protected List<ChatDialog> circleDialogs = Collections
			.synchronizedList(new ArrayList<ChatDialog>());

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean isResumedOnce;

	private YesNoDialog deletePopup;

	/**
	 * Latest dialog list waiting to be copied into circleDialogs; while null, the shown list stays
	 * unchanged.
	 */
	private List<ChatDialog> dialogs;

	private YesNoDialog.OnInputConfirmListener dialogClickListener = new YesNoDialog.OnInputConfirmListener() {
		@Override
		public void onConfirm(YesNoDialog popup, String inputText) {
			if (popup.getTag() instanceof ChatDialog) {
				ChatDialog dialog = (ChatDialog) popup.getTag();
				removeDialog(dialog.friend_id, dialog.circle_id);

				if (deletePopup.isShowing()) {
					deletePopup.dismiss();
				}
			}
		}
	};

	private void removeDialog(String userid, String circleid) {
		DatabaseManager.getInstance().deleteChatDialog(userid, circleid);
		// Rereads the remaining dialogs, so the queued refresh shows the list without the deleted
		// row.
		dialogs = DatabaseManager.getInstance().getChatDialogsByCircleType(
				R.id.other);
		onRefresh2();
	}

	@Override
	protected void releaseResources() {

		unregisterActivity(this);
	}

	private static final int MSG_REFRESH = 2;

	/**
	 * Bound to the looper of the thread that builds the activity; refreshes run there one at a
	 * time.
	 */
	protected Handler handler8 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				// A null dialogs keeps the current rows, but the empty view and the list are still
				// refreshed.
				if (dialogs != null) {
					circleDialogs.clear();
					circleDialogs.addAll(dialogs);
				}

				if (circleDialogs.size() > 0)
					emptyView.setVisibility(View.GONE);
				else
					emptyView.setVisibility(View.VISIBLE);

				circleList.refresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called through the ChatMessageManager callback with a new dialog list; the list is only
	 * stored here and is copied in later by the handler.
	 */
	@Override
	public void onDialogListChanged(List<ChatDialog> dia) {
		dialogs = dia;
		onRefresh2();
	}

	/**
	 * Queues a refresh unless one is already pending, so several updates collapse into one copy.
	 */
	public void onRefresh2() {
		if (!handler8.hasMessages(MSG_REFRESH)) {
			handler8.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.pop_parent:
			if (deletePopup.isShowing()) {
				deletePopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatcenter_circle);
		ButterKnife.bind(this);

		prefs = ((App) getApplication()).getDefaultPreferences();
		prefsEditor = prefs.edit();

		deletePopup = new YesNoDialog(ChatCenterCircleActivity.this,
				getString(R.string.is_del_chat_record), null,
				dialogClickListener);

		setTitleTextNoColor(getString(R.string.circlechat), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		circleList = (ConversationCircleList) findViewById(R.id.contact_list);
		emptyView = (LinearLayout) findViewById(R.id.chatcenter_emptyview);
		LinearLayout emptyView = (LinearLayout) findViewById(R.id.chatcenter_emptyview);
		List<ChatDialog> chaDialogs = DatabaseManager.getInstance()
				.getChatDialogsByCircleType(R.id.other);
		circleDialogs.addAll(chaDialogs);
		if (circleDialogs.size() > 0)
			emptyView.setVisibility(View.GONE);
		else
			emptyView.setVisibility(View.VISIBLE);

		circleList.setDialogs(circleDialogs);
		circleList.setEmptyView(emptyView);

		messageNotifier = ChatMessageManager.getInstance();
		// From here until onDestroy, dialog list changes arrive through onDialogListChanged.
		messageNotifier.setDialogsCallback(this);

		circleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (!deletePopup.isShowing()) {
					// Clicks are ignored while the delete popup is showing. Otherwise the row
					// position indexes circleDialogs directly, and the dialog's friend, circle and
					// own profile fields go to ChatActivity as extras.
					final ChatDialog dialog = circleDialogs.get(position);
					Intent edIntent = new Intent(ChatCenterCircleActivity.this,
							ChatActivity.class);
					edIntent.putExtra("userid", dialog.friend_id);
					edIntent.putExtra("avatar", dialog.avatar);
					edIntent.putExtra("nick_name", dialog.nick_name);
					edIntent.putExtra("circle_id", dialog.circle_id);
					edIntent.putExtra("circle_name", dialog.circle_name);
					edIntent.putExtra("mnick_name", dialog.mynickname);
					edIntent.putExtra("mavatar", dialog.myavatar);
					startActivity(edIntent);
				}
			}
		});

		circleList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final ChatDialog dialog = circleDialogs.get(position);
						// A long press toggles the popup: it closes an open one, or shows one
						// titled with the nick name and tagged with the dialog for onConfirm.
						if (deletePopup.isShowing()) {
							deletePopup.dismiss();
						} else {
							String deltips = String.format(
									getString(R.string.is_del_chat_record),
									dialog.nick_name);
							deletePopup.setTitle(deltips);
							deletePopup.setTag(dialog);
							deletePopup.show();
						}
						return false;
					}
				});

		// The text depends on the user's stanger_chat setting: value 1 selects circlechat_right1
		// and any other value selects circlechat_right2; onResume sets it again.
		tvStanger
				.setText(Html
						.fromHtml(UserInfo.getInstance().stanger_chat == 1 ? String
								.format(getString(R.string.circlechat_right1))
								: String.format(getString(R.string.circlechat_right2))));

		// Tapping the row opens UserInfoCenterActivity.
		llStanger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ChatCenterCircleActivity.this, UserInfoCenterActivity.class));
			}
		});


	}

	@Override
	protected void onDestroy() {
		// Passes null, dropping this activity as the notifier's dialogs callback.
		messageNotifier.setDialogsCallback((ChatCenterActivity.DialogListListener) null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Clears this user's circle chat unread flag each time the screen is left.
		prefsEditor.putBoolean("is_circlechat_unread"
				+ UserInfo.getInstance().user_id, false);
		prefsEditor.commit();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// From the second resume on, updates the stranger text and rereads the dialogs, since
		// onCreate already did both for the first.
		if (isResumedOnce) {
			tvStanger
					.setText(Html
							.fromHtml(UserInfo.getInstance().stanger_chat == 1 ? String
									.format(getString(R.string.circlechat_right1))
									: String.format(getString(R.string.circlechat_right2))));
			dialogs = DatabaseManager.getInstance()
					.getChatDialogsByCircleType(R.id.other);
			onRefresh2();
		}
		isResumedOnce = true;

	}
}
