/*
 * Shows the user's chat dialogs in two tabs, reads them from the local database through
 * LoadDialogsTask and narrows them with a search box. currentTab picks which tab's list
 * loadDialogs fetches. It also decides the circle id that ChatActivity receives, where the
 * titletext tab always sends "1". On the titletext tab a pull-to-refresh first fetches the friend
 * list from the server, saves it, deletes local records of ids not in it and then reloads the
 * dialogs. ImReceiver reloads on new messages, clears unread counts and lights the badge of the
 * tab not being viewed. Long-pressing a row asks before deleting it.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.jspp.MESSAGE;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.ChatDialogAdapter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.SystemBarUtils;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRecordsActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	private Handler handler;

	/**
	 * Registered in initViews and unregistered in onDestroy, so it only runs while the activity
	 * exists.
	 */
	ImReceiver receiver;
	
	private class ImReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.web.im".equals(intent.getAction())) {
				// A reload goes through loadDialogs, which replaces any load already
				// running.
				loadDialogs(currentTab);
			}
			// Zeroes the unread count of the first dialog whose friend_id matches the extra and
			// redraws the list. The intent must carry extras, and a friend with no loaded dialog
			// changes nothing.
			if("clear.im.red".equals(intent.getAction())){
				Bundle extras = intent.getExtras();
				String friend_id = extras.getString("friend_id");
				for(ChatDialog dialog : dialogs){
					if(dialog.friend_id.equals(friend_id)){
						dialog.unread=0;
						dialogAdapter.setDialogs(dialogs);
						break;
					}
				}
			}
			// Does not reload the list. It only marks the other tab's badge through onNewMessage.
			if ("cn.web.im2".equals(intent.getAction())) {
				MESSAGE msg = (MESSAGE) intent.getSerializableExtra("msg");
				onNewMessage(msg);
			}
		}
	}
	
	/**
	 * Lights the badge of the tab the message belongs to only when the user is on the opposite
	 * tab. Circle id "1" belongs to titletext and any other non-null id to other, and a null
	 * circle id lights nothing.
	 */
	private void onNewMessage(MESSAGE msg){
		if(currentTab == R.id.titletext && msg.getCircle_id()!=null&&!msg.getCircle_id().equals("1")){
			findViewById(R.id.num_other).setVisibility(View.VISIBLE);
		}
		if(currentTab == R.id.other && msg.getCircle_id()!=null&&msg.getCircle_id().equals("1")){
			findViewById(R.id.num_titletext).setVisibility(View.VISIBLE);
		}
	}
	
	private List<ChatDialog> dialogs;
	private int currentTab;
	private TextView otherTab, titleTab;
	private View midTitleLayout;
	private boolean loading;

	/**
	 * Loads one tab's dialogs off the main thread. A newer loadDialogs call cancels it, and a
	 * cancelled task shows nothing.
	 */
	private class LoadDialogsTask extends
			AsyncTask<Void, Void, List<ChatDialog>> {
		private int tabType;

		public LoadDialogsTask(int type) {
			tabType = type;
		}

		@Override
		protected List<ChatDialog> doInBackground(Void... params) {
			return queryDialogs(params);
		}

		@Override
		protected void onPostExecute(List<ChatDialog> result) {
			showDialogs(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the main thread before the task starts.
			loading = true;
		}

		protected List<ChatDialog> queryDialogs(Void... params) {
			return DatabaseManager.getInstance().getChatDialogs(tabType);
		}

		protected void showDialogs(List<ChatDialog> result) {
			showLoading(false, R.string.connecting);
			if (dialogs != null) {
				dialogs.clear();
			}
			// Replaces the shared list's contents rather than the list itself, so the adapter
			// built over dialogs in initViews keeps pointing at the same object.
			dialogs.addAll(result);
			if (dialogs.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				addPhoneButton.setVisibility(View.GONE);
				addCircleButton.setVisibility(View.GONE);
			}
			dialogAdapter.setDialogs(dialogs);
			// Re-applies whatever is in the search box, so a reload keeps the current filter
			// instead of showing every dialog.
			filterDialogs(searchInput.getText().toString());
			stopRefresh();
			// Cleared only here. A cancelled task leaves it set.
			loading = false;
			super.onPostExecute(result);
		}

	}

	/**
	 * Deletes by friend and circle id, then reloads the current tab so the row disappears.
	 */
	private void deleteRecord(String friendId, String circleId) {
		DatabaseManager.getInstance().deleteChatDialog(friendId, circleId);
		loadDialogs(currentTab);
	}

	private YesNoDialog exitDialog, deleteDialog;
	
	private YesNoDialog.OnInputConfirmListener exitListener = new YesNoDialog.OnInputConfirmListener() {

		@Override
		public void onConfirm(YesNoDialog dialog, String inputString) {
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			
			App application = (App)ChatRecordsActivity.this.getApplication();
			application.exitApp();
		}
	};

	private YesNoDialog.OnInputConfirmListener deleteListener = new YesNoDialog.OnInputConfirmListener() {

		@Override
		public void onConfirm(YesNoDialog dialog, String inputString) {
			// The tag is the ChatDialog that the long-click listener stored before showing this
			// dialog.
			if (dialog.getTag() instanceof ChatDialog) {
				ChatDialog d = (ChatDialog) dialog.getTag();
				deleteRecord(d.friend_id, d.circle_id);
				if (deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
			}
		}
	};

	AdapterView.OnItemLongClickListener longClickListener4 = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent,
				View arg1, int position, long id) {
			// Position 0 is the list header and is ignored. Still, true is returned for it, so the
			// long press is consumed.
			if (position > 0) {
				View name = arg1.findViewById(R.id.name);
				ChatDialog d = (ChatDialog) name.getTag();
				if (d == null) {
					return false;
				}

				// Rows whose nick name equals Global.CIRCLENOTICE cannot be deleted. Returning
				// false leaves the long press unhandled.
				if (d.nick_name.equals(Global.CIRCLENOTICE)) {
					return false;
				}

				// A second long press while the prompt is open just closes it. Otherwise the title
				// is filled with the nick name and the row is stored as the tag for
				// deleteListener.
				if (deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				} else {
					String delDialogString = String.format(
							getString(R.string.is_del_chat_record),
							d.nick_name);
					deleteDialog.setTitle(delDialogString);
					deleteDialog.setTag(d);
					deleteDialog.show();
				}
			}
			return true;
		}
	};

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			if (position > 0) {// 排除头部view，跳转聊天界面
				View parView = arg1.findViewById(R.id.name);
				if (parView != null) {
					ChatDialog cd = (ChatDialog) parView.getTag();

					Intent intent = new Intent(ChatRecordsActivity.this,
							ChatActivity.class);
					intent.putExtra("userid", cd.friend_id);
					intent.putExtra("avatar", cd.avatar);
					intent.putExtra("nick_name", cd.nick_name);
					// On the titletext tab the chat always opens with circle id "1", whatever the
					// stored dialog holds.
					intent.putExtra("circle_id", currentTab==R.id.titletext?"1":cd.circle_id);
					intent.putExtra("circle_name", cd.circle_name);
					intent.putExtra("mnick_name", cd.mynickname);
					intent.putExtra("mavatar", cd.myavatar);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Linear scan that returns true if any friend's user_id equals the dialog's friend_id. The
	 * loop does not stop early, so it costs one full pass per dialog.
	 */
	private boolean isFriendDialog(ChatDialog d, List<FrienddataItem> friends) {
		boolean result = false;
		for (FrienddataItem item : friends) {
			if (item.user_id.equals(d.friend_id)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * For every dialog whose friend_id is missing from the fresh friend list, calls deleteFriend
	 * with that id.
	 */
	private void removeStaleDialogs(List<FrienddataItem> friendList,
			List<ChatDialog> dialogs) {
		for (ChatDialog d : dialogs) {// 删除数据库中 脏数据
			if (!isFriendDialog(d, friendList)) {
				DatabaseManager.getInstance().deleteFriend(d.friend_id);
			}
		}
	}

	private RelativeLayout emptyLayout;
	private Button addPhoneButton, addCircleButton;

	/**
	 * Posts to the FriendList endpoint with no parameters. The callback hides the spinner before
	 * parsing anything, so it also disappears on a null response or an unknown code.
	 */
	private void loadFriends() {
		showLoading(true, R.string.getdata_ing);
		final String url = App.BASE_URL + "/Hyhh/Contacts/FriendList";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {

			public void onItemEvent(Object obj, int position) {
				showLoading(false, R.string.getdata_ing);
				try {
					if (obj != null) {
						String s = (String) obj;
						JSONObject jsonobject = new JSONObject(s);
						String code = jsonobject.getString("code");
						// Code "0" means success. Each array entry becomes a FrienddataItem built
						// with the current user's id, and the decoded nick name is stored
						// alongside the raw one.
						if (code != null && code.equals("0")) {
							String data = jsonobject.getString("data");
							JSONArray ja = new JSONArray(data);
							List<FrienddataItem> friendslist = new ArrayList<FrienddataItem>();
							for (int i = 0; i < ja.length(); i++) {
								String nickname = ja.getJSONObject(i)
										.getString("nick_name");
								FrienddataItem item = new FrienddataItem(
										new mObject(UserInfo.getInstance().user_id),
										ja.getJSONObject(i).getString("avatar"),
										nickname, ja.getJSONObject(i).getString(
												"signa_ture"), ja
												.getJSONObject(i).getString(
														"user_id"), ja
												.getJSONObject(i).getString(
														"user_name"),
										CommonUtils2.decodeText(ChatRecordsActivity.this,
												nickname), ja.getJSONObject(i)
												.getInt("is_shield"), ja
												.getJSONObject(i).getInt(
														"is_important"));
								item.alias = ja.getJSONObject(i).getString(
										"alias");
								friendslist.add(item);
							}
							DatabaseManager.getInstance().saveFriends(
									friendslist);
							// Runs against dialogs from the last local load, before the reload
							// below.
							removeStaleDialogs(friendslist, dialogs);
							// Always reloads the titletext tab, because loadFriends is only
							// reached from onResume or from a refresh on that tab.
							loadDialogs(R.id.titletext);
							listView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}else if(code != null
								&& code.equals("2440")){
							listView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							addPhoneButton.setVisibility(View.VISIBLE);
							addCircleButton.setVisibility(View.GONE);
						}
					}
					// Skipped if parsing throws, since the catch only prints the error and the
					// pull-to-refresh header stays open.
					stopRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, this).request(url);
	}

	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Hides the badge of the given tab. Any other id does nothing.
	 */
	private void hideBadge(int id) {
		switch (id) {
		case R.id.titletext: {
			View view = findViewById(R.id.num_titletext);
			view.setVisibility(View.GONE);
			break;
		}
		case R.id.other: {
			View view = findViewById(R.id.num_other);
			view.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets currentTab, clears that tab's badge and swaps the header background and text colors. An
	 * unknown id changes nothing, currentTab included. It does not load data; callers follow it
	 * with loadDialogs.
	 */
	private void switchTab(int id) {
		switch (id) {
		case R.id.titletext: {
			currentTab = R.id.titletext;
			hideBadge(currentTab);
			midTitleLayout.setBackgroundResource(R.drawable.findandmy_title_bg2);
			titleTab.setTextColor(getResources().getColor(R.color.title_text_color));
			otherTab.setTextColor(getResources().getColor(R.color.titleleft_text_color));
			break;
		}
		case R.id.other: {
			currentTab = R.id.other;
			hideBadge(currentTab);
			midTitleLayout.setBackgroundResource(R.drawable.findandmy_title_bg);
			otherTab.setTextColor(getResources().getColor(R.color.title_text_color));
			titleTab.setTextColor(getResources().getColor(R.color.titleleft_text_color));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Holds the current search results. It is reused and cleared on each filter pass and handed to
	 * the adapter while a keyword is active.
	 */
	private ArrayList<ChatDialog> matchedDialogs;

	/**
	 * Removes every space before matching, so " a b " searches for "ab". The work is posted to
	 * listView so it runs on the main thread after the current event and touches the adapter from
	 * there.
	 */
	private void filterDialogs(String keyword) {
		if (dialogs == null) {
			return;
		}

		final String key = keyword.trim().replaceAll(" ", "");
		listView.post(new Runnable() {

			public void run() {
				matchedDialogs.clear();
				if (key != null && key.length() > 0) {
					try {
						// The keyword is compiled as a regular expression, and ChatDialog.match
						// gets both a contains pattern and a "^"-anchored one. Text such as "("
						// fails to compile, the exception is caught, and the loop never adds a
						// match.
						Pattern pattern = Pattern.compile(key);
						Pattern pattern_1 = Pattern.compile("^" + key);
						for (int i = 0; i < dialogs.size(); i++) {
							ChatDialog d = dialogs.get(i);
							if (d.match(ChatRecordsActivity.this, pattern, pattern_1)) {
								matchedDialogs.add(d);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This amounts to "the keyword is non-empty". Then matchedDialogs is shown, even
				// when empty, so a search for "zz" with no hits shows an empty list. With an empty
				// keyword the full list comes back without highlighting.
				if (matchedDialogs.size() > 0
						|| (key.length() > 0 && matchedDialogs.size() <= 0)) {
					dialogAdapter.setKeyword(key);
					dialogAdapter.setDialogs(matchedDialogs);
				} else {
					dialogAdapter.setKeyword(null);
					dialogAdapter.setDialogs(dialogs);
				}
			}
		});
	}

	private LoadDialogsTask loadTask;

	/**
	 * cancel(false) does not interrupt a query already running. Under AsyncTask's contract,
	 * though, a cancelled task never reaches onPostExecute, so only the newest task fills the
	 * list. The thread pool executor lets the new query start without waiting for the old one.
	 */
	private void loadDialogs(int type) {
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new LoadDialogsTask(type);
		loadTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	private EditText searchInput;
	private View clearButton;

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit, including the clear button setting "", toggles the clear button and
			// re-filters.
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			filterDialogs(s.toString());
		}
	};

	private void initViews() {
		setTitleTextNoColor(getString(R.string.friends), 9);

		dialogs = Collections.synchronizedList(new ArrayList<ChatDialog>());
		otherTab = (TextView) findViewById(R.id.other);
		titleTab = (TextView) findViewById(R.id.titletext);
		
		titleTab.setTextColor(getResources().getColor(R.color.white));
		otherTab.setTextColor(getResources().getColor(R.color.blue));
		midTitleLayout = findViewById(R.id.mid_title_ll);
		otherTab.setText(R.string.circhat_record);
		otherTab.setVisibility(View.VISIBLE);
		midTitleLayout.setBackgroundResource(R.drawable.findandmy_title_bg2);
		switchTab(R.id.titletext);
		// Lights the other tab's badge at start-up when the user info reports unread circle chats.
		if (UserInfo.getInstance().un_read_circhat_num > 0) {
			View otherNumView = findViewById(R.id.num_other);
			otherNumView.setVisibility(View.VISIBLE);
		}

		otherTab.setOnClickListener(this);
		titleTab.setOnClickListener(this);

		setTitleLeftIcon(R.drawable.title_back, true, this);

		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setHint(getString(R.string.search_by_name));

		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);

		exitDialog = new YesNoDialog(ChatRecordsActivity.this,
				getString(R.string.exit_notice), null, exitListener);
		exitDialog.setYesTextResource(R.string.exit);

		deleteDialog = new YesNoDialog(ChatRecordsActivity.this,
				getString(R.string.is_del_chat_record), null, deleteListener);

		handler = new Handler();

		listView = (XListView) findViewById(R.id.friendlist);
		emptyLayout = (RelativeLayout) findViewById(R.id.fl_not_chat_friend);
		addPhoneButton = (Button) findViewById(R.id.b1_photo_add_friend);
		addCircleButton = (Button) findViewById(R.id.b2_circle_add_friend);
		addPhoneButton.setOnClickListener(this);
		addCircleButton.setOnClickListener(this);
		
		matchedDialogs = new ArrayList<ChatDialog>();
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		// The launching intent must carry extras, and a missing buttomtitleHeight reads as 0.
		int buttomtitleHeight = bd.getInt("buttomtitleHeight");
		LinearLayout.LayoutParams listParams=null;
		// The list height is the screen height minus the bottom bar height, the title, the status
		// bar and the search bar. With a smart bar another 96 comes off, so a 1920 screen with
		// 150, 144, 72 and 120 gives 1434, or 1338.
		if(SystemBarUtils.hasSmartBar())
		{
			listParams = new LinearLayout.LayoutParams(
					CommonUtils2.getScreenWidth(this),
					CommonUtils2.getScreenHeight(this)
							- buttomtitleHeight
							- CommonUtils2.getViewHeight(findViewById(R.id.title))
							- CommonUtils2
									.getStatusBarHeight(this)
							- CommonUtils2.getViewHeight(findViewById(R.id.search_bar))-96);
			
		}else
		{
        listParams = new LinearLayout.LayoutParams(
				CommonUtils2.getScreenWidth(this),
				CommonUtils2.getScreenHeight(this)
						- buttomtitleHeight
						- CommonUtils2.getViewHeight(findViewById(R.id.title))
						- CommonUtils2
								.getStatusBarHeight(this)
						- CommonUtils2.getViewHeight(findViewById(R.id.search_bar)));
		 }
		
		listView.setLayoutParams(listParams);
		
		Animation animation=AnimationUtils.loadAnimation(this,R.anim.dialog_animation_3);
		
		
		LayoutAnimationController layoutAnimation=new LayoutAnimationController(animation);
		layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// A delay of 1.0 staggers each row's animation start by one full animation length after
		// the row before it.
		layoutAnimation.setDelay(1.0f);
		listView.setLayoutAnimation(layoutAnimation);
		
		
		
		

		receiver = new ImReceiver();
		IntentFilter filter = new IntentFilter("cn.web.im");
		filter.addAction("cn.web.im2");
		filter.addAction("clear.im.red");
		registerReceiver(receiver, filter);
		
		// The adapter wraps the same dialogs list that LoadDialogsTask fills, so later loads only
		// need setDialogs to refresh it.
		if (dialogAdapter == null) {
			dialogAdapter = new ChatDialogAdapter(ChatRecordsActivity.this,
					listView, dialogs);
			listView.setAdapter(dialogAdapter);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(clickListener);
			listView.setOnItemLongClickListener(longClickListener4);
		}
		
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	private XListView listView;
	private ChatDialogAdapter dialogAdapter;

	@Override
	public void onRefresh2() {
		// Waits 200 ms before loading. On the titletext tab the refresh goes through the server
		// friend list; on the other tab it only re-reads the database.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentTab == R.id.titletext) {
					loadFriends();
				} else {
					loadDialogs(currentTab);
				}
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onBackPressed() {
		// Back closes the exit prompt if it is open. Otherwise it finishes this activity.
		if (exitDialog.isShowing()) {
			exitDialog.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.delete_input: {
			// Setting "" also fires searchWatcher, which restores the unfiltered list.
			searchInput.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		}
		case R.id.titleleft: {
			this.finish();
			break;
		}
		case R.id.titletext: {
			switchTab(R.id.titletext);
			// Tab clicks always reload, even when the tab is already selected.
			loadDialogs(currentTab);

			break;
		}
		case R.id.pop_parent: {
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			if (deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}
			break;
		}
		case R.id.forgetpwd: {
			String notice = getString(R.string.forgotpwd_notice);
			showNoticeDialog(String.format(notice, phone), handler);
			break;
		}
		case R.id.other: {
			switchTab(R.id.other);
			loadDialogs(currentTab);
			break;
		}
		case R.id.b1_photo_add_friend:{
			Intent i = new Intent(this,AddFriendActivity.class);
			startActivity(i);
			break;
		}
		case R.id.b2_circle_add_friend:{
			Intent i = new Intent("cn.wec.circle.findcir");
			sendBroadcast(i);
			break;
		}
		default:
			break;
		}
	}

	private String phone;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.wecirclechats);		
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With no friends stored yet, the friend list is fetched first, and that fetch then loads
		// the titletext tab. Otherwise the current tab reloads from the database each time the
		// screen returns.
		if(DatabaseManager.getInstance().getFriendCount()==0){
			loadFriends();
		}else{
			loadDialogs(currentTab);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
}
