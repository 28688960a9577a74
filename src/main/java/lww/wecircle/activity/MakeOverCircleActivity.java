/*
 * Lets the user pick one member of a circle to hand the circle over to, then opens the validation
 * screen with that choice. initViews reads the circle_id extra, wires the search box, letter side
 * bar and list, and calls loadMemberList. The response handler of that request rebuilds members
 * without the current user, normalizes each pinyin and shows the list through sortByPinyin. Typing
 * filters members into searchResults by regex on the UI thread, and tapping a row marks it in
 * seltag and stores selectedUserId. The right title button starts
 * MakeOverCircleSafeValidateActivity for request 320, and a "moble" value of "1" in its result is
 * passed back to this screen's caller before it finishes.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.CircleMemberAdapter;
import lww.wecircle.datamodel.CircleMemberData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.SideBar;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.SystemBarUtils;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MakeOverCircleActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	private CircleMemberAdapter adapter;
	/**
	 * User id of the member marked in the list; null until a row is tapped and reset to null on
	 * each pull-to-refresh, and the confirm button refuses to proceed while it is null.
	 */
	private String selectedUserId;
	private XListView listView;
	private SideBar sideBar;
	private EditText searchInput;
	private TextView pinyinDialog;
	private View clearButton;
	private Handler refreshHandler; //for update

	/**
	 * members holds every loaded member except the current user; searchResults is refilled from
	 * members on each search, and both are reordered in place by sortByPinyin.
	 */
	private ArrayList<CircleMemberData> members, searchResults;
	private String circleId = "";
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Only positions strictly between the first and the last row are members; position 0
			// is the list header, as the side bar's setSelection(position + 1) also assumes, and
			// the last position is excluded too.
			if (i > 0 && i < adapterView.getCount() - 1) {
				View selectView = view.findViewById(R.id.select_img);

				// The row's member is read from the tag of its select_img view; clearing seltag on
				// every member first leaves at most one member carrying 1.
				CircleMemberData user = (CircleMemberData) selectView.getTag();
				for (CircleMemberData userTemp : members) {
					userTemp.seltag = 0;
				}
				user.seltag = 1;
				selectedUserId = user.user_id;
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private ArrayList<CircleMemberData> sortByPinyin(ArrayList<CircleMemberData> circleMemberDatas) {
		// Arrays.sort uses the natural ordering of CircleMemberData, and lists of 0 or 1 elements
		// skip it. The list is refilled in place, so the caller's list object is also the one
		// returned.
		if (circleMemberDatas != null && circleMemberDatas.size() > 1) {
			CircleMemberData[] arr = circleMemberDatas.toArray(new CircleMemberData[circleMemberDatas.size()]);
			Arrays.sort(arr);
			circleMemberDatas.clear();


			circleMemberDatas.addAll(Arrays.asList(arr));
		}

		ArrayList<CircleMemberData> L = new ArrayList<CircleMemberData>();
		ArrayList<CircleMemberData> H = new ArrayList<CircleMemberData>();

		// Splits the list into members whose pinyin starts with a Latin letter and all others,
		// puts the letters first and keeps the sorted order within each group; e.g. sorted pinyin
		// [#, an, bo] becomes [an, bo, #]. Each pinyin must be non-empty or substring(0, 1)
		// throws.
		for (int j = 0; j < circleMemberDatas.size(); j++) {
			if (circleMemberDatas.get(j).pinyin.substring(0, 1).matches("[A-Za-z]")) {
				L.add(circleMemberDatas.get(j));
			} else {
				H.add(circleMemberDatas.get(j));
			}
		}

		circleMemberDatas.clear();
		circleMemberDatas.addAll(L);
		circleMemberDatas.addAll(H);
		L.clear();
		H.clear();

		return circleMemberDatas;
	}

	private void initViews() {
		// The extras must carry circle_id; it is sent with the member request and forwarded to the
		// validation screen.
		circleId = getIntent().getExtras().getString("circle_id");

		setTitleTextNoColor(getString(R.string.select_zhuangrang_circle_friend), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.login_reg), true, this);

		refreshHandler = new Handler();
		members = new ArrayList<CircleMemberData>();
		searchResults = new ArrayList<CircleMemberData>();
		listView = (XListView) findViewById(R.id.friendlist);
		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setHint(getString(R.string.input_friend_name));

		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(MakeOverCircleActivity.this);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		pinyinDialog = (TextView) findViewById(R.id.elvoto_friends_pinying_dialog);
		sideBar.setTextView(pinyinDialog);

		// Height in pixels of a bottom bar, supplied by the launching screen; 0 when absent.
		final int bottomtitleHeight = getIntent().getExtras().getInt("buttomtitleHeight", 0);

		// Posted rather than run now so that getHeight() of the title and search bar is read after
		// the views are laid out; called now, those heights would still be 0. The list gets the
		// short screen side as width and, as height, the long side minus bottom bar, title, status
		// bar and search bar, e.g. 1920 - 100 - 150 - 75 - 120 = 1475, with a further 96 taken off
		// when hasSmartBar() is true.
		handler.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams layoutParams = null;
				if (SystemBarUtils.hasSmartBar()) {
					layoutParams = new FrameLayout.LayoutParams(((App) getApplication()).getMinScreenSide(),
							((App) getApplication()).getMaxScreenSide()
									- bottomtitleHeight
									- findViewById(R.id.title).getHeight()
									- CommonUtils2.getStatusBarHeight(MakeOverCircleActivity.this)
									- findViewById(R.id.search_bar).getHeight()
									- 96);
				} else {
					layoutParams = new FrameLayout.LayoutParams(((App) getApplication()).getMinScreenSide(),
							((App) getApplication()).getMaxScreenSide()
									- bottomtitleHeight
									- findViewById(R.id.title).getHeight()
									- CommonUtils2.getStatusBarHeight(MakeOverCircleActivity.this)
									- findViewById(R.id.search_bar).getHeight());
				}

				listView.setLayoutParams(layoutParams);
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterTouchListener() {

			@Override
			public void onLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no member starts with the touched letter,
				// and the list is then left where it is.
				if (position > -1) {
					listView.setSelection(position + 1);// 跳过列表头部
				}

			}
		});

		// The response handler of this request calls adapter.setMembers, relying on adapter being
		// assigned on the next line before the response is handled.
		loadMemberList();
		adapter = new CircleMemberAdapter(this, listView, members, null);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		// Pull-to-load-more is off because all members come in one page, so onLoadMore stays
		// empty; pull-to-refresh still calls onRefresh2.
		listView.setPullLoadEnable(false);

		listView.setXListViewListener(MakeOverCircleActivity.this);
		listView.setOnItemClickListener(itemClickListener);
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		private void filterMembers(final String keyword) {
			if (members != null) {
				// Spaces are removed everywhere, not just trimmed, so "a b" searches for "ab".
				final String _keyword =  keyword.trim().replaceAll(" ", "");
				// Posted to the list's queue so filtering and adapter updates run on the UI thread
				// after the text change event completes.
				listView.post(new Runnable() {
					@Override
					public void run() {
						searchResults.clear();

						if (_keyword != null && _keyword.length() > 0) {
							try {
								// The keyword is used as a regular expression, once unanchored and
								// once anchored at the start; input such as "(" fails to compile,
								// the exception is caught and searchResults stays empty.
								Pattern p1 = Pattern.compile(_keyword);
								Pattern p2 = Pattern.compile("^" + _keyword);
								for (int i = 0; i < members.size(); i++) {
									CircleMemberData userTemp = members.get(i);
									if (userTemp.match(p1, p2)) {
										searchResults.add(userTemp);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// 无搜索结果且搜索框为空的情况
						if (searchResults.size() <= 0 && _keyword.length() <= 0) {
							// Reached only when the box is empty, and the full member list is
							// shown with no highlight. A non-empty keyword with no matches takes
							// the else branch and shows an empty list.
							adapter.setKeyword(null);
							adapter.setMembers(sortByPinyin(members));
						} else {
							adapter.setKeyword(_keyword);
							adapter.setMembers(sortByPinyin(searchResults));
						}
					}
				});
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the box has text, and every change, including
			// clearing it, reruns the filter.
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);

			} else {
				clearButton.setVisibility(View.GONE);
			}
			filterMembers(s.toString());
		}
	};

	private void loadMemberList() {
		// Requests page 1 with a page size of 1000, so at most 1000 members are loaded in one
		// call.
		String url = App.BASE_URL + "/Hyhh/Circles/GetCircleMemberList";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", "1000"));

		HttpRequester request = new HttpRequester(MakeOverCircleActivity.this, params, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object data, int iFlag) {
						ArrayList<CircleMemberData> membersTemp = new ArrayList<>();

						try {
							if (data != null) {
								// 微圈成员的详细信息
								JSONObject json = new JSONObject((String) data);
								String code = json.getString("code");
								// Only code "0" counts as success; any other code shows the
								// server's msg, leaves members as it was and shows that list again
								// below.
								if (code != null && code.equals("0")) {

									// 清空数据
									membersTemp.clear();
									// members is emptied only on success, just before the new list
									// is parsed, so a failed reload keeps the old members.
									MakeOverCircleActivity.this.members.clear();

									String subJson = json.getString("data");
									JSONObject object = new JSONObject(subJson);
									String infos = object.getString("member_info");
									JSONArray array = new JSONArray(infos);

									// 获取朋友列表
									CircleMemberData friend;

									for (int i = 0; i < array.length(); i++) {
										// The signed-in user is left out, so a circle whose only
										// member is that user shows the noone view.
										if (!array.getJSONObject(i).getString("user_id").equals(UserInfo.getInstance().user_id)) {
											friend = new CircleMemberData();
											friend.user_id = array.getJSONObject(i).getString("user_id");
											friend.name = array.getJSONObject(i).getString("nick_name");
											friend.headimg = array.getJSONObject(i).getString("avatar");
											friend.level = array.getJSONObject(i).getInt("level");
											friend.isFriend = array.getJSONObject(i).getInt("is_friend");
											friend.joinTime = array.getJSONObject(i).getInt("add_time");
											// add_time is taken as seconds and narrowed to int
											// before formatting.
											friend.quanling = TimeUtil.formatDateTimeFromSeconds(MakeOverCircleActivity.this, (int) friend.joinTime);
											// 昵称拼音
											friend.pinyin = CommonUtils2.decodeText(MakeOverCircleActivity.this,
													array.getJSONObject(i).getString("nick_name"));
											membersTemp.add(friend);
										}
									}

								} else {
									String msg = json.getString("msg");
									ToastUtils.showTextToast(MakeOverCircleActivity.this, msg, Toast.LENGTH_SHORT);
								}
							}

							// A pinyin that is empty or does not start with a Latin letter becomes
							// "#". This keeps sortByPinyin's substring(0, 1) valid and groups such
							// names at the end. It runs for both success and failure responses,
							// and the adapter is then reset from members.
							if (membersTemp != null && membersTemp.size() > 0) {
								for (CircleMemberData member : membersTemp) {
									if (member.pinyin.length() > 0) {
										if (!member.pinyin.substring(0, 1).matches("[a-zA-Z]")) {
											member.pinyin = "#";
										}
									} else {
										member.pinyin = "#";
									}

									members.add(member);
								}

								membersTemp.clear();
							}

							// 根据昵称，先排列以人名的各个ListView的选项，将 #号的排列到后面
							adapter.setMembers(sortByPinyin(members));

							AppLog.info("MakeOverCircleActivity", "friendlistAll.size()=" + members.size());
							// The noone view appears only when no members are left after the
							// current user is filtered out.
							findViewById(R.id.noone).setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
							// Ends the pull-to-refresh animation; a JSON exception above skips
							// this step and the adapter update.
							stopListRefresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, MakeOverCircleActivity.this);
		request.request(url);
	}

	private void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 320 is the request code used for MakeOverCircleSafeValidateActivity in onClick. Only a
		// result whose moble extra is "1" is passed on, and this screen then closes with RESULT_OK
		// as well.
		switch (requestCode) {
			case 320:
				if (resultCode == RESULT_OK) {
					String result = data.getExtras().getString("moble");

					if (result.equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("moble", "1");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleleft:
				finish();
				break;
			case R.id.titleright: {
				// circleId and user_id are the extra names MakeOverCircleSafeValidateActivity
				// reads.
				if (selectedUserId != null && circleId != null) {
					Intent intent = new Intent(MakeOverCircleActivity.this, MakeOverCircleSafeValidateActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("user_id", selectedUserId);
					startActivityForResult(intent, 320);
				} else {
					ToastUtils.showTextToast(MakeOverCircleActivity.this,
							getString(R.string.select_make_over_frienf), Toast.LENGTH_SHORT);
				}
			}
			break;
			case R.id.delete_input:
				// Setting empty text also fires searchWatcher, which restores the full member
				// list.
				searchInput.setText("");
				clearButton.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onRefresh2() {
		// Reloads after a 200 ms delay and clears the selection, because the reload builds new
		// member objects with no row marked.
		refreshHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MakeOverCircleActivity.this.loadMemberList();
				// 置空
				selectedUserId = null;
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecirclefriends);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
