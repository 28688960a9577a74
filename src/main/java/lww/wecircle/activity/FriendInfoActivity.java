/*
 * Shows another user's profile page and the actions the viewer may take on that user. onCreate
 * binds the views in initViews, which calls onRefresh2 to fetch the profile JSON. Its callback
 * fills the fields, parses posts, shops and shared circles, then fillProfile renders them and
 * updateActionViews picks the bottom actions from isFriend and inviting. Every tap, including
 * popup rows and dialog buttons, goes through the single onClick switch. The requests for
 * importance, shielding, accepting an invite and deletion update fields and the local database on
 * success, and otherwise toast the server's message.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.CircleGridAdapter2;
import elvoto.adapter.NewsGridAdapter;
import elvoto.adapter.ShopGridAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.ShopData;
import lww.wecircle.datamodel.SimpleNewsItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyGridView;
import lww.wecircle.view.MyScrollView;
import lww.wecircle.view.NewsGridView;
import lww.wecircle.view.PlayVoiceView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for title, rows, popup entries and dialogs, so every tap
 * lands in onClick and is told apart by view id.
 */
public class FriendInfoActivity extends BaseActivity implements
		View.OnClickListener
{
	
	private TextView addFriendButton;
	private NewsGridView partakeCircleList;
	private CircleGridAdapter2 partakeCircleAdapter;
	private List<CircleDataItem> partakeCircles;
	private PlayVoiceView voiceView;
	private LinearLayout goChatLayout;
	
	/**
	 * Replaced in initViews by the "from_circle_id" extra. Either one of the four AddFriend source
	 * values or, when isUnknownSource says so, the id of a circle the viewer came from.
	 */
	private String from_circle_id = "-1";
	private String from_circle_name = "";
	private String commonfriendId;
	private String commonfriendName;
	private String alias;
	
	/**
	 * Business-card fields, filled from the response with "" as the default. The card is shown
	 * unmasked only when all five are non-empty.
	 */
	private String company = null;
	private String cardName = null;
	private String job = null;
	private String email = null;
	private String tel = null;
	

	private String nickName;
	private String busiTags;
	private String businessName;
	private String user_id;
	private MyGridView gridnews;
	private MyGridView gridshop;
	private String avatar;
	private String mobile;
	private String signature;
	private String schoolName;
	/**
	 * Server flags where 1 means on. inviting and isImportant default to 2 when the key is
	 * missing, and deleteFriend sets isFriend to 2.
	 */
	private int inviting;
	private int isFriend;
	private int isShield;
	private int isImportant;
	private int sex;
	private MyScrollView sv;
	private TextView tv_s_fri_name;
	private TextView tv_s_fri_name_right_udot;
	/**
	 * Created lazily by updateActionViews, and only on the friend branch. Kept across reloads so
	 * its listeners and checkbox state are reused.
	 */
	private PopupWindow mMorePop;
	
	/**
	 * The names are crossed: shownumber is bound to the card_email view and shows the email, while
	 * showemail is bound to card_phone and shows the masked phone.
	 */
	private TextView shownumber;
	private TextView showemail;
	private Dialog email_dialog;
	private Dialog phon_dialog;
	
	/**
	 * Used as both key and value of the result extra after a deletion, so the caller can tell that
	 * the friend was removed.
	 */
	static final String DEL_FRIEND_KEY = "del_friend";
	/**
	 * Ignores which cell was hit: any cell opens this user's post list in model 2. It does nothing
	 * once isFriend is 2, and it is attached only after a successful load.
	 */
	AdapterView.OnItemClickListener gridNews_clickl = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			if (isFriend == 2)
			{
				return;
			}
			Intent intent = new Intent(FriendInfoActivity.this,
					NewsListActivity.class);
			intent.putExtra("name", nickName);
			intent.putExtra("user_id", user_id);
			intent.putExtra("model", 2);
			startActivity(intent);
			
		}
	};
	/**
	 * Opens the same post list as the news grid, with the same extras and the same early return
	 * when isFriend is 2.
	 */
	AdapterView.OnItemClickListener gridShop_clickl = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			if (isFriend == 2)
			{
				return;
			}
			Intent intent = new Intent(FriendInfoActivity.this,
					NewsListActivity.class);
			intent.putExtra("name", nickName);
			intent.putExtra("user_id", user_id);
			intent.putExtra("model", 2);
			startActivity(intent);
			
		}
	};
	
	@Override
	protected void releaseResources()
	{
		unregisterActivity(this);
	}
	/**
	 * Passed to the voice view in onRefresh2: message 100 shows loading plus a toast while audio
	 * loads, and 101 re-enables the view and hides loading. initViews also uses it to post a
	 * delayed layout task.
	 */
	private Handler voiceHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 100:
				showLoading(true, -1);
				ToastUtils.showToast(FriendInfoActivity.this, R.string.loadingvoice, Toast.LENGTH_LONG);
				break;
			case 101:
				voiceView.setEnabled(true);
				showLoading(false, -1);
				break;
			default:
				break;
			
			}
		}
	};
	
	/**
	 * Reads the CircleDataItem from the tag on the cell's circle_title view. A viewer who is not
	 * in the circle and whose permission is not 1 gets the circle's detail page for request 110;
	 * otherwise its news opens directly.
	 */
	AdapterView.OnItemClickListener gridCircle_clickl = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			CircleDataItem item = (CircleDataItem) view.findViewById(R.id.circle_title)
					.getTag();
			
			if (item.is_in_circle != 1 && item.circle_permission != 1)
			{
				new IntentRouter(FriendInfoActivity.this).toCircleData(item.circle_id).startForResult(110);
			}
			else
			{
				
				new IntentRouter(FriendInfoActivity.this).toCircleNews(item.circle_id, item.circle_name, "0", 2).start();
			}
			
		}
	};
	
	
	/**
	 * Expects the extras to carry "user_id", and binds every view before onRefresh2 runs, because
	 * the refresh callback writes into them.
	 */
	private void initViews()
	{
		Bundle bundle = getIntent().getExtras();
		user_id = bundle.getString("user_id");
		
		from_circle_id = getIntent().getExtras().getString("from_circle_id");
		// The circle name, and for id "1" the common-friend pair, are read only when the source is
		// not one of the four AddFriend values.
		if (isUnknownSource(from_circle_id))
		{
			from_circle_name = getIntent().getExtras().getString("from_circle_name");
			// 来自共同好友的参数
			if ("1".equals(from_circle_id))
			{
				commonfriendId = getIntent().getExtras().getString("commonfriendId");
				commonfriendName = getIntent().getExtras().getString("commonfriendName");
			}
		}
		
		setTitleTextNoColor(getString(R.string.friendinfo),9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		gridnews = (MyGridView) findViewById(R.id.grid_news_image);
		// The grid fills the Posts row: disabled and not clickable, it leaves every tap, on a cell or beside
		// one, to the row, which opens the posts as a cell does.
		gridnews.setEnabled(false);
		gridnews.setClickable(false);
		gridshop = (MyGridView) findViewById(R.id.grid_shop_image);
		tv_s_fri_name_right_udot = (TextView) findViewById(R.id.remark_name);
		tv_s_fri_name = (TextView) findViewById(R.id.name);
		// Caps the name at a third of the shorter screen side plus 56 dp. For example, a 1080 px
		// side gives 360 px plus 56 dp converted to pixels.
		tv_s_fri_name.setMaxWidth(((App) getApplication()).getMinScreenSide() / 3 + CommonUtils2.dpToPx(this, 56.0));// 昵称最长限制
		
		// Delayed 100 ms so news_tag has been laid out and reports a width. With a 1080 px side, a
		// 200 px tag and 40 px spacing, each column is (1080 - 200 - 40) / 4 = 210 px.
		voiceHandler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				int vw = CommonUtils2.getViewWidth(findViewById(R.id.news_tag));
				int spacing = getResources().getDimensionPixelSize(R.dimen.frienddymn);
				int imgWith = (((App) getApplication()).getMinScreenSide() - vw - spacing) / 4;
				gridnews.setColumnWidth(imgWith);
			}
		},100);
		
		addFriendButton = (TextView) findViewById(R.id.add_friend_bt);
		voiceView = (PlayVoiceView) findViewById(R.id.playvoice);
		goChatLayout = (LinearLayout) findViewById(R.id.ll_go_to_chat);
		
		sv = (MyScrollView) findViewById(R.id.fiasv);
		partakeCircles = new ArrayList<CircleDataItem>();
		partakeCircleList = (NewsGridView) findViewById(R.id.my_partake_circlelist);
		// The adapter is built over partakeCircles, which onRefresh2 clears and refills before
		// calling setCircles.
		partakeCircleAdapter = new CircleGridAdapter2(this, partakeCircleList, partakeCircles,null,null);
		partakeCircleList.setAdapter(partakeCircleAdapter);
		partakeCircleList.setCacheColorHint(0);
		partakeCircleList.setOnItemClickListener(gridCircle_clickl);
		
		onRefresh2();
		
	}
	
	/**
	 * Needs mMorePop to exist already. It shows the checked icon for 1 and no icon for any other
	 * value.
	 */
	private void setShieldState(int isShield)
	{
		this.isShield = isShield;
		TextView tv = (TextView) mMorePop.getContentView().findViewById(R.id.no_longer_see_ta);
		int leftId = isShield == 1 ? R.drawable.ic_checkbox_checked1 : 0;
		tv.setCompoundDrawablesWithIntrinsicBounds(leftId, 0, 0, 0);
	}
	
	/**
	 * Returns false only for the four AddFriend source values. Anything else, including null,
	 * counts as a circle id.
	 */
	private boolean isUnknownSource(String fromCircleId)
	{
		String[] arr = { NetConstants.AddFriend.AddFri_From_Contact.getValue(), NetConstants.AddFriend.AddFri_From_QRcode.getValue(),
				NetConstants.AddFriend.AddFri_From_Search.getValue(), NetConstants.AddFriend.AddFri_From_ZNSN.getValue() };
		for (String value : arr)
		{
			if (value.equals(fromCircleId))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * toState is "1" to shield or "2" to unshield. On result code 0 the same value is parsed into
	 * the checkbox state and the local friend row; on any other code the result, taken as the
	 * message string, is toasted.
	 */
	private void updateShieldState(final String toState)
	{
		HttpRequester httpRequester = new HttpRequester(this, true, 
				ApiParams.shieldUserNewsParams("1", user_id, toState),
				new ResponseParser(new TypeReference<String>()
				{
				}.getType()), new ResponseCallback()
		{
			
			@Override
			public void onResult(SparseArray<Object> results, int requestId)
			{
				if (results != null)
				{
					// The result arrives as a single entry whose key is the error code and whose
					// value is the payload or message.
					int error = results.keyAt(0);
					Object result = results.get(error);
					if (error == 0)
					{
						setShieldState(Integer.parseInt(toState));
						DatabaseManager.getInstance().updateFriendShield(isShield, user_id);
					}
					else
					{
						ToastUtils.showTextToast(getApplicationContext(), (String) result, Toast.LENGTH_SHORT);
					}
				}
			}
		}, this);
		httpRequester.request(null);
	}
	
	/**
	 * Shows the checked icon for 1 and the unchecked icon for every other value.
	 */
	private void setImportantState(int isImportant)
	{
		this.isImportant = isImportant;
		int leftId = isImportant == 1 ? R.drawable.ic_checkbox_checked1 : R.drawable.ic_checkbox_nor;
		((TextView) findViewById(R.id.important_f)).setCompoundDrawablesWithIntrinsicBounds(leftId, 0, 0, 0);
	}
	
	/**
	 * Same request pattern as updateShieldState. On success only the on-screen state changes;
	 * nothing is written to the local database.
	 */
	private void updateFriendState(String friendId, final String toState)
	{
		HttpRequester httpRequester = new HttpRequester(this, true,
				ApiParams.setImportantFriendParams(friendId, toState),
				new ResponseParser(new TypeReference<String>()
				{
				}.getType()), new ResponseCallback()
		{
			
			@Override
			public void onResult(SparseArray<Object> results, int requestId)
			{
				if (results != null)
				{
					int error = results.keyAt(0);
					Object result = results.get(error);
					if (error == 0)
					{
						setImportantState(Integer.parseInt(toState));
					}
					else
					{
						ToastUtils.showTextToast(getApplicationContext(), (String) result, Toast.LENGTH_SHORT);
					}
				}
			}
		}, this);
		httpRequester.request(null);
	}
	
	// 同意好友邀请，成功后重新加载资料
	private void toggleImportantFriend(String friendId)
	{
		// Loading is hidden first thing in the callback, whatever the outcome. A success reloads
		// the whole profile, so the page switches to the friend actions.
		showLoading(true, R.string.connecting);
		HttpRequester httpRequester = new HttpRequester(this, true, ApiParams.confirmAddFriendParams(friendId),
				new ResponseParser(new TypeReference<String>()
				{
				}.getType()), new ResponseCallback()
		{
			
			@Override
			public void onResult(SparseArray<Object> results, int requestId)
			{
				showLoading(false, R.string.connecting);
				if (results != null)
				{
					int error = results.keyAt(0);
					Object result = results.get(error);
					if (error == 0)
					{
						onRefresh2();
					}
					else
					{
						ToastUtils.showTextToast(getApplicationContext(), (String) result, Toast.LENGTH_SHORT);
					}
				}
			}
		}, this);
		httpRequester.request(null);
	}
	
	/**
	 * Maps the four AddFriend values to their display names. For a circle source it falls back to
	 * the from_circle_name field, not to the argument.
	 */
	private String getSourceName(String fromCircleId)
	{
		AppLog.info("FriendInfoActivity", "from_circle_id=" + fromCircleId);
		if (NetConstants.AddFriend.AddFri_From_Contact.getValue().equals(fromCircleId))
		{
			return NetConstants.AddFriend.AddFri_From_Contact.getName();
		}
		else if (NetConstants.AddFriend.AddFri_From_QRcode.getValue().equals(fromCircleId))
		{
			return NetConstants.AddFriend.AddFri_From_QRcode.getName();
		}
		else if (NetConstants.AddFriend.AddFri_From_Search.getValue().equals(fromCircleId))
		{
			return NetConstants.AddFriend.AddFri_From_Search.getName();
		}
		else if (NetConstants.AddFriend.AddFri_From_ZNSN.getValue().equals(fromCircleId))
		{
			return NetConstants.AddFriend.AddFri_From_ZNSN.getName();
		}
		return from_circle_name;
	}
	
	/**
	 * Runs only after the confirm dialog. On success it drops the local friend row and its chat
	 * dialog, broadcasts "clear.del.friend" with the id, and clears the input cache. setResult
	 * comes before finish so the caller receives the DEL_FRIEND_KEY extra.
	 */
	private void deleteFriend()
	{
		HttpRequester httpRequester = new HttpRequester(this, true, ApiParams.deleteFriendParams(user_id),
				new ResponseParser(new TypeReference<String>()
				{
				}.getType()), new ResponseCallback()
		{
			
			@Override
			public void onResult(SparseArray<Object> results, int requestId)
			{
				if (results != null)
				{
					int error = results.keyAt(0);
					Object result = results.get(error);
					if (error == 0)
					{
						// 好友删除则删除本地记录
						DatabaseManager.getInstance().deleteFriend(user_id);
						DatabaseManager.getInstance().deleteChatDialog(user_id, "1");
						ToastUtils.showToast(FriendInfoActivity.this, R.string.delete_friend_suss, Toast.LENGTH_SHORT);
						isFriend = 2;
						// 好友删除，发广播
						Intent intent = new Intent("clear.del.friend");
						intent.putExtra("user_id", user_id);
						sendBroadcast(intent);
						
						Intent intent2 = new Intent();
						intent2.putExtra(DEL_FRIEND_KEY, DEL_FRIEND_KEY);
						setResult(RESULT_OK, intent2);
						((App) getApplication()).removeInputCache(user_id);
						finish();
						
					}
					else
					{
						ToastUtils.showTextToast(getApplicationContext(), (String) result, Toast.LENGTH_SHORT);
					}
				}
			}
		}, this);
		httpRequester.request(null);
	}
	
	/**
	 * A friend (isFriend 1) gets a chat screen, and any other state gets the add-friend request
	 * screen, which carries along the source and common-friend extras.
	 */
	private void openChatOrAddRequest()
	{
		if (isFriend == 1)
		{
			// 好友聊天
			Intent intent1 = new Intent(FriendInfoActivity.this, ChatActivity.class);
			intent1.putExtra("nick_name", nickName);
			intent1.putExtra("userid", user_id);
			intent1.putExtra("avatar", avatar);
			intent1.putExtra("mobile", mobile);
			intent1.putExtra("circle_id", "1");
			intent1.putExtra("circle_name", getResources().getString(R.string.my_friends_cir));
			intent1.putExtra("mnick_name", UserInfo.getInstance().nick_name);
			intent1.putExtra("mavatar", UserInfo.getInstance().avatar);
			// Finishes any open chat screens before starting the new one, so only one chat stays
			// on the stack.
			if (hasActivity(ChatActivity.class))
			{
				finishActivitiesOf(ChatActivity.class);
			}
			startActivity(intent1);
		}
		else
		{
			// 加入好友请求
			Intent intent = new Intent(FriendInfoActivity.this, AddFriendRqActivity.class);
			intent.putExtra("nick_name", nickName);
			intent.putExtra("userid", user_id);
			intent.putExtra("from_circle_id", from_circle_id);
			intent.putExtra("from_circle_name", from_circle_name);
			intent.putExtra("my_name", UserInfo.getInstance().nick_name);
			intent.putExtra("commonfriendId", commonfriendId);
			intent.putExtra("commonfriendName", commonfriendName);
			startActivityForResult(intent, 200);
		}
	}
	
	/**
	 * With an alias, the main view shows the alias in blue, and the side view shows "[nickname]"
	 * plus the sex icon (male for 1, female otherwise). Without one, the side view is hidden, the
	 * icon moves to the main view, and the main text is left as the caller set it.
	 */
	private void updateNameStyle()
	{
		int drawableId = sex == 1 ? R.drawable.hot_male : R.drawable.hot_female;
		if (alias != null && alias.length() > 0)
		{
			tv_s_fri_name_right_udot.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
			tv_s_fri_name_right_udot.setVisibility(View.VISIBLE);
			tv_s_fri_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tv_s_fri_name.setTextColor(Color.parseColor("#34A0FB"));
			tv_s_fri_name_right_udot.setText("[" + nickName + "]");
			tv_s_fri_name.setText(alias);
			
		}
		else
		{
			tv_s_fri_name_right_udot.setVisibility(View.GONE);
			tv_s_fri_name_right_udot.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tv_s_fri_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
			tv_s_fri_name.setTextColor(Color.parseColor("#8092a0"));
			tv_s_fri_name_right_udot.setText("");
		}
	}
	
	/**
	 * The parameters shadow the fields of the same names. fillProfile passes the values just
	 * parsed.
	 */
	private void updateActionViews(int isFriend, int isinviting,
			int isImportant, int isShield)
	{
		

		ImageView importantDivider = (ImageView) findViewById(R.id.between1);
		
		View importantRow = findViewById(R.id.important_ll);
		
		ImageView moreDivider = (ImageView) findViewById(R.id.between2);

		View moreRow = findViewById(R.id.more_ll);

		TextView msg = (TextView) findViewById(R.id.msg);

		// The bottom bar is only made visible here, after a successful load.
		findViewById(R.id.bottom_ll).setVisibility(View.VISIBLE);
		if (isFriend == 1)
		{
			msg.setVisibility(View.GONE);
			importantDivider.setVisibility(View.VISIBLE);
			importantRow.setVisibility(View.VISIBLE);
			moreDivider.setVisibility(View.VISIBLE);
			moreRow.setVisibility(View.VISIBLE);
			
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setOnClickListener(this);
			addFriendButton.setText(getString(R.string.talker_sl));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tochat_s, 0, 0, 0);
			setImportantState(isImportant);
			
			importantRow.setOnClickListener(this);
			
			// Built once; later reloads reuse the same popup and only rebind the shield row and
			// its state.
			if (mMorePop == null)
			{
				mMorePop = createMorePopup();
			}
			mMorePop.getContentView().findViewById(R.id.no_longer_see_ta_ll).setOnClickListener(this);
			setShieldState(isShield);
			
			moreRow.setOnClickListener(this);
			
		}
		else
		{
			importantDivider.setVisibility(View.GONE);
			importantRow.setVisibility(View.GONE);
			moreDivider.setVisibility(View.GONE);
			moreRow.setVisibility(View.GONE);
			// A pending invitation hides the button and instead shows a sentence built from
			// nickname, source name and the "agree" word. The source is highlighted and clickable
			// only for a circle source, and "agree" always triggers the accept request.
			if (isinviting == 1)
			{
				addFriendButton.setText(getString(R.string.pass_addfriend_invit));
				addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_nor, 0, 0, 0);
				msg.setVisibility(View.VISIBLE);
				
				addFriendButton.setVisibility(View.GONE);
				
				String agree = getResources().getString(R.string.agree);
				String sourceName = getSourceName(from_circle_id);
				msg.setText(String.format(getResources().getString(R.string.add_friend_by), nickName, sourceName, agree));
				boolean unkmownSourceDowable = isUnknownSource(from_circle_id);
				CommonUtils2.highlightTextsStyled(this, msg, new String[] { sourceName, agree }, new int[] {
						unkmownSourceDowable ? R.color.blue : -1, R.color.blue },
						new int[] {
								-1, -1 },
						new int[] {
								-1, -1 },
						new boolean[] { unkmownSourceDowable, true },
						new View.OnClickListener[] { unkmownSourceDowable ? sourceClickListener : null,
								agreeClickListener },
						null);
			}
			else
			{
				addFriendButton.setVisibility(View.VISIBLE);
				addFriendButton.setOnClickListener(this);
				msg.setVisibility(View.GONE);
				
				addFriendButton.setText(getString(R.string.add_friend));
				addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_cir_logo_pre, 0, 0, 0);
			}
			
		}
	}
	
	/**
	 * Opens the news of the circle the viewer came from. It is only attached when that source is a
	 * circle.
	 */
	View.OnClickListener sourceClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			new IntentRouter(FriendInfoActivity.this).toCircleNews(from_circle_id, from_circle_name, "0",
					2).start();
		}
	};
	
	View.OnClickListener agreeClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// 同意好友邀请
			toggleImportantFriend(user_id);
		}
	};
	
	/**
	 * Request 201 comes back from SetRemarkActivity with the new alias, which is saved to the
	 * field and the local friend row before the name is restyled. Result 110 from the circle
	 * detail page is passed on and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 201:
			if (RESULT_OK == resultCode)
			{
				alias = data.getExtras().getString("remark_name");
				FrienddataItem friend = new FrienddataItem();
				friend.user_id = user_id;
				friend.alias = alias;
				DatabaseManager.getInstance().updateFriendAlias(friend);
				
				updateNameStyle();
			}
			break;
		case 110:
			if (resultCode == 110)
			{
				setResult(110, new Intent());
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches the user's profile with user_id as the only parameter. Loading is shown here and
	 * hidden at the start of the callback, before the JSON is checked.
	 */
	protected void onRefresh2()
	{
		showLoading(true, R.string.connecting);
		final String url = App.BASE_URL + "/Hyhh/Contacts/GetFriendSimpleInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("user_id", user_id));
		new HttpRequester(this, params, true, true, new ObjectIntCallback()
		{
			@Override
			public void onItemEvent(Object json, int requestId)
			{
				showLoading(false, R.string.connecting);
				if (json != null)
				{
					JSONObject newsJson = null;
					try
					{
						// The response holds "code", a "data" value that is parsed again as an
						// object, and "msg" on failure. Since data is parsed before the code is
						// checked, a reply without an object in data ends in the catch below.
						newsJson = new JSONObject((String) json);
						
						String bcode = newsJson.getString("code");
						String showData = newsJson.getString("data");
						JSONObject dataJson = new JSONObject(showData);
						if (bcode != null && bcode.equals("0"))
						{
							// Click handlers for the posts row and grids are attached only after a
							// successful load, so taps before that do nothing.
							findViewById(R.id.friend_news).setOnClickListener(
									FriendInfoActivity.this);
							
							gridnews.setOnItemClickListener(gridNews_clickl);
							
							gridshop.setOnItemClickListener(gridShop_clickl);
							
							avatar = dataJson.getString("avatar");
							nickName = dataJson.getString("nick_name");
							signature = dataJson.getString("signa_ture");
							isFriend = dataJson.getInt("is_friend");
							schoolName = dataJson.getString("school_name");
							mobile = dataJson.getString("user_name");
							sex = dataJson.getInt("sex");
							alias = dataJson.getString("alias");
							isShield = dataJson.getInt("is_shield");
							// The voice URL is stored in the view's tag, where onClick reads it to
							// decide between playing and the "no voice" toast.
							String voice_intro = JsonUtil.getString(dataJson, "voice_intro", "");
							voiceView.setOnClickListener(FriendInfoActivity.this);
							voiceView.setTag(voice_intro);
							voiceView.setHandler(voiceHandler);
							if (voice_intro != null && voice_intro.length() > 0)
							{
								voiceView.setDrawablemid_id(R.drawable.play);
							}
							else
							{
								voiceView.setDrawablemid_id(R.drawable.novoice);
							}
							businessName = JsonUtil.getString(dataJson, "business_name", "");
							busiTags = JsonUtil.getString(dataJson, "user_busitags", "");
							inviting = JsonUtil.getInt(dataJson, "inviting", 2);
							isImportant = JsonUtil.getInt(dataJson, "is_important", 2);
							company = JsonUtil.getString(dataJson, "company", "");
							cardName = JsonUtil.getString(dataJson, "card_name", "");
							job = JsonUtil.getString(dataJson, "job", "");
							email = JsonUtil.getString(dataJson, "email", "");
							tel = JsonUtil.getString(dataJson, "tel", "");
							// 兴趣标签
							String tags = JsonUtil.getString(dataJson, "user_tags", "");
							// "0" stands for no posts. For each entry, new_pic 1 reads first_pic
							// as a JSON object holding "url", new_pic 2 reads content_short, and
							// any other value leaves both the url and the text empty.
							String four_newsjson = JsonUtil.getString(dataJson, "four_news", "");
							ArrayList<SimpleNewsItem> newslist = new ArrayList<SimpleNewsItem>();
							
							if (four_newsjson != null && !four_newsjson.equals("0"))
							{
								
								JSONArray showjsonarray = new JSONArray(four_newsjson);
								if (showjsonarray != null)
								{
									for (int i = 0; i < showjsonarray.length(); i++)
									{
										int new_pic = showjsonarray.getJSONObject(i).getInt("new_pic");
										String firsturl = null;
										if (new_pic == 1)
										{
											firsturl = showjsonarray.getJSONObject(i).getString("first_pic");
										}
										else
										{
											firsturl = "";
										}
										String content_short = null;
										NewsPicData firpic = new NewsPicData();
										if (firsturl == null || firsturl.equals("") || firsturl.length() <= 0)
										{
											firpic.setUrl("");
										}
										else
										{
											JSONObject jobj = new JSONObject(firsturl);
											String url_cut = jobj.getString("url");
											firpic.setUrl(url_cut);
										}
										if (new_pic == 2)
										{
											content_short = showjsonarray.getJSONObject(i).getString("content_short");
										}
										else
										{
											content_short = "";
										}
										
										SimpleNewsItem simpleNewsItem = new SimpleNewsItem(new_pic, firpic,
												content_short);
										newslist.add(simpleNewsItem);
										
									}
								}
								
							}
							
							// Read with getString, so a missing "shops" key throws and the rest of
							// the refresh is skipped in the catch. "0" or "" gives an empty list.
							String shops = dataJson.getString("shops");
							ArrayList<ShopData> shoplist = new ArrayList<ShopData>();
							if (shops != null && !shops.equals("0") && !shops.equals(""))
							{
								
								JSONArray showjsonarray = new JSONArray(shops);
								if (showjsonarray != null)
								{
									for (int i = 0; i < showjsonarray.length(); i++)
									{
										
										ShopData simpleShop = new ShopData(
												showjsonarray.getJSONObject(i).getString("shop_id"),
												showjsonarray.getJSONObject(i).getString("shop_title"),
												showjsonarray.getJSONObject(i).getString("shop_url"),
												showjsonarray.getJSONObject(i).getString("shop_desc"),
												showjsonarray.getJSONObject(i).getString("shop_cover"),
												showjsonarray.getJSONObject(i).getString("employee"));
										
										shoplist.add(simpleShop);
									}
								}
							}
							
							String commcircleList = dataJson.getString("public_circles");
							if (commcircleList != null)
							{
								// Cleared first so a reload replaces the circles rather than
								// appending to them. Numeric fields that arrive as strings go
								// through Integer.parseInt, so a non-numeric value aborts the
								// parse.
								partakeCircles.clear();
								JSONArray circleJsonArray = new JSONArray(commcircleList);
								for (int i = 0; i < circleJsonArray.length(); i++)
								{
									CircleDataItem item = new CircleDataItem(
											Integer.parseInt(circleJsonArray.getJSONObject(i).getString("circle_type")),
											circleJsonArray.getJSONObject(i).getString("circle_description"),
											circleJsonArray.getJSONObject(i).getString("circle_id"),
											circleJsonArray.getJSONObject(i).getString("circle_name"),
											circleJsonArray.getJSONObject(i).getString("circle_permission"),
											circleJsonArray.getJSONObject(i).getString("circle_pic"),
											circleJsonArray.getJSONObject(i).getInt("member_count"),
											Integer.parseInt(circleJsonArray.getJSONObject(i).getString("auth")),
											Integer.parseInt(circleJsonArray.getJSONObject(i).getString("unread_new_count")),
											Integer.parseInt(circleJsonArray.getJSONObject(i).getString("is_recomment")),
											JsonUtil.getInt(circleJsonArray.getJSONObject(i), "is_in_circle", 2));
									partakeCircles.add(item);
									
								}
								
							}
							
							// Rendering happens only after every list has parsed, so a failure
							// partway leaves the previous screen content untouched.
							fillProfile(newslist, shoplist, tags);
							partakeCircleAdapter.setCircles(partakeCircles);
							
							// Keeps the local friend table in line with the server: the user is
							// saved when isFriend is 1 and removed otherwise.
							if (isFriend == 1)
							{
								FrienddataItem quanziData = new FrienddataItem(new mObject(UserInfo.getInstance().user_id),
										avatar, nickName, signature, user_id, mobile,
										CommonUtils2.decodeText(FriendInfoActivity.this,
												nickName), isShield, isImportant, alias);
								
								DatabaseManager.getInstance().saveFriend(quanziData);
							}
							else
							{
								DatabaseManager.getInstance().deleteFriend(user_id);
							}
							
						}
						else
						{
							String msg = newsJson.getString("msg");
							ToastUtils.showTextToast(FriendInfoActivity.this, msg, Toast.LENGTH_SHORT);
							
						}
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}
	
	/**
	 * Called only from onRefresh2 once the fields are set. The order inside matters: nickName is
	 * set before updateNameStyle, which may then replace it with the alias.
	 */
	private void fillProfile(ArrayList<SimpleNewsItem> newslist, ArrayList<ShopData> shoplist, String userTags)
	{
		
		ImageView s_imgview = (ImageView) findViewById(R.id.friend_head);
		TextView tv_interst_trade = (TextView) findViewById(R.id.interest_trade_text);
		TextView user_signnatrue = (TextView) findViewById(R.id.signnature);
		TextView user_sch = (TextView) findViewById(R.id.sch_tv);
		TextView user_trade = (TextView) findViewById(R.id.profession_name);
		tv_interst_trade.setVisibility(View.GONE);
		if (userTags != null && !"".equals(userTags))
		{
			tv_interst_trade.setVisibility(View.VISIBLE);
			// Tags come slash-separated and are joined with spaces, for example "music/golf/art"
			// becomes "music golf art", before going into the xq_tag format.
			String[] tags = userTags.split("/");
			StringBuilder interest_string_tag = new StringBuilder();
			for (int i = 0; i < tags.length; i++)
			{
				interest_string_tag.append(tags[i]);
				if (i < tags.length - 1)
				{
					interest_string_tag.append(" ");
				}
			}
			String interesteStr = String.format(getResources().getString(R.string.xq_tag), interest_string_tag);
			tv_interst_trade.setText(interesteStr);
		}
		
		TextView tv_partake_circle = (TextView) findViewById(R.id.partake_circle_tv);
		// The shared-circles heading is shown only when at least one circle parsed.
		tv_partake_circle.setVisibility(partakeCircles.size() > 0 ? View.VISIBLE : View.GONE);
		
		// 行业标签
		user_trade.setText(busiTags);
		tv_s_fri_name.setText(nickName);
		updateNameStyle();
		
		updateProfileCard();
		
		updateActionViews(isFriend, inviting, isImportant, isShield);
		user_signnatrue.setText(signature);
		// The literal text "null" is treated as no school.
		user_sch.setText((schoolName == null || schoolName.equals("null")) ? "" : schoolName);
		// The avatar URL is kept in the tag so the avatar click can open the larger image.
		s_imgview.setTag(avatar);
		WquanImageLoader.getInstance().displayUniversalImage(avatar, s_imgview, R.drawable.user60_60,
				true, null);
		s_imgview.setOnClickListener(this);
		
		if (newslist != null)
		{
			// Square cells, a quarter of the width left beside news_tag and the page's padding;
			// the adapter sizes each cell from this column width.
			gridnews.setColumnWidth((((App) getApplication()).getMinScreenSide() - CommonUtils2.getViewWidth(findViewById(R.id.news_tag))
					- 3 * getResources().getDimensionPixelSize(R.dimen.dem12)) / 4);
			NewsGridAdapter newsGridAdapter = new NewsGridAdapter(this, gridnews, newslist);
			gridnews.setAdapter(newsGridAdapter);
		}
		// The shop grid is one cell high, with square cells of imgWith. Its width and column count
		// follow the shop count, capped at 4: 2 shops give 2 columns and 2 × imgWith, while 6
		// shops give 4 columns and 4 × imgWith.
		if (shoplist != null && shoplist.size() > 0)
		{
			findViewById(R.id.friend_shop).setVisibility(View.VISIBLE);
			
			int vw = CommonUtils2.getViewWidth(findViewById(R.id.shop_tag));
			int spacing = getResources().getDimensionPixelSize(R.dimen.dem12);
			int imgWith = (((App) getApplication()).getMinScreenSide() - vw - spacing) / 4;
			gridshop.setColumnWidth(imgWith);
			gridshop.getLayoutParams().height = imgWith;// 图片高等于宽
			if (shoplist.size() > 4)
			{
				gridshop.getLayoutParams().width = imgWith * 4;
				gridshop.setNumColumns(4);
			}
			else
			{
				gridshop.getLayoutParams().width = imgWith * shoplist.size();
				gridshop.setNumColumns(shoplist.size());
			}
			ShopGridAdapter shopAdapter = new ShopGridAdapter(this, gridshop, shoplist);
			gridshop.setAdapter(shopAdapter);
		}
		else
		{
			findViewById(R.id.friend_shop).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the real card only when isProfileComplete is true. Otherwise the locals are fixed star
	 * masks, and the field values are left unchanged.
	 */
	private void updateProfileCard()
	{
		boolean show = isProfileComplete();
		String company = show ? this.company : "*************";
		String jobText = job == null ? "" : job;
		String card_name_name = show ? cardName : "***";
		String email = show ? this.email : "*********@*****";
		String tel = show ? this.tel : "***********";

		((TextView)findViewById(R.id.company_name)).setText(company);

		// The job in parentheses is restyled grey at size 12 through highlightText.
		String card_name_append = show ? ("(" + jobText + ")") : "(****)";
		
		TextView nameTextView = (TextView) findViewById(R.id.card_name);
		nameTextView.setText(new StringBuilder(card_name_name).append(card_name_append).toString());
		
		CommonUtils2.highlightText(this, nameTextView, card_name_append, getResources().getColor(R.color.color_8092a0), 12, -1, false, null);

		shownumber = (TextView) findViewById(R.id.card_email);
		showemail = (TextView) findViewById(R.id.card_phone);
		shownumber.setText(email);
		
		// Click listeners for email and phone are attached only when the card is shown.
		if (show)
		{
			shownumber.setTextColor(Color.parseColor("#34A0FB"));
			showemail.setTextColor(Color.parseColor("#34A0FB"));
			shownumber.setOnClickListener(this);
			showemail.setOnClickListener(this);
			// Only the displayed phone is masked; tel keeps the full number for dialing and SMS.
			// 11 digits "13812345678" become "138****5678". Lengths 4 to 7 get "****" inserted at
			// the middle, so "123456" becomes "123****456". Shorter numbers show as they are.
			if (tel.length() >= 8)
			{
				showemail.setText(tel.substring(0, 3) + "****" + tel.substring(7, tel.length()));
			}
			else if (tel.length() >= 4)
			{
				int len = tel.length() / 2;
				showemail.setText(tel.substring(0, len) + "****" + tel.substring(len, tel.length()));
			}
			else
			{
				showemail.setText(tel);
			}
		}
		else
		{
			showemail.setText(tel);
		}
	}
	
	/**
	 * Any null or empty one of the five card fields makes the card incomplete.
	 */
	private boolean isProfileComplete()
	{
		String[] strs = new String[] { company, cardName, job, email, tel };
		for (int i = 0; i < strs.length; i++)
		{
			if (strs[i] == null || strs[i].length() == 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Also receives the phone dialog's yes, no and yes_note buttons, because the dialog is created
	 * with this activity as its listener.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.titleleft:
			finish();
			break;
		case R.id.playvoice:
			String url = (String) v.getTag();
			if (url != null && url.length() > 0)
			{
				voiceView.play(user_id, url);
			}
			else
			{
				ToastUtils.showToast(FriendInfoActivity.this, R.string.novoice, Toast.LENGTH_LONG);
				
			}
			break;
		
		case R.id.friend_head:
			String imagepath = (String) v.getTag();
			ArrayList<String> imagepaths = new ArrayList<String>();
			// Removes "mid_" from the avatar URL before opening the large-image viewer with that
			// single path.
			imagepath = imagepath.replaceAll("mid_", "");
			imagepaths.add(imagepath);
			Intent intent = new Intent(FriendInfoActivity.this, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", 0);
			intent.putExtra("imagepath", imagepaths);
			intent.putExtra("model", 2);
			startActivity(intent);
			break;
		
		case R.id.friend_news:
			if (isFriend == 2)
			{
				return;
			}
			Intent intent1 = new Intent(FriendInfoActivity.this,
					NewsListActivity.class);
			intent1.putExtra("name", nickName);
			intent1.putExtra("user_id", user_id);
			intent1.putExtra("model", 2);
			startActivity(intent1);
			break;
		case R.id.add_friend_bt:
			
			openChatOrAddRequest();
			break;
		case R.id.important_ll:
			// Flips the flag: 1 sends "2", and any other value sends "1".
			updateFriendState(user_id, isImportant == 1 ? "2" : "1");
			
			break;
		case R.id.more_ll:
			AppLog.info("FriendInfoActivity", "v.getHeight()=" + v.getHeight() + " mMorePop.getContentView().getMeasuredHeight()="
					+ mMorePop.getContentView().getMeasuredHeight());
			// The negative y offset is the row height plus the popup's measured height, which
			// places the popup above the More row. The measured height comes from measure(0, 0) in
			// createMorePopup.
			showPopupAsDropDown(mMorePop, R.id.more_ll, 0, -(v.getHeight() + mMorePop.getContentView().getMeasuredHeight()));
			break;
		
		case R.id.set_remarkname_ll:
			if (mMorePop.isShowing())
			{
				mMorePop.dismiss();
			}
			Intent intent4 = new Intent(FriendInfoActivity.this, SetRemarkActivity.class);
			intent4.putExtra("remark_name", alias);
			intent4.putExtra("friend_id", user_id);
			startActivityForResult(intent4, 201);
			break;
		case R.id.no_longer_see_ta_ll:
			// Shielding (isShield 2) asks for confirmation first, while unshielding is sent at
			// once. Any value other than 2 sends "2".
			if (isShield == 2)
			{
				DialogHelper.getInstance().showConfirmDialog(this,
						getString(R.string.confirm_shelid_user),
						new DialogHelper.ConfirmListener()
				{
					
					@Override
					public void onCancel()
					{
						
					}
					
					@Override
					public void onConfirm()
					{
						updateShieldState("1");
					}
				});
			}
			else
			{
				updateShieldState("2");
			}
			break;
		
		case R.id.delete_friend:
			DialogHelper.getInstance().showConfirmDialog(this,
					getString(R.string.confirm_del_friend),
					new DialogHelper.ConfirmListener()
			{
				
				@Override
				public void onCancel()
				{
					
				}
				
				@Override
				public void onConfirm()
				{
					deleteFriend();
				}
			});
			break;
		case R.id.card_email:
			// email is the raw field, and the mask exists only in updateProfileCard's locals, so
			// this compares the real address against the mask text.
			if (!"*********@*****".equals(email))
			{
				email_dialog = DialogUtils.createEmailDialog(this, email, this);
				email_dialog.show();
			}
			break;
		case R.id.card_phone:
			if (!"***********".equals(tel))
			{
				phon_dialog = DialogUtils.createSendPhone2Dialog(this, tel, this);
				phon_dialog.show();
			}
			break;
		// Both choices of the phone dialog close it first; yes opens the dialer with the number
		// filled in.
		case R.id.yes:
			phon_dialog.cancel();
			Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));// 打开拨号界面
			this.startActivity(intent2);
			break;
		case R.id.no:
			phon_dialog.cancel();
			break;
		case R.id.yes_note:
			phon_dialog.cancel();
			Intent intent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));// 发送信息
			startActivity(intent3);
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops any voice playback before the activity is torn down.
		voiceView.stopPlayback();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendinfo);
		initViews();
		// Runs after initViews, so the title bar is already set up when the action button is
		// hidden.
		hideActionButton();
		
	}
	
	/**
	 * measure(0, 0) gives the content a measured height before it is ever shown, which the More
	 * click needs for its offset. The minimum width is a third of the shorter screen side. The
	 * background drawable is set together with outside-touchable so that taps outside close the
	 * popup.
	 */
	private PopupWindow createMorePopup()
	{
		if (mMorePop == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.pop_friend_info_more,null);
			view.measure(0, 0);
			
			view.setMinimumWidth(App.instance.getMinScreenSide() / 3);
			mMorePop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mMorePop.setBackgroundDrawable(new ColorDrawable(0));// 透明背景
			mMorePop.setOutsideTouchable(true);
			
			view.findViewById(R.id.set_remarkname_ll).setOnClickListener(this);
			view.findViewById(R.id.no_longer_see_ta_ll).setOnClickListener(this);
			view.findViewById(R.id.delete_friend).setOnClickListener(this);
			// A tap on the popup's own background, outside its rows, closes it.
			view.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if (mMorePop.isShowing())
					{
						mMorePop.dismiss();
					}
				}
			});
		}
		return mMorePop;
	}
	
}
