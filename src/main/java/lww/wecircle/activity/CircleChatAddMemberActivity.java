/*
 * Lets the user pick people and then acts on the pick according to the integer mode in the Intent
 * extras: creating a group chat, adding to or removing from a group, returning the picks to the
 * caller, or inviting them to a video meeting. The people come from the circle's members, fetched
 * page by page (or taken from a preset list in mode 3), or from the friend list when the circle id
 * is "1". Loaded people collect in allMembers, which is copied into shownMembers for display; a
 * local text filter or a remote search replaces shownMembers with a subset. A list view and a
 * four-column grid both display shownMembers, and a horizontal strip displays selectedMembers, the
 * running selection that every confirm action reads. Taps end in toggleMember or the strip's
 * remove handler, which keep selectedMembers, the confirm-button count and the strip in step.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.CircleMemberRecyclerAdapter;
import lww.wecircle.groupchat.GroupChatDao;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.CircleChatDetails;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.CircleMember2;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.GroupChatData;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.MeetingHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.RoundImageView;
import lww.wecircle.view.SideMenuView;
import lww.wecircle.view.XListView;
import lww.wecircle.view.XRecyclerView.XRecyclerView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the title buttons and the clear-search icon, and takes refresh and load-more
 * callbacks from both the list view and the grid.
 */
public class CircleChatAddMemberActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, XRecyclerView.LoadingListener {
	private final String TAG = "CircleChatAddMemberActivity";
	/**
	 * Page size sent to the member and search endpoints; in loadMembers a page shorter than this
	 * marks the end of the member list.
	 */
	private final int PAGE_SIZE = 100;

	private String circleId;
	private String circleName;
	private String groupId;
	/**
	 * Mode from the Intent that picks the title, the selection ceiling, the group_id request
	 * parameter and the confirm action: 1 creates a group, 2 adds to a group, 3 removes from a
	 * group, 4/5/8 return the selection, 6 returns one tapped member at once, 7 invites to a
	 * meeting.
	 */
	private int type;
	/**
	 * Only its loading flag is read or written here, so a second pull-refresh cannot start while
	 * one is still running.
	 */
	private UrlReqPaginationParam pagination;
	/**
	 * Every person loaded so far, across pages; filtering and clearing the search both rebuild
	 * shownMembers from this list.
	 */
	private List<CircleMember2> allMembers;
	/**
	 * Rows that the list and the grid both display; it is cleared and refilled in place, never
	 * reassigned, so it stays the same instance handed to the grid adapter in initViews.
	 */
	private List<CircleMember2> shownMembers;
	/**
	 * Scratch list for filterMembers, rebuilt on each non-empty keyword.
	 */
	private List<CircleMember2> filteredMembers;
	/**
	 * Results of the last remote search, kept so they can be removed from and appended to
	 * shownMembers.
	 */
	private List<CircleMember2> searchMembers;
	/**
	 * Mode 3 only: the group's current members passed by the caller, which loadMembers uses in
	 * place of a network fetch.
	 */
	private ArrayList<CircleChatDetails.Members> presetMembers;

	private InputMethodManager inputManager;
	private XListView listView;
	private EditText searchEdit;
	private View deleteView;
	private Dialog maxDialog;
	/**
	 * Runs the 200 ms delayed refresh and load-more work and posts strip updates after list
	 * refreshes.
	 */
	private Handler handler13;
	/**
	 * Selection ceiling set in setupUi; modes not named there, such as 3, keep the default 0.
	 */
	private int maxCount;
	/**
	 * Size of selectedMembers as of the last updateConfirmButton call; the confirm click reads it
	 * to ignore an empty selection.
	 */
	private int selectedCount;
	private MemberListAdapter listAdapter;
	private CircleMemberRecyclerAdapter memberAdapter;
	private SelectedMemberAdapter selectedAdapter;
	/**
	 * True when selectedCount has reached maxCount; a list tap on an unchecked row then shows
	 * maxDialog instead of selecting.
	 */
	private boolean isFull;
	/**
	 * Entries stay here while a search is active and are matched by user_id in getView to check
	 * the row.
	 */
	private List<CircleMember2> extraSelected;// 搜索时额外的选择好友列表

	/**
	 * Next page to request from the member endpoint; it advances on every non-null response, and
	 * remote search sends page - 1.
	 */
	private int page = 1;
	/**
	 * Turns false when a page comes back short, on the "2440" code, or right away in mode 3; it
	 * gates load-more and remote search.
	 */
	private boolean hasMore = true;
	private Gson gson;

	private LinearLayout searchLayout;
	private RelativeLayout searchHorizontalLayout;
	private RecyclerView selectedRecycler;
	private TextView searchView,selectAllView;
	private XRecyclerView membersRecycler;

	private int memberCount;
	/**
	 * True from searchMembersRemote until the search text is emptied; while set, list taps are
	 * recorded in extraSelected and getView keeps those entries.
	 */
	private boolean searching = false;

	private String cardName;
	private String cardAvatar;

    private String meetingId;
    private String meetingPwd;

	/**
	 * The selection every confirm action reads; modes 4, 5 and 8 start it from the caller's
	 * headList, and most checks against it use CircleMember2 equality.
	 */
	private List<CircleMember2> selectedMembers;
    private YesNoDialog noticeDialog;
    private ArrayList<CircleMember2> addedMembers;
    /**
     * Passed on to the chat screen after a group is created.
     */
    private String circlePic;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * All extras are read before any view is built because setupUi needs type, circleId and
	 * memberCount to set the ceiling and start the first load; getIntent().getExtras() must not be
	 * null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_circlechat_addmember);

		cardName = getIntent().getExtras().getString("circle_card_name");
		cardAvatar = getIntent().getExtras().getString("circle_card_avatar");

		circleId = getIntent().getExtras().getString("circle_id");
		circleName = getIntent().getExtras().getString("circle_name");
		circlePic = getIntent().getExtras().getString("circle_pic");

		groupId = getIntent().getExtras().getString("group_id");

		memberCount = getIntent().getExtras().getInt("membersList.size");

		type = getIntent().getExtras().getInt("type");
		// Mode 3 works on the caller's member list instead of the server, so loadMembers needs
		// this list to be present in that mode.
		if (type == 3) {
			presetMembers = getIntent().getExtras().getParcelableArrayList("membersList");
		}

        // A meeting id from the caller makes the mode 7 confirm invite into that meeting instead
        // of creating a new one.
        if (getIntent().hasExtra("meeting_id")) {
            meetingId = getIntent().getExtras().getString("meeting_id");
            meetingPwd = getIntent().getExtras().getString("pwd");
        }

		gson = new Gson();
		allMembers = new ArrayList<CircleMember2>();
		shownMembers = new ArrayList<CircleMember2>();
		filteredMembers = new ArrayList<CircleMember2>();
		searchMembers = new ArrayList<CircleMember2>();
		extraSelected = new ArrayList<CircleMember2>();
		selectedMembers = new ArrayList<>();

		// Modes 4, 5 and 8 resume the caller's earlier selection; the headList extra must be a
		// serializable list, as addAll throws on null.
		if (type == 4 || type == 5 || type == 8) {
			List<CircleMember2> headList = (List<CircleMember2>) getIntent().getSerializableExtra("headList");
			selectedMembers.addAll(headList);
		}

		// Built once here and only shown later, when a list tap would go past maxCount.
		maxDialog = CommonUtils2.showNoticeDialog(this, R.string.circle_addmember_ceiling, this);
		handler13 = new Handler();

		pagination = new UrlReqPaginationParam(1, PAGE_SIZE, true, false, 0);
		inputManager = (InputMethodManager) CircleChatAddMemberActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views must exist before listeners attach to them, and setupUi runs last because it can
		// start the first network load.
		initViews();
		initListeners();
		setupUi();
	}

	/**
	 * Dismissing the meeting-error dialog before the window goes away keeps Android from reporting
	 * a leaked window.
	 */
	@Override
	protected void onDestroy() {
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Sets the title and confirm label for the mode, fixes maxCount, configures the list and
	 * starts the first load.
	 */
	private void setupUi() {
		if (type == 1) {
			setTitleText(getString(R.string.add_circlechat_member));
		} else if (type == 2) {
			setTitleText(getString(R.string.recommand));
		} else if (type == 3) {
			setTitleText(getString(R.string.remove));
		} else if (type == 4 || type == 8) {
			setTitleText(getString(R.string.selhongbao_to_friends));
		} else if (type == 5 || type == 6) {
			setTitleText(getString(R.string.a_remind));
		} else if (type == 7) {
			setTitleText(getString(R.string.invitemembers));
		}
		setTitleLeftText(getString(R.string.string_cropimage_cancel), R.drawable.title_back, true, this);
		// Mode 6 has no confirm button because tapping a row returns that member straight away.
		if (type != 6) {
			setTitleRightTextColor(String.format(getString(R.string.confirm_number), ""), Color.parseColor("#c9eaff"), true, this);
		}

		// Example for mode 2: with memberCount 50 the ceiling is 199 - 50 + 1 = 150; modes 5, 6
		// and 8 are effectively unlimited, and since isFull is only computed for a non-zero count,
		// a ceiling of 0 in mode 3 never turns it on.
		if (type == 1) {
			maxCount = 199;
		} else if (type == 4  || type == 7) {
            maxCount = 200;
		} else if (type == 2) {
			maxCount = 199 - memberCount + 1;
		} else if (type == 5 || type == 6 || type == 8) {
			maxCount = Integer.MAX_VALUE;
		}

		searchEdit.setHint(getString(R.string.input_friend_name));

		listAdapter = new MemberListAdapter();
		listView.setAdapter(listAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setXListViewListener(this);

		// Circle id "1" means the friend list, which loads through pull-to-refresh (onRefresh2)
		// with load-more off; startRefresh begins that first refresh.
		if ("1".equals(circleId)) {
			if (type != 5 && type != 6) {
				setTitleText(getString(R.string.sel_friend));
			}
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(false);
			listView.startRefresh();
			membersRecycler.setPullRefreshEnabled(true);
			membersRecycler.setLoadingMoreEnabled(false);
		} else {
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(true);
			membersRecycler.setPullRefreshEnabled(false);
			membersRecycler.setLoadingMoreEnabled(true);
			listView.getXListViewFooter().setVisibility(View.GONE);
			loadMembers();
		}
	}

	/**
	 * Finds the views, sets up the selected-member strip and the four-column member grid, and
	 * wires grid taps into the shared selection.
	 */
	private void initViews() {
		selectedRecycler = (RecyclerView) findViewById(R.id.circlechat_addmember_horiscrlistview);
		searchLayout = (LinearLayout) findViewById(R.id.circlechat_addmember_ll_edt);
		searchHorizontalLayout = (RelativeLayout) findViewById(R.id.circlechat_addmember_rl_horiscrview);
		searchView = (TextView) findViewById(R.id.circlechat_addmember_tv_search);

		selectedAdapter = new SelectedMemberAdapter();
		selectedRecycler.setAdapter(selectedAdapter);
		// One span with orientation 0 (horizontal) makes the selected strip a single scrolling
		// row.
		selectedRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, 0));

		listView = (XListView) findViewById(R.id.circlechat_addmember_listview);
		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		deleteView = findViewById(R.id.delete_input);

		selectAllView = (TextView) findViewById(R.id.sel_all);
		selectAllView.setOnClickListener(selectAllListener);
		// The Boolean tag records whether select-all is in effect; selectAllListener reads and
		// flips it and refreshLists resyncs it.
		selectAllView.setTag(false);

		membersRecycler = (XRecyclerView) findViewById(R.id.members_rv);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		membersRecycler.setLayoutManager(gridLayoutManager);

		membersRecycler.setRefreshProgressStyle(22);
		membersRecycler.setLaodingMoreProgressStyle(7);
		membersRecycler.setArrowImageView(R.drawable.iconfont_downgrey);
		membersRecycler.setPullRefreshEnabled(true);
		membersRecycler.setLoadingMoreEnabled(true);
		membersRecycler.setLoadingListener(this);

		memberAdapter = new CircleMemberRecyclerAdapter(this);
		membersRecycler.setAdapter(memberAdapter);
		memberAdapter.setMembers(shownMembers);
		// Grid taps flip the member's flag first and let toggleMember add or remove by the new
		// value; the ceiling check and search bookkeeping sit in the list's row click instead.
		memberAdapter.setOnMemberActionListener(new CircleMemberRecyclerAdapter.OnMemberActionListener() {
			@Override
			public void onMemberClick(View view, int position, Object item) {
				CircleMember2 member = (CircleMember2) item;
				member.setCheck(!member.isCheck());
				toggleMember(member);
				toggleSelectedBar(selectedMembers.size(), true);
			}

			@Override
			public void onMemberLongClick(View view, int position, Object item) {

			}
		});
		// Mode 6 has no side menu, so only the list view is ever switched on there.
		if (type != 6) {
			addSideMenu();
		}
	}

	/**
	 * Adds the list/grid switch only once; a view already carrying the sidemenu id is reused as
	 * is.
	 */
	private void addSideMenu() {
		View sideMenuView = findViewById(R.id.sidemenu);
		ViewGroup baseView = (ViewGroup) findViewById(R.id.base);
		if (sideMenuView == null) {
			sideMenuView = new SideMenuView(this);
			sideMenuView.setId(R.id.sidemenu);
			sideMenuView.setVisibility(View.GONE);
			((SideMenuView) sideMenuView).setSideListener(sideMenuListener);
			baseView.addView(sideMenuView);
		}
	}

	/**
	 * Posted so it runs after the current layout pass; the menu slides in only on its first
	 * showing, placed 126dp in from the short screen side and 105dp up from the long side.
	 */
	private void adjustSideMenu() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SideMenuView sideMenuView = (SideMenuView) findViewById(R.id.sidemenu);
				if (sideMenuView != null && sideMenuView.isFirstShow()) {
					int max = App.getInstance().getMinScreenSide();

                    int left = max - CommonUtils2.dpToPx(CircleChatAddMemberActivity.this, 126.0);

					int top = App.getInstance().getMaxScreenSide() - CommonUtils2.dpToPx(CircleChatAddMemberActivity.this, 105.0);
					sideMenuView.setSideText(getResources().getString(R.string.only_show_nickname)).setAnimationBounds(max, left, top, top).slideIn();
				}
			}
		});
	}

	/**
	 * Flips between model 1 (list) and model 2 (grid); any model other than 1 switches to 1.
	 */
	View.OnClickListener sideMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SideMenuView sideMenuView = (SideMenuView) findViewById(R.id.sidemenu);
			int model = sideMenuView.getModel();
			switchMode(model == 1 ? 2 : 1);
		}
	};

	/**
	 * A tag of true means everything shown is selected, so the click clears; false means the click
	 * selects everything shown.
	 */
	View.OnClickListener selectAllListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            boolean tag = (boolean) v.getTag();
            ((TextView) v).setText(getResources().getString(tag? R.string.sel_all : R.string.cancel_sel_all));

            // Select-all covers shownMembers only: with 10 loaded and a filter showing 3, just
            // those 3 are added, and the other 7 keep their state.
            if (!tag) {
                for (CircleMember2 member : shownMembers) {
                    member.setCheck(true);
                    addIfAbsent(selectedMembers, member);
                }
                refreshLists();
                updateConfirmButton();
                updateSelectedBar();
                if (selectedMembers.size() > 0) {
                    selectedRecycler.smoothScrollToPosition(selectedMembers.size() - 1);
                }
            } else {
                // Clearing empties the whole selection, including members that are not currently
                // shown, and resets the flag of every selected member.
                for (CircleMember2 member : selectedMembers) {
                    member.setCheck(false);
                }
                selectedMembers.clear();
                for (CircleMember2 member : shownMembers) {
                    member.setCheck(false);
                }
                refreshLists();
                updateConfirmButton();
                updateSelectedBar();
            }

            // 控制是否隐藏“已选择列表”
            toggleSelectedBar(selectedMembers.size(), true);
            // Stores the new state for the next click; it overwrites the tag that refreshLists set
            // a moment earlier.
            v.setTag(!tag);
		}
	};

	/**
	 * Fetches the friend list, builds FrienddataItem entries, caches them in the database and
	 * hands them to onFriendsLoaded; responses with resID 1 are ignored.
	 */
	private void loadFriendList()
	{
        String url = App.BASE_URL + "/Hyhh/Contacts/FriendList";
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        HttpRequester request = new HttpRequester(this, param, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int resID) {
                if (resID != 1) {
                    try {

                        if (null != obj) {
                            JSONObject jsonObj = new JSONObject((String) obj);
                            String code = jsonObj.getString("code");
                            List<FrienddataItem> friendList = new ArrayList<FrienddataItem>();
                            if (code != null && code.equals("0")) {
                                {
                                    String data = jsonObj.getString("data");
                                    JSONArray ary = new JSONArray(data);
                                    for (int i = 0; i < ary.length(); i++) {
                                        String nickname = ary.getJSONObject(i).getString("nick_name");
                                        FrienddataItem item = new FrienddataItem(new mObject(UserInfo.getInstance().user_id),
                                                ary.getJSONObject(i).getString("avatar"),
                                                nickname ,
                                                ary.getJSONObject(i).getString("signa_ture"),
                                                ary.getJSONObject(i).getString("user_id"),
                                                ary.getJSONObject(i).getString("user_name"),
                                                CommonUtils2.decodeText(CircleChatAddMemberActivity.this,nickname),
                                                ary.getJSONObject(i).getInt("is_shield"),
                                                ary.getJSONObject(i).getInt("is_important"));
                                        item.alias = ary.getJSONObject(i).getString("alias");
                                        // Names whose sort key does not start with a letter, ↑ or
                                        // ☆ are grouped under "#"; for example a key starting with
                                        // "9" becomes "#".
                                        if (item.pinyin.length()>0 && !item.pinyin.substring(0, 1).matches("[a-zA-Z↑☆]"))
                                            item.pinyin = "#";

                                        friendList.add(item);
                                    }
                                    // Cached so later refreshes read from the database through
                                    // loadCachedFriends instead of calling the server.
                                    DatabaseManager.getInstance().saveFriends(friendList);
                                }

                            }else if(code.equals("2440")){
                            }
                            // Runs for any non-null response: on a non-"0" code the list is empty,
                            // so allMembers ends up empty, or holds only the current user in mode
                            // 4.
                            onFriendsLoaded(friendList);
                        }
                        // Stops the refresh indicators; an exception while parsing skips this call
                        // and leaves the pagination loading flag set.
                        finishLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, this);
        request.request(url);
	}

	/**
	 * Redraws all three views from the shared lists, then syncs the select-all label and tag with
	 * the check flags; with an empty shownMembers both checks pass, so the second wins and the
	 * label reads sel_all with tag false.
	 */
	private void refreshLists()
	{
		selectedAdapter.notifyDataSetChanged();
        memberAdapter.notifyDataSetChanged();
		listAdapter.notifyDataSetChanged();
        if (isAllSelected()) {
            selectAllView.setText(getResources().getString(R.string.cancel_sel_all));
            selectAllView.setTag(true);
        }
        if (isNoneSelected()) {
            selectAllView.setText(getResources().getString(R.string.sel_all));
            selectAllView.setTag(false);
        }
	}

    /**
     * Returns true for an empty list, as the loop never finds an unchecked row.
     */
    private boolean isAllSelected() {
        boolean allChecked = true;
        for (CircleMember2 member : shownMembers) {
            allChecked = member.isCheck() ? allChecked : false;
        }
        return allChecked;
    }

    /**
     * Also returns true for an empty list, so an empty screen counts as both all and none
     * selected.
     */
    private boolean isNoneSelected() {
        boolean noneChecked = true;
        for (CircleMember2 member : shownMembers) {
            noneChecked = member.isCheck() ? false : noneChecked;
        }
        return noneChecked;
    }

    /**
     * Wires the search box: typing filters locally, the search key asks the server, and emptying
     * the text restores the full list.
     */
    private void initListeners() {
        searchEdit.setHint(getString(R.string.input_friend_name));
        deleteView.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Emptying the text restores the full list, turns load-more back on for real
                // circles (not the friend list), ends search mode and shows the strip again if
                // anything is selected.
                if (arg0.toString().length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                    shownMembers.clear();
                    shownMembers.addAll(allMembers);
                    refreshLists();
                    listView.setPullLoadEnable(!"1".equals(circleId));
                    membersRecycler.setLoadingMoreEnabled(!"1".equals(circleId));
                    searching = false;
                    // 恢复初次进入状态
                    toggleSelectedBar(selectedMembers.size(), true);
                }
                // Runs for every text change; for empty text it only re-enables select-all, since
                // the full list was already restored above.
                filterMembers(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils2.hideSoftInputView(CircleChatAddMemberActivity.this,searchEdit);
                    // Only a circle with unloaded pages asks the server, since once everything is
                    // loaded the local filter over allMembers already covers every member.
                    if (!"1".equals(circleId) && hasMore) {
                        String keyword = searchEdit.getText().toString().trim();
                        if (keyword.length() > 0) {
                            searchMembersRemote(keyword);
                        }
                    }
                    // Returning true consumes the search action so the keyboard's default handling
                    // does not run.
                    return true;
                }
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search label hides the selected strip and shows the search box,
                // whatever the selection size.
                toggleSelectedBar(selectedMembers.size(), false);
            }
        });
    }

	/**
	 * Turns paging off, enters search mode, and asks the server for members matching the keyword;
	 * results are merged into shownMembers on success and the server message is toasted otherwise.
	 */
	protected void searchMembersRemote(String keyword) {
		listView.setPullLoadEnable(false);
		membersRecycler.setLoadingMoreEnabled(false);
		searching = true;

		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Chat/SearchCircleMember";
		List<NameValuePair> positionParam = new ArrayList<NameValuePair>();
		positionParam.add(new BasicNameValuePair("circle_id", circleId));
		positionParam.add(new BasicNameValuePair("keyword", keyword));
		// Sends the last page already fetched: after the first page loads, page is 2 and this
		// sends 1.
		positionParam.add(new BasicNameValuePair("page", "" + (page - 1)));
		// Modes 1, 4, 5, 6 and 7 send "-1", modes 2 and 3 send the group id, and mode 8 sends no
		// group_id at all.
		if (type == 1 || type == 4 || type == 5 || type == 6 || type == 7) {
			positionParam.add(new BasicNameValuePair("group_id", "-1"));
		} else if (type == 2 || type == 3) {
			positionParam.add(new BasicNameValuePair("group_id", groupId));
		}
		positionParam.add(new BasicNameValuePair("pagesize", "" + PAGE_SIZE));
		HttpRequester request = new HttpRequester(CircleChatAddMemberActivity.this, positionParam, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int resID) {
				if (null != obj) {
					try {
						showLoading(false, R.string.connecting);
						JSONObject jsonObj = new JSONObject((String) obj);

						String code = jsonObj.getString("code");
						if (code != null && code.equals("0")) {
							String data = jsonObj.getString("data");
							ArrayList<CircleMember> tmp = gson.fromJson(data, new TypeToken<List<CircleMember>>() {
							}.getType());

							ArrayList<CircleMember2> members = new ArrayList<CircleMember2>();
							for (CircleMember item : tmp) {
								// The current user is left out of the results except in mode 4.
								if (item.user_id.equals(UserInfo.getInstance().user_id) && type != 4) {
									continue;
								}
								members.add(new CircleMember2(item));
							}

							searchMembers.clear();
							searchMembers.addAll(members);

							// Results go after the rows already shown; removeAll first drops
							// entries equal to a result, so a result is not listed twice when
							// CircleMember2 equality matches it.
							shownMembers.removeAll(searchMembers);
							shownMembers.addAll(searchMembers);
							refreshLists();

						} else {
							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, this);
		request.request(url);
	}

	/**
	 * Keeps the allMembers entries whose nick_name contains the keyword, case-sensitive, after
	 * trimming and removing every space; for example "A b" matches names containing "Ab".
	 */
	private void filterMembers(String keyword) {
		keyword = keyword.trim().replaceAll(" ", "");
		if (keyword.length() == 0) {
            selectAllView.setEnabled(true);
		}else{
            listView.setPullLoadEnable(false);
            membersRecycler.setLoadingMoreEnabled(false);
			filteredMembers.clear();
			for (int i = 0; i < allMembers.size(); i++) {
				if (allMembers.get(i).circleMember.nick_name.contains(keyword)) {
					filteredMembers.add(allMembers.get(i));
				}
			}
            shownMembers.clear();
            shownMembers.addAll(filteredMembers);
            // Select-all is disabled when the filter matches nobody, so it cannot act on an empty
            // list.
            selectAllView.setEnabled(shownMembers.size()>0);
			refreshLists();
		}
	}

	/**
	 * The strip replaces the search box only when something is selected and visible is true;
	 * otherwise the search box shows.
	 */
	private void toggleSelectedBar(int count, boolean visible) {
		if (count <= 0 || !visible) {
			searchLayout.setVisibility(View.VISIBLE);
			searchHorizontalLayout.setVisibility(View.GONE);
		} else {
			searchLayout.setVisibility(View.GONE);
			searchHorizontalLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Modes 6 to 8 report RESULT_CANCELED on back.
		if (type == 6 || type == 7 || type == 8) {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	/**
	 * Routes clicks from the title's left and right buttons and from the clear-search icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft: {
			// Mode 6 hides the keyboard and waits 300 ms before going back through onBackPressed,
			// which sets RESULT_CANCELED; other modes cancel and finish at once.
			if (type == 6) {
				inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				handler.postDelayed(new Runnable() {
					public void run() {
						onBackPressed();
					}
				}, 300);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
			break;
		case R.id.titleright: {
			// An empty selection is ignored, except in modes 4, 5 and 8, which may hand an empty
			// list back.
			if (selectedCount == 0 && type != 4 && type != 5 && type != 8) {
				return;
			}
			if (type == 1) {
				createChatGroup();
			} else if (type == 2) {
				addMembersToGroup();
			} else if (type == 3) {
				removeMembersFromGroup();
			} else if (type == 4 || type == 5 || type == 8) {
				finishWithResult(RESULT_OK);
			} else if (type == 7) {
				if (StringUtils.isEmpty(meetingId)) {
					createMeeting();
				} else {
					joinMeeting();
				}
			}
		}
			break;
		case R.id.delete_input: {
			// Emptying the text fires the TextWatcher, which restores the full list and ends
			// search mode.
			searchEdit.setText("");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the selection under "headList", the same key onCreate reads, so the caller can pass
	 * it back in later.
	 */
	private void finishWithResult(int resultCode) {
		Intent intent = new Intent();
		if (resultCode == RESULT_OK) {
			intent.putExtra("headList", (Serializable) selectedMembers);
		}
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * Posts the circle id and the picked user ids to create a group chat; on success it stores the
	 * group locally, broadcasts the change, opens the chat screen and finishes. Two checked
	 * members with ids u1 and u2 give user_ids "u1,u2".
	 */
	private void createChatGroup() {
		String URL = App.BASE_URL + "/Hyhh/Chat/CreateChatGroup";
		showLoading(true, R.string.connecting);
		List<NameValuePair> positionParam = new ArrayList<NameValuePair>();
		positionParam.add(new BasicNameValuePair("circle_id", circleId));

		StringBuffer userIds = new StringBuffer();
		ArrayList<String> avatars = new ArrayList<>();

		// The user_ids list comes from the checked entries of selectedMembers, plus checked
		// extraSelected entries not already in it. Only the first two checked avatars are kept,
		// for use as group thumbnails.
		for (int i = 0; i < selectedMembers.size(); i++) {
			if (selectedMembers.get(i).isCheck) {
				userIds.append(selectedMembers.get(i).circleMember.user_id + ",");
				if (avatars.size() < 2) {
					avatars.add(selectedMembers.get(i).circleMember.avatar);
				}
			}
		}

		for (int i = 0; i < extraSelected.size(); i++) {
			if (extraSelected.get(i).isCheck && !selectedMembers.contains(extraSelected.get(i))) {
				userIds.append(extraSelected.get(i).circleMember.user_id + ",");
				if (avatars.size() < 2) {
					avatars.add(extraSelected.get(i).circleMember.avatar);
				}
			}
		}
		// Drops the trailing comma; the buffer must hold at least one id here or deleteCharAt
		// throws, which is why the confirm click returns on an empty selection.
		userIds.deleteCharAt(userIds.length() - 1);
		positionParam.add(new BasicNameValuePair("user_ids", userIds.toString()));

		HttpRequester request = new HttpRequester(this, positionParam, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int resID) {
				if (null != obj) {
					try {
						showLoading(false, R.string.connecting);

						JSONObject jsonObj = new JSONObject((String) obj);
						String code = jsonObj.getString("code");
						// Success needs both code "0" and result true; a missing result field
						// throws and is caught and printed below.
						boolean result = jsonObj.getBoolean("result");
						if ("0".equals(code) && result) {
							String data = jsonObj.getString("data");
							JSONObject dataJson = new JSONObject(data);
							String group_id = dataJson.getString("group_id");
							String group_name = dataJson.getString("group_name");
							//存储到本地群聊表中
							GroupChatDao groupChatDao=new GroupChatDao();
							GroupChatData groupChatData = new GroupChatData();
							groupChatData.circle_id = circleId;
							groupChatData.circle_name = circleName;
							groupChatData.group_id = group_id;
							groupChatData.user_id = UserInfo.getInstance().user_id;
							groupChatData.group_name = group_name;
							// The local row shows the user's card avatar first, then up to two
							// avatars of picked members.
							groupChatData.avatar1 = cardAvatar;
							if (avatars.size() > 0) {
								groupChatData.avatar2 = avatars.get(0);
							}
							if (avatars.size() > 1) {
								groupChatData.avatar3 = avatars.get(1);
							}

							groupChatDao.insertGroupChat(groupChatData);

							// Notifies receivers registered for the "groupchatchang" action that
							// the local group chat table changed.
							CircleChatAddMemberActivity.this.sendBroadcast(new Intent("groupchatchang"));
							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
							Intent intent = new Intent(CircleChatAddMemberActivity.this, CircleChatingActivity.class);
							intent.putExtra("group_name", group_name);
							intent.putExtra("group_id", group_id);
							intent.putExtra("circle_id", circleId);
							intent.putExtra("circle_name", circleName);
							intent.putExtra("circle_pic", circlePic);
							intent.putExtra("sendmessage", true);
							intent.putExtra("circle_card_name", cardName);
							intent.putExtra("circle_card_avatar", cardAvatar);
							startActivity(intent);

							// Finishes after starting the chat screen so going back from the chat
							// does not return to this picker.
							finish();
						} else {
							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, this);
		request.request(URL);
	}

	/**
	 * Sends the picked ids to add them to the existing group, using the same id-list rules as
	 * createChatGroup; on success it returns RESULT_OK and finishes, on failure it toasts and
	 * stays.
	 */
	private void addMembersToGroup() {
		String URL = App.BASE_URL + "/Hyhh/Chat/AddMembersIntoChatGroup";
		showLoading(true, R.string.connecting);
		List<NameValuePair> positionParam = new ArrayList<NameValuePair>();
		positionParam.add(new BasicNameValuePair("group_id", groupId));
		StringBuffer userIds = new StringBuffer();

		ArrayList<String> avatars = new ArrayList<>();

		for (int i = 0; i < selectedMembers.size(); i++) {
			if (selectedMembers.get(i).isCheck) {
				userIds.append(selectedMembers.get(i).circleMember.user_id + ",");
				if (avatars.size() < 2) {
					avatars.add(selectedMembers.get(i).circleMember.avatar);
				}
			}
		}

		for (int i = 0; i < extraSelected.size(); i++) {
			if (extraSelected.get(i).isCheck && !selectedMembers.contains(extraSelected.get(i))) {
				userIds.append(extraSelected.get(i).circleMember.user_id + ",");
				if (avatars.size() < 2) {
					avatars.add(extraSelected.get(i).circleMember.avatar);
				}
			}
		}

		userIds.deleteCharAt(userIds.length() - 1);
		positionParam.add(new BasicNameValuePair("user_ids", userIds.toString()));
		HttpRequester request = new HttpRequester(this, positionParam, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int resID) {
				if (null != obj) {
					try {
						showLoading(false, R.string.connecting);
						JSONObject jsonObj = new JSONObject((String) obj);
						String code = jsonObj.getString("code");
						boolean result = jsonObj.getBoolean("result");
						if ("0".equals(code) && result) {
							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, this);
		request.request(URL);
	}

	/**
	 * Sends the picked ids to remove them from the group; on success it updates the group's stored
	 * avatars from up to two removed members, broadcasts the change and returns RESULT_OK.
	 */
	private void removeMembersFromGroup() {
		String URL = App.BASE_URL + "/Hyhh/Chat/RemoveMembersFromChatGroup";
		showLoading(true, R.string.connecting);
		List<NameValuePair> positionParam = new ArrayList<NameValuePair>();
		positionParam.add(new BasicNameValuePair("group_id", groupId));
		StringBuffer userIds = new StringBuffer();

		ArrayList<String> avatars = new ArrayList<>();

		for (int i = 0; i < selectedMembers.size(); i++) {
			if (selectedMembers.get(i).isCheck) {
				userIds.append(selectedMembers.get(i).circleMember.user_id + ",");
				if (avatars.size() < 2) {
					avatars.add(selectedMembers.get(i).circleMember.avatar);
				}
			}
		}

		for (int i = 0; i < extraSelected.size(); i++) {
			if (extraSelected.get(i).isCheck && !selectedMembers.contains(extraSelected.get(i))) {
				userIds.append(extraSelected.get(i).circleMember.user_id + ",");
				if (avatars.size() < 2) {
					avatars.add(extraSelected.get(i).circleMember.avatar);
				}
			}
		}

		userIds.deleteCharAt(userIds.length() - 1);
		positionParam.add(new BasicNameValuePair("user_ids", userIds.toString()));
		HttpRequester request = new HttpRequester(this, positionParam, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int resID) {
				if (null != obj) {
					try {
						showLoading(false, R.string.connecting);
						JSONObject jsonObj = new JSONObject((String) obj);
						String code = jsonObj.getString("code");
						boolean result = jsonObj.getBoolean("result");
						if ("0".equals(code) && result) {

							//删除掉本地保存的数据
							GroupChatDao groupChatDao=new GroupChatDao();
							groupChatDao.updateAvatars(avatars,groupId);
							CircleChatAddMemberActivity.this.sendBroadcast(new Intent("groupchatchang"));

							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.showTextToast(CircleChatAddMemberActivity.this, jsonObj.getString("msg"),Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, this);
		request.request(URL);
	}

	/**
	 * Refreshes selectedCount and the confirm label: three picks give the label "(3)" with the
	 * second colour; modes 4, 5, 7 and 8 use that colour even with nothing picked.
	 */
	private void updateConfirmButton() {
		selectedCount = selectedMembers.size();
		if (selectedCount == 0) {
			setTitleRightTextColor(String.format(getString(R.string.confirm_number), ""), Color.parseColor(type == 4 || type == 7 || type == 5 || type == 8 ? "#34A0FB" : "#c9eaff"), true, this);
		} else {
			setTitleRightTextColor(String.format(getString(R.string.confirm_number), "(" + selectedCount + ")"), Color.parseColor("#34A0FB"), true, this);
            // isFull only follows the count while it is non-zero; with a ceiling of 200, the 200th
            // pick sets it and the next removal clears it.
            if (selectedCount == maxCount) {
                isFull = true;
            } else {
                isFull = false;
            }
        }
	}

	/**
	 * Clears the search when the selection empties, then shifts the search label right past the
	 * strip's avatars once layout has measured the strip.
	 */
	private void updateSelectedBar() {
		final int count = selectedMembers.size();
		if (count == 0) {
			searchEdit.setText("");
		}
		selectedRecycler.post(new Runnable() {
			@Override
			public void run() {
				int one = selectedRecycler.getMeasuredWidth();
				View searchView = CircleChatAddMemberActivity.this.searchView;
				ViewGroup.LayoutParams lp = searchView.getLayoutParams();

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
				float density = CircleChatAddMemberActivity.this.getResources().getDisplayMetrics().density;
				// 按已选头像数量把搜索框右移
				int leftMargin = (int)(((45-10)* count + 20) * density + 0.5f);

				if (leftMargin < one) {
					params.leftMargin = leftMargin;
				} else {
					params.leftMargin = (int) (one + 20 * density);
				}
				if (count == 1) {
					params.leftMargin = (int) (55 * density + 0.5f);
				}
				searchView.setLayoutParams(params);
			}
		});
	}

	/**
	 * Feeds the horizontal strip of selected avatars; tapping an avatar removes that member from
	 * the selection.
	 */
	class SelectedMemberAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemCount() {
			return selectedMembers != null ? selectedMembers.size() : 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindMember((SelectedMemberHolder) holder, position);
		}

		public void bindMember(final SelectedMemberHolder holder, int index) {
			final CircleMember2 member = selectedMembers.get(index);

			String avatarPath = member.circleMember.avatar;
			// Skips reloading when the view already shows this path, using the tag written just
			// below.
			if (!ImageViewUtils.isSameImage(holder.avatar, avatarPath)) {
				WquanImageLoader.getInstance().displayUniversalImage(avatarPath, holder.avatar, R.drawable.user60_60, true, null);
			}
			holder.avatar.setTag(avatarPath);
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v12) {
					// The member is removed from selectedMembers, then the first checked
					// allMembers entry with the same user_id is unchecked and any extraSelected
					// entry for that user dropped, so all three lists agree before the count and
					// strip are refreshed.
					String userIdToRemove = member.circleMember.user_id;
					selectedMembers.remove(member);

					int count = allMembers.size();
					for (int i = 0; i < count; i++) {
						CircleMember2 item = allMembers.get(i);
						if (item.isCheck && item.circleMember.user_id.equals(userIdToRemove)) {
							item.isCheck = false;
							refreshLists();
							break;
						}
					}
					count = extraSelected.size();
					for (int i = 0; i < count; i++) {
						CircleMember2 item = extraSelected.get(i);
						if (item.circleMember.user_id.equals(userIdToRemove)) {
							extraSelected.remove(i);
							selectedAdapter.notifyDataSetChanged();
							break;
						}
					}
					updateConfirmButton();
					updateSelectedBar();
				}
			});
		}

		public SelectedMemberHolder createHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(CircleChatAddMemberActivity.this).inflate(R.layout.item_circlechat_addmember_gridview, parent, false);
			return new SelectedMemberHolder(view);
		}

		public final class SelectedMemberHolder extends RecyclerView.ViewHolder {
			private RoundImageView avatar;

			public SelectedMemberHolder(View itemView) {
				super(itemView);
				avatar = (RoundImageView) itemView.findViewById(R.id.item_circlechat_gridview_riv);
			}
		}
	}

	/**
	 * Rows of the list view over shownMembers; getItem and getItemId return placeholders because
	 * nothing here looks rows up by position.
	 */
	class MemberListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shownMembers != null ? shownMembers.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled through the tag, so every field is rebound below even for reused
            // rows.
            MemberViewHolder holder = null;
            if (convertView == null) {
				convertView = View.inflate(CircleChatAddMemberActivity.this, R.layout.item_circlechat_setup_personnel, null);
				holder = new MemberViewHolder();
				holder.avatar = (RoundImageView) convertView.findViewById(R.id.item_circlechat_setup_riv_icon);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_circlechat_setup_rb_ischeck);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_circlechat_setup_tv_name);
				holder.jobView = (TextView) convertView.findViewById(R.id.item_circlechat_setup_tv_job);
				holder.itemLayout = convertView.findViewById(R.id.item_circlechat_setup_ll);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}
			final CircleMember2 item = shownMembers.get(position);
			final CircleMember member = item.circleMember;

			String avatarPath = member.avatar;
			if (!ImageViewUtils.isSameImage(holder.avatar, avatarPath)) {
				WquanImageLoader.getInstance().displayUniversalImage(avatarPath, holder.avatar, R.drawable.user60_60, true, null);
			}
			holder.avatar.setTag(avatarPath);
			// Any row matching a search pick is shown checked; once search mode has ended the
			// entry is dropped, so picks made during a search become plain checks after the text
			// is cleared.
			for (int i = 0; i < extraSelected.size(); i++) {
				if (extraSelected.get(i).circleMember.user_id.equals(member.user_id)) {
					item.isCheck = true;
                    if (!searching) {
                        extraSelected.remove(i);
                    }
				}
			}
			holder.checkBox.setChecked(item.isCheck);
			holder.nameView.setText(member.nick_name);
			boolean isJobBlank = TextUtils.isEmpty(member.job);
			boolean isCompanyBlank = TextUtils.isEmpty(member.company);
			// Both job and company blank hides the line, one of them alone shows by itself, and
			// both show as "job/company".
			if (isJobBlank && isCompanyBlank) {
				holder.jobView.setVisibility(View.GONE);
			} else {
				holder.jobView.setVisibility(View.VISIBLE);
				if (isJobBlank && !isCompanyBlank) {
					holder.jobView.setText(member.company);
				} else if (!isJobBlank && isCompanyBlank) {
					holder.jobView.setText(member.job);
				} else {
					holder.jobView.setText(member.job + "/" + member.company);
				}
			}

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 6 is single-pick: the tapped member is returned as "circleMember" after
					// 300 ms, giving the keyboard time to close first.
					if (type == 6) {
						inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
						handler.postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("circleMember", member);
								setResult(RESULT_OK, intent);
								finish();
							}
						}, 300);
						return;
					}
					// At the ceiling only unchecking is allowed; a tap on an unchecked row shows
					// the limit dialog instead.
					if (isFull && !item.isCheck) {
						maxDialog.show();
					} else {
						item.isCheck = !item.isCheck;
                        // During a remote search, picks are also tracked in extraSelected so
                        // getView can reapply them when the rows are rebuilt.
                        if (searching) {
                            if (!item.isCheck) {
                                int count = extraSelected.size();
                                for (int i = 0; i < count; i++) {
                                    if (extraSelected.get(i).circleMember.user_id.equals(member.user_id)) {
                                        extraSelected.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                extraSelected.add(item);
                            }
                        }
						toggleMember(item);
					}
					// Every tap clears the search text, which restores the full list and ends
					// search mode through the TextWatcher.
					searchEdit.setText("");
				}
			});
			return convertView;
		}

	}

    /**
     * Adds by CircleMember2 equality but removes by user_id, so unchecking also removes a
     * different object for the same user; both paths then redraw and update the count and strip.
     */
    private void toggleMember(CircleMember2 member) {
        boolean isChecked = member.isCheck();
        if (isChecked) {
            addIfAbsent(selectedMembers, member);
            refreshLists();
            updateConfirmButton();
            updateSelectedBar();
            if (selectedMembers.size() > 0) {
                // Scrolls the strip to the newest pick so it is in view.
                selectedRecycler.smoothScrollToPosition(selectedMembers.size() - 1);
            }
        } else {
            String userId = member.circleMember.user_id;
            for (int i = 0 ;i < selectedMembers.size(); i++) {
                CircleMember2 item = selectedMembers.get(i);
                if (item.circleMember.user_id.equals(userId)) {
                    selectedMembers.remove(i);
                    break;
                }
            }
            refreshLists();
            updateConfirmButton();
            updateSelectedBar();
        }
    }

	/**
	 * Ignored while a load is in progress; otherwise marks loading and, after 200 ms, reads the
	 * friend list from the cache or the server.
	 */
	@Override
	public void onRefresh2() {
		if (!pagination.isIsloading()) {
			pagination.setIsloading(true);
			handler13.postDelayed(new Runnable() {
				public void run() {
					loadCachedFriends();
				}
			}, 200);
		}
	}

	/**
	 * Waits 200 ms, then either shows the finished footer or fetches the next page.
	 */
	@Override
	public void onLoadMore() {
		handler13.postDelayed(new Runnable() {
			public void run() {
				if (!hasMore) {
					listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
					membersRecycler.noMoreLoading();
					finishLoading();
				} else {
					loadMembers();
				}
			}
		}, 200);
	}

	/**
	 * Ends loading on both views and sets the footer hint from hasMore; every load path ends here.
	 */
	private void finishLoading() {
		pagination.setIsloading(false);
		listView.stopRefresh();
		listView.stopLoadMore();

        membersRecycler.refreshComplete();
        membersRecycler.loadMoreComplete();

        if (hasMore) {
			listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
		} else {
            listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
		}
    }

	/**
	 * Mode 3 builds rows from presetMembers without a request and ends paging; every other mode
	 * fetches the next page of circle members and appends it to allMembers.
	 */
	public void loadMembers() {
		if (type == 3) {
			ArrayList<CircleMember2> members = new ArrayList<CircleMember2>();
			for (CircleChatDetails.Members item2 : presetMembers) {
				// In this branch type is 3, so the current user is always skipped.
				if (item2.user_id.equals(UserInfo.getInstance().user_id) && type != 4) {
					continue;
				}
				CircleMember item = new CircleMember();
				item.avatar = item2.avatar;
				item.company = item2.company;
				item.job = item2.job;
				item.nick_name = item2.nick_name;
				item.user_id = item2.user_id;
				members.add(new CircleMember2(item));
			}

			// Added to whatever allMembers holds, so each call in mode 3 appends the preset list
			// again.
			allMembers.addAll(members);
			shownMembers.clear();
			shownMembers.addAll(allMembers);
			refreshLists();
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);

			hasMore = false;
		} else {

			showLoading(true, R.string.connecting);
			String URL = App.BASE_URL + "/Hyhh/Chat/GetCircleMembers";
			List<NameValuePair> positionParam = new ArrayList<NameValuePair>();
			positionParam.add(new BasicNameValuePair("circle_id", circleId));
			positionParam.add(new BasicNameValuePair("page", "" + page));
			positionParam.add(new BasicNameValuePair("pagesize", "" + PAGE_SIZE));
			if (type == 1 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8) {
				positionParam.add(new BasicNameValuePair("group_id", "-1"));
			} else if (type == 2) {
				positionParam.add(new BasicNameValuePair("group_id", groupId));
			}
			HttpRequester request = new HttpRequester(this, positionParam, true, true, new ObjectIntCallback() {
				@Override
				public void onItemEvent(Object obj, int resID) {
					try {
						if (null != obj) {

							// The page advances on any non-null response, whatever the returned
							// code.
							page++;
							showLoading(false, R.string.connecting);
							JSONObject jsonObj = new JSONObject((String) obj);

							String code = jsonObj.getString("code");
							if (code != null && code.equals("0")) {
								String data = jsonObj.getString("data");
								ArrayList<CircleMember> tmp = gson.fromJson(data, new TypeToken<List<CircleMember>>() {
								}.getType());
								// Example: 100 rows may mean more follow, while 37 rows end
								// paging.
								if (tmp.size() < PAGE_SIZE) {
									hasMore = false;
								}
								listView.setVisibility(View.VISIBLE);
								listView.getXListViewFooter().setVisibility(View.VISIBLE);

								ArrayList<CircleMember2> members = new ArrayList<CircleMember2>();
								for (CircleMember item : tmp) {
									// The current user is kept only in modes 4 and 7.
									if (item.user_id.equals(UserInfo.getInstance().user_id) && type != 4 && type != 7) {
										continue;
									}
									members.add(new CircleMember2(item));
								}

								allMembers.addAll(members);

								// New row objects start unchecked, so flags are set again from
								// selectedMembers by equality; this is how headList picks show as
								// checked.
								restoreCheckedState();
								shownMembers.clear();
								shownMembers.addAll(allMembers);
								refreshLists();

								// In modes 4, 7 and 8 the strip and count are refreshed after each
								// page; updateSelectedBar is posted so it runs after the list
								// refresh.
								if (type == 4 || type == 7 || type == 8) {
									toggleSelectedBar(selectedMembers.size(), true);
                                    updateConfirmButton();
									handler13.post(new Runnable() {

										@Override
										public void run() {
											updateSelectedBar();
										}
									});
								}

								listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
								adjustSideMenu();

							}else if(code.equals("2440")){
								hasMore = false;
							}
						}
						finishLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, this);

			request.request(URL);
		}
	}

	/**
	 * Only sets flags to true for members found in selectedMembers; it never clears one.
	 */
	private void restoreCheckedState() {
		int count = allMembers.size();
		for (int i = 0; i < count; i++) {
			CircleMember2 item = allMembers.get(i);
			if (selectedMembers.contains(item)) {
				item.setCheck(true);
			}
		}
	}


    /**
     * Model 1 shows the list with select-all hidden, model 2 shows the grid with select-all; other
     * values only store the model.
     */
    private void switchMode(int photo) {
        SideMenuView sideMenuView = (SideMenuView) findViewById(R.id.sidemenu);
        sideMenuView.setModel(photo);
        if (photo == 1) {
            sideMenuView.setSideText(getResources().getString(R.string.only_show_nickname));
            selectAllView.setVisibility(View.GONE);
            membersRecycler.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (photo == 2) {
            sideMenuView.setSideText(getResources().getString(R.string.show_back));
            selectAllView.setVisibility(View.VISIBLE);
            membersRecycler.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

	class MemberViewHolder {
		RoundImageView avatar;
		CheckBox checkBox;
		TextView nameView, jobView;
		View itemLayout;
	}

	/**
	 * The database is read first and the server asked only when it holds no friends, so a refresh
	 * does not refetch once the cache has rows.
	 */
	private void loadCachedFriends(){
		List<FrienddataItem> friends = DatabaseManager.getInstance().getFriends();
		if(friends.size()==0){
			loadFriendList();
		}else{
			onFriendsLoaded(friends);
		}
	}

	/**
	 * Converts friends into rows, preferring a non-empty alias over the nickname, and replaces
	 * allMembers entirely instead of appending as loadMembers does.
	 */
	private void onFriendsLoaded(List<FrienddataItem> friendList) {
		List<CircleMember2> members = new ArrayList<CircleMember2>();
		List<CircleMember> circleMembers = new ArrayList<CircleMember>();
		for (FrienddataItem item:friendList) {
			CircleMember member = new CircleMember();
			if(item.alias!=null && item.alias.length()>0)
				member.setNick_name(item.alias);
			else
				member.setNick_name(item.getNick_name());
			member.setAvatar(item.getAvatar());
			member.setUser_id(item.getUser_id());
			circleMembers.add(member);
		}
        {
            CircleMember member = new CircleMember();
            member.setAvatar(UserInfo.getInstance().avatar);
            member.setNick_name(UserInfo.getInstance().nick_name);
            member.setUser_id(UserInfo.getInstance().user_id);
            // The current user is placed first and then filtered out below except in mode 4, where
            // the user ends up at the top of the list.
            circleMembers.add(0, member);
        }
		for (CircleMember circleMember : circleMembers) {
			if (!circleMember.user_id.equals(UserInfo.getInstance().user_id) || type == 4) {
				members.add(new CircleMember2(circleMember));
			}
		}
		allMembers.clear();
		allMembers.addAll(members);
		restoreCheckedState();


		shownMembers.clear();
		shownMembers.addAll(allMembers);
		refreshLists();

        // Modes 4, 5 and 7 show the strip and count once friends load; the strip update is posted
        // to run after the refresh.
        if (type == 4 || type == 5 || type == 7) {
            toggleSelectedBar(selectedMembers.size(), true);
            updateConfirmButton();
            handler13.post(new Runnable() {
                @Override
                public void run() {
                    updateSelectedBar();
                }
            });
        }
		finishLoading();
	}

    /**
     * Membership uses CircleMember2 equality, so adding a member that is already present is a
     * no-op.
     */
    private void addIfAbsent(List<CircleMember2> list, CircleMember2 newItem) {
        if (!list.contains(newItem)) {
            list.add(newItem);
        }
    }

    /**
     * Creates a meeting starting now and lasting one day (24 × 60 × 60 × 1000 ms), named from
     * cardName; on success the number and password are stored and the selection is invited, on
     * failure the result is only logged.
     */
    private void createMeeting() {
        MeetingHelper.createMeeting(System.currentTimeMillis(), 24 * 60 * 60 * 1000, String.format(getResources().getString(R.string.create_meeting_name), cardName), 200, false, new CreateMeetingCallback() {
            public void onDone(Meeting meeting, Result result) {

                if(result.isSucceed()){
                    meetingId = meeting.getNumber();
                    meetingPwd = meeting.getPassword();
                    inviteToMeeting(circleId, meeting.getNumber(), meeting.getPassword());
                    AppLog.info(TAG, "onCreateMeetingResult: " + meeting + " , Result: " + result);
                    if (!StringUtils.isEmpty(meeting.getPassword())) {
                        String createMeetingPassword = meeting.getPassword();
                    }
                }else{
                    AppLog.info(TAG, "onCreateMeetingResult: " + null + " , Result: " + result);
                }
            }
        });

    }

    /**
     * An empty selection only shows a notice and sends nothing; otherwise the invite is posted,
     * and on key 0 the call is started and the screen finishes with RESULT_OK.
     */
    private void inviteToMeeting(String circleId, final String meetingId, final String meetingPwd) {
        final StringBuilder members = collectSelectedIds();
        if (StringUtils.isEmpty(members.toString())) {
            ToastUtils.showToast(this, R.string.invitemembertomeeting_notice, Toast.LENGTH_SHORT);
            return;
        }
        showLoading(true, -1);
        new HttpRequester(this, true, ApiParams.createVideoMeetingParams(circleId, meetingId, meetingPwd, members.toString()), new ResponseParser(new TypeReference<String>() {
        }.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> result, int method) {
                if (result != null) {
                    try {
                        // The parsed response holds one entry whose key tells success (0) from
                        // failure; on failure the value is the error text.
                        int key = result.keyAt(0);
                        Object value = result.get(key);
                        if (key == 0) {
                            MeetingHelper.makeCallMeeting(meetingId, meetingPwd, cardName, UserInfo.getInstance().user_id, new MakeCallMeetingCallback() {
                                @Override
                                public void onDone(Meeting meeting, Result result) {
                                    showLoading(false, -1);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else {
                            // The meeting fields are cleared on failure so a later confirm would
                            // create a new meeting instead of joining this one.
                            CircleChatAddMemberActivity.this.meetingId = null;
                            CircleChatAddMemberActivity.this.meetingPwd = "";
                            showMeetingError((String) value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, this).request(null);
    }

    /**
     * Joins the user ids of every selectedMembers entry, without checking the flag: ids a and b
     * give "a,b", and an empty selection gives an empty builder.
     */
    private StringBuilder collectSelectedIds() {
        StringBuilder members = new StringBuilder();
        if (selectedMembers.size() > 0) {
            for (CircleMember2 member : selectedMembers) {
                members.append(member.getCircleMember().getUser_id()).append(",");
            }
            members = members.deleteCharAt(members.length() - 1);
        }
        return members;
    }

    /**
     * The dialog is built once and reused with a new message each time; confirming it dismisses
     * the dialog, cancels and finishes the screen.
     */
    private void showMeetingError(String error) {
        if (noticeDialog == null) {
            noticeDialog = new YesNoDialog(CircleChatAddMemberActivity.this, error, "", new YesNoDialog.OnInputConfirmListener() {
                @Override
                public void onConfirm(YesNoDialog dialog, String text) {
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }).setBigTitle(getResources().getString(R.string.kindly_notice)).setSingleButtonText(getResources().getString(R.string.ikonw)).setMessageTextColor(getResources().getColor(R.color.black));
        }
        noticeDialog.setMessage(error);
        if (!noticeDialog.isShowing()) {
            noticeDialog.show();
        }
    }

    /**
     * Invites the selection into the meeting passed by the caller; on key 0 the call is started
     * and the screen finishes with RESULT_OK, and on failure the error is toasted and the screen
     * stays open.
     */
    private void joinMeeting() {
        {
            showLoading(true, -1);
            final StringBuilder members = collectSelectedIds();
            new HttpRequester(this, true, ApiParams.inviteMeetingMemberParams(this.meetingId, members.toString()), new ResponseParser(new TypeReference<String>() {
            }.getType()), new ResponseCallback() {

                @Override
                public void onResult(SparseArray<Object> result, int method) {
                    if (result != null) {
                        try {
                            int key = result.keyAt(0);
                            final Object value = result.get(key);
                            if (key == 0) {
                                MeetingHelper.makeCallMeeting(meetingId, meetingPwd, cardName, UserInfo.getInstance().user_id, new MakeCallMeetingCallback() {
                                    @Override
                                    public void onDone(Meeting meeting, Result result) {
                                        showLoading(false, -1);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            } else {
                                showLoading(false, -1);
                                ToastUtils.showTextToast(CircleChatAddMemberActivity.this, (String) value, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, this).request(null);
        }
    }

}
