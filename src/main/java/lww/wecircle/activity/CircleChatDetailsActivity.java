/*
 * Shows and edits the settings of one group chat. onCreate reads the group id and name from the
 * intent, takes the Hyphenate SDK managers, builds the views and calls loadGroupInfo. That call
 * fetches the group from the server into details, and refreshMembers then sets the switches, row
 * visibility and member grid before bindListeners attaches the handlers. Server calls report back
 * through HttpRequester callbacks, while blocking SDK calls run on new threads and post results
 * with runOnUiThread. The flags nameChanged and historyCleared build up while the screen is open
 * and become the activity result on exit.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.groupchat.GroupChatDao;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.CircleChatDetails;
import lww.wecircle.datamodel.CircleChatDetails.Members;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ChatMessageManager;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyScrollView;
import lww.wecircle.view.RoundImageView;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ChatMessageManager in onCreate so the group-destroyed and group-left callbacks
 * can close this screen. Touch-up events from the scroll view settle half-dragged switches.
 */
public class CircleChatDetailsActivity extends BaseActivity implements View.OnClickListener, ChatManager.ChatStateListener, MyScrollView.OnTouchUpListener{
	private View	detailsView;
	private GridView membersGrid;
	private SlideButton inviteSwitch, screenSwitch, noDisturbSwitch;
	private RelativeLayout allMembersLayout, screenLayout, clearLayout, nameLayout, inviteLayout, forbidLayout;
	private TextView allMembersText, nameText, maxMemberText;
	private Button exitButton;
	private MembersAdapter adapter;
	private String groupName;
	private String groupId;
	private ImageView arrowImage;
	private Gson gson;
	/**
	 * Stays null until the first successful load. The rename click checks for this, and the other
	 * handlers are bound only after refreshMembers has run.
	 */
	private CircleChatDetails details;
	/**
	 * refreshMembers sets isOwner by comparing the group's user_id with the current user. The
	 * other two flags are only ever set to true here and are read by setActivityResult.
	 */
	private boolean isOwner, nameChanged, historyCleared;
	private EMChatManager chatManager;
	private EMConversation conversation;
	private MyScrollView scrollView;
	private Dialog maxMemberDialog;
	private EMGroupManager groupManager;
	private EMGroup group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlechatdetails);
		// The launching intent must carry extras: without any, getExtras() returns null and these
		// calls throw.
		groupName = getIntent().getExtras().getString("group_name");
		groupId = getIntent().getExtras().getString("group_id");
		gson = new Gson();
		adapter = new MembersAdapter();
		chatManager = EMClient.getInstance().chatManager();
		// The clear-history handler checks this for null before clearing.
		conversation = chatManager.getConversation(groupId, EMConversation.EMConversationType.GroupChat);
		// Comes from the SDK's local group cache. When it is null, the screen switch code relies
		// on the switch's own state.
		group = EMClient.getInstance().groupManager().getGroup(groupId);
		
		groupManager = EMClient.getInstance().groupManager();
		
		// Lets onGroupDestroyed and onGroupLeft close this screen when its group goes away.
		ChatMessageManager.getInstance().registerListener(this);
		setTitleText(getResources().getString(R.string.circlechat_group_details));
		setTitleLeftText(getString(R.string.goback), R.drawable.title_back, true, this);
		initViews();
		loadGroupInfo();
	}

	private void initViews(){
		scrollView = (MyScrollView)findViewById(R.id.myscrollview);
		detailsView = findViewById(R.id.circlechatdetails);
		membersGrid = (GridView)findViewById(R.id.circlechat_details_gridview);
		inviteSwitch = (SlideButton)findViewById(R.id.circlechat_details_btn_invit);
		screenSwitch = (SlideButton)findViewById(R.id.circlechat_details_btn_screen);
		noDisturbSwitch = (SlideButton)findViewById(R.id.circlechat_details_btn_noparden);
		allMembersLayout = (RelativeLayout)findViewById(R.id.circlechat_details_rl_all);
		screenLayout = (RelativeLayout)findViewById(R.id.circlechat_details_rl_screen);
		clearLayout = (RelativeLayout)findViewById(R.id.circlechat_details_rl_clear);
		nameLayout = (RelativeLayout)findViewById(R.id.circlechat_details_rl_name);
		inviteLayout = (RelativeLayout)findViewById(R.id.circlechat_details_rl_invit);
		allMembersText = (TextView)findViewById(R.id.circlechat_details_tv_all);
		nameText = (TextView)findViewById(R.id.circlechat_details_tv_name);
		maxMemberText = (TextView)findViewById(R.id.circlechat_details_tv_maxmember);
		exitButton = (Button)findViewById(R.id.circlechat_details_btn_exit);
		arrowImage = (ImageView)findViewById(R.id.jt_s_name);
		forbidLayout = (RelativeLayout)findViewById(R.id.circlechat_details_rl_forbid);
		// Built once here. The add tile shows it at 200 or more members, and back dismisses it
		// before leaving.
		maxMemberDialog = CommonUtils2.showNoticeDialog(this, R.string.chatnumber_max, this);
		// Calls onTouchUp whenever a touch ends inside the scroll view.
		scrollView.setOnTouchUpListener(this);
	}
	/**
	 * Posts group_id to the server. Only when code is "0" and result is true is the data parsed
	 * into details and drawn; any other answer hides the whole details view. onActivityResult
	 * calls this again after a child screen reports a change.
	 */
	private void loadGroupInfo(){
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Chat/GetChatGroupInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("group_id", groupId));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int tag) {
				if (null == object) return;
				try {
					showLoading(false, R.string.connecting);
					JSONObject jsonResult = new JSONObject((String)object);
					String code = jsonResult.getString("code");
					boolean result = jsonResult.getBoolean("result");
					if("0".equals(code) && result){
						String data = jsonResult.getString("data");
						details = gson.fromJson(data, CircleChatDetails.class);
						// The copy takes tiles and trimming, while details.members stays whole for
						// the member count and the lists passed to other screens.
						ArrayList<Members> members = new ArrayList<CircleChatDetails.Members>();
						members.addAll(details.members);
						refreshMembers(members);
					}else{
						detailsView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}

	@Override
	public void onMessageReceived(EMMessage message) {
	}

	/**
	 * Runs at the end of each refreshMembers. The rename row's listener is not set here, because
	 * refreshMembers sets it per owner.
	 */
	private void bindListeners(){
		allMembersLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		inviteSwitch.setOnToggleStateChangedListener(new StateChangeListener() {
			@Override
			public void onStateChanged(boolean isLeftState) {
				// The left state maps to allow_invites 1 and the right state to 2. isLeftState
				// goes along so a failed request can put the switch back.
				if(isLeftState){
					setAllowInvites(1, isLeftState);
				}else{
					setAllowInvites(2, isLeftState);
				}
			}
		});		
		screenSwitch.setOnToggleStateChangedListener(new StateChangeListener() {
			@Override
			public void onStateChanged(boolean isLeftState) {
				if(isLeftState){
					// The block and unblock calls block the thread, so they run off the UI thread.
					// Results are posted back with runOnUiThread, and on failure the switch is
					// reverted. With no cached group only a drag calls the SDK: a drag reports
					// while the switch still holds its old state, a revert after it is set.
					if(group == null ? !screenSwitch.getToggleState() : !group.isMsgBlocked()){
						showLoading(true, R.string.connecting);
						new Thread() {
							@Override
							public void run() {
								try {
									EMClient.getInstance().groupManager().blockGroupMessage(groupId);
									runOnUiThread(new Runnable() {
										public void run() {
											showLoading(false, R.string.connecting);
										}
									});
								} catch (HyphenateException e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											showLoading(false, R.string.connecting);
											screenSwitch.setToggleState(false);
											Toast.makeText(CircleChatDetailsActivity.this, getResources().getString(R.string.group_of_shielding), Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}.start();
					}
				}else{
					if(group == null ? screenSwitch.getToggleState() : group.isMsgBlocked()){
						showLoading(true, R.string.connecting);
						new Thread() {
							@Override
							public void run() {
								try {
									EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
									runOnUiThread(new Runnable() {
										public void run() {
											showLoading(false, R.string.connecting);
										}
									});
								} catch (HyphenateException e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											showLoading(false, R.string.connecting);
											screenSwitch.setToggleState(true);
											Toast.makeText(CircleChatDetailsActivity.this, getResources().getString(R.string.group_of_shielding), Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}.start();
					}
				}
			}
		});
		noDisturbSwitch.setOnToggleStateChangedListener(new StateChangeListener() {
			@Override
			public void onStateChanged(boolean isLeftState) {
				try {
					// The key joins the group id and the user id, so the flag is kept per group
					// and per user. refreshMembers reads it back, with false as the default.
					String key = "cirgroup_chatmsg_noparden" + groupId + UserInfo.getInstance().user_id;
					SharedPreferencesHelper.INSTANCE.save(CircleChatDetailsActivity.this, SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG, key, new mObject<Boolean>(isLeftState));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both flags give result 129, a rename alone gives 127, and a clear alone gives 128. With
	 * neither flag set, no result is set here. Both exits, back and the title button, call this
	 * before finishing.
	 */
	private void setActivityResult(){
		if(nameChanged && historyCleared){
			setResult(127+2);
		}else if(nameChanged){
			setResult(127);
		}else if(historyCleared){
			setResult(128);
		}
	}

	@Override
	public void onBackPressed() {
		// While the max-member dialog is open, back only closes it. The result is set and the
		// screen left only on a later press.
		if (maxMemberDialog != null && maxMemberDialog.isShowing()) {
			maxMemberDialog.dismiss();
		}else{
			setActivityResult();
			super.onBackPressed();
		}
	}

	/**
	 * Whatever isCheck is, nothing is sent when details.allow_invites already equals the requested
	 * value, so a switch event that changes nothing makes no server call.
	 */
	private void setAllowInvites(final int allowInvites, final boolean isCheck){
		if(isCheck && details.allow_invites == allowInvites){
			return;
		}
		if(!isCheck && details.allow_invites == allowInvites){
			return;
		}
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Chat/UpdateChatGroupInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("group_id", groupId));
		params.add(new BasicNameValuePair("allow_invites", allowInvites+""));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int tag) {
				showLoading(false, R.string.connecting);
				try {
					if(null==object) return;
					JSONObject jsonResult = new JSONObject((String)object);
					String code = jsonResult.getString("code");
					boolean result = jsonResult.getBoolean("result");
					if("0".equals(code) && result){
						// The new value is stored locally so the next toggle is compared against
						// it.
						if(allowInvites==1){
							details.allow_invites = 1;
						}else{
							details.allow_invites = 2;
						}
					}else{
						// On refusal, the switch is put back to its state before the change: a
						// failed move to the left (isCheck true) sets it to false. The server's
						// msg is then shown.
						inviteSwitch.setToggleState(isCheck?false:true);
						ToastUtils.showTextToast(CircleChatDetailsActivity.this, jsonResult.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}

	/**
	 * The thresholds for the all-members row allow for the action tiles that take grid slots out
	 * of MAX_SHOWN_MEMBERS (12). An owner gets the row above 10 members, a non-owner with invites
	 * allowed above 11, and a non-owner without invites above 12. Example: an owner with 11
	 * members gives 11 > 10, so the row is shown.
	 */
	private void refreshMembers(ArrayList<Members> members){
		boolean hasAddTile = false;
		boolean hasRemoveTile = false;
		boolean showAllMembers = false;

		isOwner = details.user_id.equals(UserInfo.getInstance().user_id);
		// The block switch shows the cached group's blocked state, and shows off when the group is
		// not cached.
		if(group != null && group.isMsgBlocked()){
			screenSwitch.setToggleState(true);
		}else{
			screenSwitch.setToggleState(false);
		}
		try {
			String key = "cirgroup_chatmsg_noparden" + groupId + UserInfo.getInstance().user_id;
			// The no-disturb value saved by the switch listener, read with false as the default.
			boolean isNoDisTurn = (Boolean) SharedPreferencesHelper.INSTANCE.getValue(getApplicationContext(), SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG, key, new mObject<Boolean>(false)).getValue();
			noDisturbSwitch.setToggleState(isNoDisTurn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nameText.setText(details.group_name);
		// Owners never see the block row. If the group name or the SDK group description contains
		// the fixed marker text, the invite row, rename click, arrow and exit button are all
		// hidden. Otherwise rename is enabled and the exit button dismisses the group.
		if(isOwner){
			screenLayout.setVisibility(View.GONE);
			// This local variable hides the field and is read again from the group manager using
			// the server's group_id.
			EMGroup group = groupManager.getGroup(details.group_id);
			if(details.group_name.contains("\u4e00\u8d77\u804a") || (group!=null&&group.getDescription()!=null&&group.getDescription().contains("\u4e00\u8d77\u804a"))){
				inviteLayout.setVisibility(View.GONE);
				nameLayout.setOnClickListener(null);
				exitButton.setVisibility(View.GONE);
				arrowImage.setVisibility(View.GONE);
			}else{
				inviteLayout.setVisibility(View.VISIBLE);
				nameLayout.setOnClickListener(this);
				arrowImage.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
				exitButton.setText(getResources().getString(R.string.circlechat_dismiss));
			}
			if(details.allow_invites==1){
				inviteSwitch.setToggleState(true);
			}else{
				inviteSwitch.setToggleState(false);
			}
			if(members.size()>MembersAdapter.MAX_SHOWN_MEMBERS-2){
				showAllMembers = true;
			}
		}else{
			// Non-owners get the block row and an exit button that quits the group. The forbid row
			// appears whenever allow_invites is not 1.
			inviteLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			exitButton.setText(getResources().getString(R.string.circlechat_quit));
			nameLayout.setOnClickListener(null);
			arrowImage.setVisibility(View.GONE);
			if(details.allow_invites != 1){
				forbidLayout.setVisibility(View.VISIBLE);
				if(members.size()>MembersAdapter.MAX_SHOWN_MEMBERS){
					showAllMembers = true;
				}
			}else{
				forbidLayout.setVisibility(View.GONE);
				if(members.size()>MembersAdapter.MAX_SHOWN_MEMBERS-1){
					showAllMembers = true;
				}
			}
		}
		// Hidden on every refresh, so the row disappears again if the group has shrunk below the
		// threshold.
		allMembersLayout.setVisibility(View.GONE);
		if(showAllMembers){
			allMembersLayout.setVisibility(View.VISIBLE);
			allMembersText.setText(String.format(getResources().getString(R.string.circlechat_allmember), "("+members.size()+")"));
			// Uses the same 200 limit at which the add tile opens the max-member dialog.
			if(members.size() >= 200){
				maxMemberText.setVisibility(View.VISIBLE);
			}else{
				maxMemberText.setVisibility(View.GONE);
			}
			allMembersLayout.setOnClickListener(this);
		}
		// The add tile (type 1) is added for owners and non-owners alike when invites are allowed
		// and neither the name nor the description holds the marker text.
		if(details.allow_invites==1&&!details.group_name.contains("\u4e00\u8d77\u804a") && 
				!(group!=null&&group.getDescription()!=null&&group.getDescription().contains("\u4e00\u8d77\u804a"))){
			members.add(new Members(1));
			hasAddTile = true;
		}
		// The remove tile (type 2) is added only for owners, under the same marker-text condition.
		if(isOwner && !details.group_name.contains("\u4e00\u8d77\u804a") && 
				!(group!=null&&group.getDescription()!=null&&group.getDescription().contains("\u4e00\u8d77\u804a"))){
			members.add(new Members(2));
			hasRemoveTile = true;
		}
		// drop overflowing members from just before the trailing add/remove tiles
		if(members.size()>MembersAdapter.MAX_SHOWN_MEMBERS){
			// Example: an owner with 14 members has 16 entries once the tiles are added, so remove
			// is 4. The loop picks indices 13, 12, 11 and 10, which leaves 10 members and 2 tiles.
			// With no tiles the list is left whole.
			int remove = members.size()-MembersAdapter.MAX_SHOWN_MEMBERS;
			List<Members> temp = new ArrayList<Members>();
			if(hasAddTile && hasRemoveTile){
				for(int i=0; i<remove; i++){
					temp.add(members.get(members.size()-1-2-i));
				}
				members.removeAll(temp);
			}else if(hasAddTile || hasRemoveTile){
				for(int i=0; i<remove; i++){
					temp.add(members.get(members.size()-1-1-i));
				}
				members.removeAll(temp);
			}
		}
		// setMembers calls notifyDataSetChanged, so the grid redraws with the new list.
		membersGrid.setAdapter(adapter);
		adapter.setMembers(members);
		bindListeners();
	}

	/**
	 * Dismisses the group through the server. On success it deletes the local group record,
	 * broadcasts "groupchatchang", sets result 126 and finishes. On failure it shows only the
	 * server's msg.
	 */
	private void deleteGroup(){
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Chat/DeleteChatGroup";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("group_id", groupId));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int tag) {
				try {
					if(null==object) return;
					showLoading(false, R.string.connecting);
					JSONObject jsonResult = new JSONObject((String)object);
					String code = jsonResult.getString("code");
					boolean result = jsonResult.getBoolean("result");
					if("0".equals(code) && result){
						new GroupChatDao().deleteGroupChat(groupId, UserInfo.getInstance().user_id);
						sendBroadcast(new Intent("groupchatchang"));
						ToastUtils.showTextToast(CircleChatDetailsActivity.this, jsonResult.getString("msg"), Toast.LENGTH_SHORT);
						setResult(126);
						finish();
					}else{
						ToastUtils.showTextToast(CircleChatDetailsActivity.this, jsonResult.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}

	/**
	 * leaveGroup blocks, so it runs on a new thread. Success does the same local cleanup and
	 * result 126 as deleteGroup, and failure shows a toast with the exception message.
	 */
	private void quitGroup(){
		showLoading(true, R.string.connecting);
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().groupManager().leaveGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							showLoading(false, R.string.connecting);
							new GroupChatDao().deleteGroupChat(groupId, UserInfo.getInstance().user_id);
							sendBroadcast(new Intent("groupchatchang"));
							ToastUtils.showTextToast(CircleChatDetailsActivity.this, getResources().getString(R.string.action_suess), Toast.LENGTH_SHORT);
							setResult(126);
							finish();
						}
					});
				} catch (final Exception ex) {
					runOnUiThread(new Runnable() {
						public void run() {
							showLoading(false, R.string.connecting);
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Exit_the_group_chat_failure) + " " + ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circlechat_details_rl_name:
			// Opens rename with request 101 only once details is loaded. The outcome is handled in
			// onActivityResult.
			if(details!=null){
				Intent intent = new Intent(CircleChatDetailsActivity.this, CircleChatSettingName.class);
				intent.putExtra("group_id", groupId);
				intent.putExtra("group_name", details.group_name);
				startActivityForResult(intent, 101);
			}
			break;

		case R.id.circlechat_details_rl_all:
			Intent intent = new Intent(CircleChatDetailsActivity.this, CircleChatAllMemberActivity.class);
			// Passes the full member list from details, not the trimmed grid list.
			intent.putParcelableArrayListExtra("membersList", details.members);
			startActivity(intent);
			break;
		case R.id.circlechat_details_rl_clear:
			DialogHelper.getInstance().showConfirmDialog(this, getResources().getString(R.string.Whether_to_empty_all_chats), new DialogHelper.ConfirmListener(){
				@Override
				public void onConfirm() {
					if(conversation!=null){
						// Clears only the messages held in the local conversation. historyCleared
						// then feeds result 128 or 129.
						conversation.clearAllMessages();
					}
					historyCleared = true;
				}
				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.circlechat_details_btn_exit:
			// Owners dismiss the group through the server, and other members leave through the
			// SDK.
			if(isOwner){
				DialogHelper.getInstance().showConfirmDialog(this, getResources().getString(R.string.circlechat_yesorno_dismiss),new DialogHelper.ConfirmListener(){
					@Override
					public void onConfirm() {
						deleteGroup();
					}
					@Override
					public void onCancel() {
					}
				});
			}else{
				DialogHelper.getInstance().showConfirmDialog(this, getResources().getString(R.string.circlechat_yesorno_quit), new DialogHelper.ConfirmListener(){
					@Override
					public void onConfirm() {
						quitGroup();
					}
					@Override
					public void onCancel() {
					}
				});
			}
			break;
		case R.id.titleleft:
			// The title-bar back button sets the same result as the system back button.
			setActivityResult();
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from a child screen only reloads. A rename also sends a CMD message with
		// action "updategroupname" to the group and marks nameChanged.
		if(resultCode==RESULT_OK){
			loadGroupInfo();
		}else if(resultCode==CircleChatSettingName.RESULT_NAME_CHANGED){
			loadGroupInfo();
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
			message.setChatType(EMMessage.ChatType.GroupChat);
			EMCmdMessageBody cmdBody = new EMCmdMessageBody("updategroupname");
			message.setTo(groupId);
			message.addBody(cmdBody);
			EMClient.getInstance().chatManager().sendMessage(message);
			nameChanged = true;
		}
	}



	/**
	 * Serves three view types that match Members.type: 0 is a member, 1 is the add tile and 2 is
	 * the remove tile. getItem and getItemId return fixed values, so the grid relies on position
	 * alone.
	 */
	class MembersAdapter extends BaseAdapter implements ListAdapter {
		/** Maximum number of tiles shown in the grid. */
		public static final int MAX_SHOWN_MEMBERS = 12;
		/**
		 * Returned as the view type count, so every Members.type placed in the list must be below
		 * 3.
		 */
		private final int itemType = 3;
		private ArrayList<Members> members;

		public void setMembers(ArrayList<Members> members) {
			this.members = members;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members != null ? members.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return members.get(position).type;
		}

		@Override
		public int getViewTypeCount() {
			return itemType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemType = getItemViewType(position);

			switch (itemType) {
			case 0:
				// Only member tiles reuse the recycled view. The add and remove tiles inflate a
				// fresh view each time and attach their own listeners.
				if (convertView == null) {
					convertView = View.inflate(CircleChatDetailsActivity.this, R.layout.item_circlechat_details, null);
				}
				RoundImageView iv = (RoundImageView)convertView.findViewById(R.id.item_circlechat_details_riv);
				TextView tv = (TextView)convertView.findViewById(R.id.item_circlechat_details_tv);
				Members item = members.get(position);
				WquanImageLoader.getInstance().loadGlideImage(iv, item.avatar, R.drawable.user60_60, true);
				tv.setText(item.nick_name);
				break;
			case 1:
				convertView = View.inflate(CircleChatDetailsActivity.this, R.layout.item_circlechat_details_add_iv, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Counts the full member list from details, not the grid. At 200 or more
						// it shows the dialog; otherwise it opens the add screen as type 2 with
						// the current count, under request 101.
						if(details.members.size() >= 200){
							maxMemberDialog.show();
						}else{
							Intent intent = new Intent(CircleChatDetailsActivity.this, CircleChatAddMemberActivity.class);
							intent.putExtra("group_id", groupId);
							intent.putExtra("circle_id", details.circle_id);
							intent.putExtra("type", 2);
							intent.putExtra("membersList.size", details.members.size());
							startActivityForResult(intent, 101);
						}
					}
				});
				break;
			case 2:
				convertView = View.inflate(CircleChatDetailsActivity.this, R.layout.item_circlechat_details_remove_iv, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the same screen as type 3 with the full member list. A RESULT_OK
						// reply makes onActivityResult reload the group.
						Intent intent = new Intent(CircleChatDetailsActivity.this, CircleChatAddMemberActivity.class);
						intent.putExtra("group_id", groupId);
						intent.putExtra("circle_id", details.circle_id);
						intent.putExtra("type", 3);
						intent.putParcelableArrayListExtra("membersList", details.members);
						startActivityForResult(intent, 101);
					}
				});
				break;
			default:
				break;
			}

			return convertView;
		}
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onTouchUp(MotionEvent ev) {
		// When a finger lifts anywhere in the scroll view, all three switches are told to settle
		// any partial drag.
		inviteSwitch.finishToggle();
		screenSwitch.finishToggle();
		noDisturbSwitch.finishToggle();
	}

	@Override
	public void onGroupDestroyed(final String groupId) {
		// The callback may arrive off the UI thread, so the check runs on it. The parameter hides
		// the field, which is why the field is named through the outer class, and only a matching
		// group id closes the screen.
		runOnUiThread(new Runnable() {
			public void run() {
				if(CircleChatDetailsActivity.this.groupId.equals(groupId)){
					finish();
				}
			}
		});
	}

	@Override
	public void onGroupLeft(final String groupId) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(CircleChatDetailsActivity.this.groupId.equals(groupId)){
					finish();
				}
			}
		});
	}

}
