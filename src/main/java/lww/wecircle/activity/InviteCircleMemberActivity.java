/*
 * Shows the user's friends in a four-column grid so they can be invited into the circle named by
 * the launching intent, with a search box that narrows the grid. onRefresh2 queues loadFriends,
 * which refills friendList with circle members first and hands it to the adapter. The loading flag
 * makes onRefresh2 skip a new load until finishLoading clears it on an index-0 callback. Typing
 * runs filterFriends, which shows either the whole friendList or a filtered copy. An invite tap
 * posts to the server and, on success, marks that item and redraws.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.InviteCircleMemberAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XRecyclerView.XRecyclerView;
import lww.wecircle.view.XRecyclerView.ItemClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class InviteCircleMemberActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

	private XRecyclerView recyclerView;
	/**
	 * Full list from the last successful load. The adapter is built on this list and given it
	 * again after each load; items with member 1 come first and each group is sorted by
	 * sortFriends.
	 */
	private List<FrienddataItem> friendList;
	/**
	 * Reused buffer for search results; each filter run clears it before refilling.
	 */
	private List<FrienddataItem> filteredList;
	private InviteCircleMemberAdapter adapter;
	private Handler handler;
	private String circleId;
	private String circleName;
	/**
	 * Taken from the "type" extra; used only to choose which title-bar buttons appear.
	 */
	private int type;

	private EditText searchInput;
	private View clearButton;

	/**
	 * Set by onRefresh2 before a load and cleared only by finishLoading with index 0, so
	 * overlapping list requests are skipped.
	 */
	private boolean loading = false;

	private View.OnClickListener inviteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold a FrienddataItem, or this cast throws.
			FrienddataItem item = (FrienddataItem) v.getTag();
			inviteMember(item);
		}
	};

	ItemClickListener itemListener = new ItemClickListener() {

		@Override
		public void onItemLongClick(View view, int position, Object obj) {

		}
		@Override
		public void onItemClick(View view, int position, Object obj) {
			// Position 0 is ignored; only higher positions open a profile.
			if (position > 0) {
				// The item comes from the con_tv child's tag rather than a list index, so the
				// right friend opens whether friendList or filteredList is shown.
				View userId = view.findViewById(R.id.con_tv);
				final FrienddataItem item = (FrienddataItem) userId.getTag();
				if (item != null) {
					Intent intent = new Intent(InviteCircleMemberActivity.this, FriendInfoActivity.class);
					intent.putExtra("user_id", item.user_id);
					intent.putExtra("from_circle_id", circleId);
					intent.putExtra("from_circle_name", circleName);
					startActivity(intent);
				}
			}
		}
	};

	private TextWatcher searchWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// The clear button is visible only while the box holds text; filtering then runs on
			// every change.
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			}
			else
				clearButton.setVisibility(View.GONE);
			filterFriends(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Sorts in place by copying to an array, running Arrays.sort with FrienddataItem's natural
	 * ordering, and writing back. It returns the same list so calls can be chained as in
	 * loadFriends. Null, empty and single-item lists come back untouched.
	 */
	private List<FrienddataItem> sortFriends(List<FrienddataItem> members) {
		if (members != null && members.size() > 1) {
			FrienddataItem[] t = new FrienddataItem[members.size()];
			t = members.toArray(t);
			Arrays.sort(t);
			members.clear();
			members.addAll(Arrays.asList(t));
		}
		return members;
	}

	/**
	 * Posts circle_id and invite_user_id. On code "0" it sets the item's member to 2 and redraws
	 * without reordering the list; any other code shows the server's msg.
	 */
	private void inviteMember(final FrienddataItem item) {
		String address = App.BASE_URL + "/Hyhh/Circles/InviteUser";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		nameValuePairs.add(new BasicNameValuePair("invite_user_id", item.user_id));
		HttpRequester request = new HttpRequester(this, nameValuePairs, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int index) {
				try {
					if (obj != null) {
						JSONObject jsob = new JSONObject((String) obj);
						String code = jsob.getString("code");
						String info = jsob.getString("msg");
						if (code != null && code.equals("0")) {
							item.member = 2;
							adapter.notifyDataSetChanged();
							ToastUtils.showTextToast(InviteCircleMemberActivity.this, InviteCircleMemberActivity.this.getString(R.string.invite_suss), Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showTextToast(InviteCircleMemberActivity.this, info, Toast.LENGTH_SHORT);
						}
					}
					// Also ends the loading state and refresh indicators when the index is 0, even
					// though this is not a list load.
					finishLoading(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this);
		request.request(address);
	}

	/**
	 * Only index 0 ends loading. Other index values leave the flag set, so onRefresh2 starts no
	 * new load until an index-0 callback arrives.
	 */
	private void finishLoading(int index) {
		if (index == 0) {
			loading = false;
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();
		}
	}

	private void loadFriends(String circleId) {

		String address = App.BASE_URL + "/Hyhh/Circles/InviteFriendList";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		HttpRequester request = new HttpRequester(this, nameValuePairs, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int index) {
				try {
					if (obj != null) {
						JSONObject jsob = new JSONObject((String) obj);
						String code = jsob.getString("code");
						if (code != null && code.equals("0")) {
							// The clear button gets its listener only after the first successful
							// load.
							clearButton.setOnClickListener(InviteCircleMemberActivity.this);
							// The old list is cleared only on code "0", so a failed response keeps
							// what is shown.
							friendList.clear();
							String data = jsob.getString("data");
							JSONArray jsAry = new JSONArray(data);
							List<FrienddataItem> members = new ArrayList<FrienddataItem>();
							for (int k = 0; k < jsAry.length(); k++) {
								// nick_name is optional and defaults to empty. The other keys must
								// be present: a missing one throws, and the catch then skips
								// finishLoading.
								String nickname = "";
								if (jsAry.getJSONObject(k).has("nick_name"))
									nickname = jsAry.getJSONObject(k).getString("nick_name");
								FrienddataItem item = new FrienddataItem(jsAry.getJSONObject(k).getString("avatar"), nickname, jsAry.getJSONObject(k).getString("signa_ture"), jsAry.getJSONObject(k).getString("user_id"), jsAry.getJSONObject(k).getString("user_name"), jsAry.getJSONObject(k).getInt("member"), CommonUtils2.decodeText(InviteCircleMemberActivity.this, nickname));
								// Members are split off and put in front. For example, A(member
								// 0), B(1), C(2) gives members [B] and friendList [A, C], then [B,
								// A, C] once each part is sorted.
								if (item.member == 1) {
									members.add(item);
								} else {
									friendList.add(item);
								}
							}
							sortFriends(friendList);
							friendList.addAll(0, sortFriends(members));
							adapter.setMembers(friendList);
						}
					}
					finishLoading(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this);
		request.request(address);
	}

	private void filterFriends(final String s) {

		if (friendList != null) {
			// Trims the text and removes every space, so " li  si " becomes "lisi".
			final String keyword = s.trim().replaceAll(" ", "");
			// Posted to the list's view so it runs on the UI thread; friendList is read when the
			// runnable runs, not when it was posted.
			recyclerView.post(new Runnable() {
				public void run() {
					filteredList.clear();
					if (keyword != null && keyword.length() > 0) {
						try {
							for (int i = 0; i < friendList.size(); i++) {
								FrienddataItem member = friendList.get(i);
								// Case-sensitive substring match on nick_name first, then on
								// pinyin when present; an item is added at most once.
								if (member.nick_name.contains(keyword)) {
									filteredList.add(member);
								} else if (member.pinyin != null && member.pinyin.contains(keyword)) {
									filteredList.add(member);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Only an empty keyword brings back the full list. A non-empty keyword with no
					// matches shows an empty filteredList with the keyword set.
					if (filteredList.size() <= 0 && keyword.length() <= 0) {
						adapter.setKeyword(null);
						adapter.setMembers(friendList);
					} else {
						adapter.setKeyword(keyword);
						sortFriends(filteredList);
						adapter.setMembers(filteredList);
					}
				}
			});
		}
	}

	private void initViews() {

		setTitleTextNoColor(getString(R.string.invitefriendtoaddcircle), 9);
		// Throws if the intent has no extras; a missing "type" reads as 0.
		type = getIntent().getExtras().getInt("type");
		// 2 shows only a right "next" icon, 1 a right "accomplish" text, 0 only a back icon; any
		// other value shows both back and next.
		if (type == 2) {
			setTitleRightIcon(R.drawable.next, false, this);
		} else if (type == 1) {
			setTitleRight(0, R.string.accomplish, true, this);
		} else if (type == 0) {
			setTitleLeftIcon(R.drawable.title_back, true, this);
		} else {
			setTitleLeftIcon(R.drawable.title_back, true, this);
			setTitleRightDrawableLeft(R.drawable.next, R.string.next, true, this);
		}

		handler = new Handler();

		filteredList = new ArrayList<FrienddataItem>();

		recyclerView = (XRecyclerView) findViewById(R.id.invitecirclememberlist);

		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setHint(R.string.input_friend_name);
		clearButton = findViewById(R.id.delete_input);

		friendList = new ArrayList<FrienddataItem>();
		GridLayoutManager lm = new GridLayoutManager(this, 4);
		recyclerView.setLayoutManager(lm);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLaodingMoreProgressStyle(7);
		recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		recyclerView.setPullRefreshEnabled(true);
		// Load-more is off, which matches the empty onLoadMore.
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setLoadingListener(this);
		adapter = new InviteCircleMemberAdapter(this, friendList, inviteClickListener);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemListener(itemListener);


		// The keys differ in case ("circleId" and "circlename"), and the same keys are sent on by
		// onClick.
		circleId = getIntent().getExtras().getString("circleId");
		circleName = getIntent().getExtras().getString("circlename");

		// Starts a refresh from code; onRefresh2 is this activity's refresh callback.
		recyclerView.refresh();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onRefresh2() {
		// The flag is checked when the runnable runs, 200 ms later, so refreshes queued before a
		// load starts produce only one request.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!loading) {
					loading = true;
					loadFriends(circleId);
				}
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.titleleft:
			onBackPressed();
			break;

		case R.id.titleright:
			// If CircleNewsActivity is already open, an update broadcast carries the circle id and
			// name back to it. Otherwise circle news is opened through IntentRouter. Both paths
			// finish this screen.
			if (hasActivity(CircleNewsActivity.class)) {
				intent = new Intent("cn.wec.create.circle.update");
				intent.putExtra("circleId", circleId);
				intent.putExtra("circlename", circleName);
				// The result code passed here is the layout resource id.
				InviteCircleMemberActivity.this.setResult(R.layout.invitecirclemember, intent);
				this.sendBroadcast(intent);
			} else {
				InviteCircleMemberActivity.this.setResult(R.layout.invitecirclemember);
				new IntentRouter(this).toCircleNews(circleId, circleName, "0", 2).start();
			}
			finish();
			break;

		case R.id.delete_input:
			// Clearing the text also fires searchWatcher, which hides the button and restores the
			// full list.
			searchInput.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitecirclemember);
		initViews();
		hideActionButton();
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
