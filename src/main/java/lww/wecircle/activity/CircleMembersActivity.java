/*
 * Shows a circle's members in three tabs (all, friends, non-friends), fetched from the server into
 * three separate lists and shown through one shared adapter. loadMembers parses each returned
 * member into a CircleMemberData and merges it into the list for its tab type, then either
 * reapplies the search text through filterBySearch or sorts through sortByMode; both end by
 * handing a list to memberAdapter. currentTab, pageIndex, loadMode and hasMorePages are shared by
 * tab clicks, the pull-to-refresh and load-more callbacks and every response handler, so each load
 * reads whatever values they hold when its response arrives. Member actions from the bottom menu
 * and the shared confirm dialog (add friend, remove, shield, set or cancel manager) post to the
 * server and patch the local lists only when the reply code is "0".
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.CircleMemberAdapter2;
import lww.wecircle.datamodel.CircleMemberData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar, the tabs, the clear-search button and every
 * member-menu button, and as the list's refresh and load-more listener, so onClick and the two
 * XListView callbacks are the entry points for user actions.
 */
public class CircleMembersActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    /**
     * Replaced in initViews by the "circleid" extra, which may be null; the select_user_data
     * branch of onClick checks for null before comparing.
     */
    private String circleId = "";
    /**
     * When non-null, loadMembers queries this id with type=2, item clicks open
     * CircleGroupIdentityActivity instead of member info, and the sort menu is hidden.
     */
    private String rootCircleId;
    private String circleName;
    private String cardName;
    private String cardAvatar;
    private XListView memberListView;
    /**
     * Backing list for tab 1; searchMembers also merges every result into it, so it can gain
     * members beyond the pages loaded so far.
     */
    private List<CircleMemberData> allMembers;
    /**
     * Backing list for tab 2; loadMembers marks every entry it adds here with isFriend 1.
     */
    private List<CircleMemberData> friendMembers;
    /**
     * Backing list for tab 3; only entries whose isFriend ends up as 2 are added.
     */
    private List<CircleMemberData> nonFriendMembers;
    /**
     * Working list for search results and for the sorted copy of tab 1; filterBySearch clears and
     * refills it, and searchMembers replaces its contents with the server's matches.
     */
    private List<CircleMemberData> displayedMembers;
    /**
     * Read from member_count only on type 1 loads; updateTabCounts shows this minus one after a
     * removal.
     */
    private int memberCount;
    private int friendCount;
    /**
     * Server value minus one; a missing key gives "1" - 1 = 0.
     */
    private int nonFriendCount;
    /**
     * 1 = all, 2 = friends, 3 = non-friends; the same numbers are passed to loadMembers as its
     * type and pick the list in filterBySearch and removeMember.
     */
    private int currentTab = 1;
    private CircleMemberAdapter2 memberAdapter;
    private Handler handler;

    private Dialog memberMenu;

    private Button setManagerButton;

    private Button chatButton;

    private Button superManagerButton;

    private Button removeButton;

    private Button selectButton;

    private Button addFriendButton;

    private Button shieldButton;

    private EditText searchInput;

    private YesNoDialog inputDialog;

    private View clearSearchButton;
    private CircleMemberData selectedMember;

    /**
     * Set from is_show_rank on type 1 loads; when 1 each member's rank field is required and read,
     * otherwise rank is blank. searchMembers uses whatever value the last type 1 load left here.
     */
    private int rankEnabled = 0;

    /**
     * Read from show_membercount on first-page loads (default 1); setTitleWithCount strips the
     * count from the title when this is 2.
     */
    private int titleStyle;
    /**
     * The end-of-list check in loadMembers compares against the literal 50 rather than this field,
     * so the two must stay equal.
     */
    private final int pageSize = 50;
    /**
     * 1-based page number sent as "page"; onLoadMore increments it and onRefresh2, resetPaging and
     * the level-4 result reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * False once a short page or code 2440 arrives; finishLoading shows the "loaded finish" hint
     * and onLoadMore stops fetching while it is false.
     */
    private boolean hasMorePages = true;
    /**
     * 0 means a fresh first page, so a successful response clears the tab's list before adding; 1
     * means load-more, so new members are merged into what is already there.
     */
    private int loadMode = 0;

    private PopupWindow sortPopup;
    private TextView sortMenuText;
    /**
     * Set from can_see on every successful load; 2 blocks the keyboard search action and puts a
     * notice in the list footer.
     */
    private int canSeeMembers = 1;
    /**
     * Starts at 2 until the first response; after that the invite icon is shown only when the
     * server sends 1.
     */
    private int canInvite = 2;

    /**
     * Holds the view id of the chosen sort popup item; sort_by_jointime and sort_by_level pick a
     * comparator and any other id shows lists in their current order. Loads and searches reuse it.
     */
    private int sortMode = R.id.sort_by_normal;
    /**
     * The previous trimmed search text; filterBySearch compares it with the new text to decide
     * whether it can narrow the current results instead of filtering the whole tab list again.
     */
    private String lastKeyword = "";
    /**
     * Sort popup item handler: it sorts displayedMembers whichever tab is active, copies the
     * item's label into the menu text and closes the popup.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sortByMode(displayedMembers, v.getId());
            sortMenuText.setText(((TextView) v).getText());
            dismissPopup(sortPopup);
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 never opens a member; the item is read through
            // memberListView.getItemAtPosition and kept in selectedMember so onActivityResult can
            // patch it.
            if (position > 0) {
                selectedMember = (CircleMemberData) memberListView.getItemAtPosition(position);
                if (rootCircleId != null) {
                    Intent intent2 = new Intent(CircleMembersActivity.this, CircleGroupIdentityActivity.class);
                    intent2.putExtra("root_circle_id", rootCircleId);
                    intent2.putExtra("circle_id", circleId);
                    intent2.putExtra("circle_name", circleName);
                    intent2.putExtra("user_id", selectedMember.user_id);
                    // Result code 301 is not handled in onActivityResult, so nothing is refreshed
                    // on return from the group identity page.
                    startActivityForResult(intent2, 301);
                } else {
                    Intent intent = new Intent(CircleMembersActivity.this, CircleMemberInfoActivity.class);
                    intent.putExtra("circle_id", circleId);
                    intent.putExtra("circle_name", circleName);
                    intent.putExtra("user_id", selectedMember.user_id);
                    // Request 300 is the one onActivityResult handles, applying any returned
                    // shield, avatar and level to selectedMember.
                    startActivityForResult(intent, 300);
                }
            }
        }

    };
    /**
     * Newest join first: a larger joinTime sorts earlier. Example: join times 5 and 9 give the
     * order 9, 5; equal times return 0 and Collections.sort keeps their order because it is
     * stable.
     */
    Comparator joinTimeComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return ((CircleMemberData) o1).joinTime < ((CircleMemberData) o2).joinTime ? 1
                    : (((CircleMemberData) o1).joinTime > ((CircleMemberData) o2).joinTime ? -1 : 0);
        }
    };
    /**
     * Higher level_int first, ties keep their existing order. Example: level_int 1, 3, 3 sorts as
     * the two 3s in their old order, then 1.
     */
    Comparator levelComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return ((CircleMemberData) lhs).getLevel_int() < ((CircleMemberData) rhs).getLevel_int() ? 1
                    : (((CircleMemberData) lhs).getLevel_int() > ((CircleMemberData) rhs).getLevel_int() ? -1 : 0);
        }
    };
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs after every edit, including programmatic ones such as the clear button's
        // setText("").
        @Override
        public void afterTextChanged(Editable searchKeyword) {
            if (searchKeyword.toString().length() > 0) {
                clearSearchButton.setVisibility(View.VISIBLE);
            } else {
                clearSearchButton.setVisibility(View.GONE);
            }

            // Also called with empty text; filterMembers then shows the whole tab list again and
            // re-enables pull-up loading.
            filterBySearch(searchKeyword.toString());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.ciclemembers);
        initViews();
        onViewsCreated();

    }

    /**
     * Writes rawTitle, then colors the replacement substring blue. The width cap is three fifths
     * of the shorter screen side, e.g. 1080 px gives 648 px. With titleStyle 2 the text is
     * overwritten without the substring, e.g. "X(12)" with "(12)" becomes "X", which also drops
     * the coloring.
     */
    public void setTitleWithCount(String rawTitle, String replacement) {
        TextView titleTv = (TextView) findViewById(R.id.titletext);
        titleTv.setMaxWidth(((App) getApplication()).getMinScreenSide() * 3 / 5);
        titleTv.setText(rawTitle);
        CommonUtils2.highlightText(this, titleTv, replacement,
                getResources().getColor(R.color.blue),
                11, -1, false, null);

        if (titleStyle == 2) {// 不显示成员数
            titleTv.setText(rawTitle.replace(replacement, ""));
        }
    }

    /**
     * Builds the bottom member menu once; every action button routes to this activity's onClick,
     * which reads the target member from the buttons' tags, so each tag must hold the member
     * before the dialog is shown.
     */
    private Dialog createMemberMenu() {
        View view = getLayoutInflater().inflate(R.layout.circlemembers_popwin,
                null);

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(view);

        setManagerButton = (Button) view.findViewById(R.id.set_manager);
        setManagerButton.setOnClickListener(CircleMembersActivity.this);

        chatButton = (Button) view.findViewById(R.id.chat);
        chatButton.setOnClickListener(CircleMembersActivity.this);

        superManagerButton = (Button) view.findViewById(R.id.super_manager);
        superManagerButton.setOnClickListener(CircleMembersActivity.this);

        removeButton = (Button) view.findViewById(R.id.remove_member);
        removeButton.setOnClickListener(CircleMembersActivity.this);

        selectButton = (Button) view.findViewById(R.id.select_user_data);
        selectButton.setOnClickListener(CircleMembersActivity.this);

        addFriendButton = (Button) view.findViewById(R.id.add_friend);
        addFriendButton.setOnClickListener(CircleMembersActivity.this);

        shieldButton = (Button) view.findViewById(R.id.is_shield_circle_friend);
        shieldButton.setOnClickListener(CircleMembersActivity.this);

        // The cancel button has its own listener that closes only this dialog, so the
        // member_cancel case in onClick is not reached through it.
        view.findViewById(R.id.member_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The root view fills the whole window, so a tap anywhere outside the buttons lands here
        // and closes the menu.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        final Window dialogWindow = dialog.getWindow();

        dialogWindow.setWindowAnimations(R.style.animation);

        // Full-screen window with bottom gravity, so the menu content sits at the bottom edge with
        // the enter animation set above.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        return dialog;
    }

    /**
     * Fetches members for tab type 1, 2 or 3. Only type 1 sends page and pagesize, so the friend
     * and non-friend tabs always get the server's unpaged list. The response handler reads
     * loadMode and the search box when the reply arrives, not when the request was made.
     */
    private void loadMembers(final int type, String pageStr, String offsetStr) {
        showLoading(true, R.string.connecting);

        StringBuffer path = new StringBuffer(App.BASE_URL)
                .append("/Hyhh/Circles/GetCircleMemberList");
        // Pull-up loading is turned back on for the all tab because searchMembers and the other
        // tabs turn it off.
        if (type == 1)
            memberListView.setPullLoadEnable(true);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (type == 1) {
            params.add(new BasicNameValuePair("page", pageStr));
            params.add(new BasicNameValuePair("pagesize", offsetStr));
        }
        // Root-circle mode queries the root id with type=2 instead of the current circle id.
        if (rootCircleId != null) {
            params.add(new BasicNameValuePair("circle_id", rootCircleId));
            params.add(new BasicNameValuePair("type", "2"));
        } else {
            params.add(new BasicNameValuePair("circle_id", circleId));
        }
        HttpRequester req = new HttpRequester(CircleMembersActivity.this,
                params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int resultCode) {
                // The loading indicator is hidden before parsing, so it goes away even when the
                // reply is null or cannot be parsed.
                showLoading(false, R.string.connecting);
                try {
                    if (result != null) {
                        JSONObject root = new JSONObject((String) result);
                        String code = root.getString("code");
                        if (code != null && code.equals("0")) {
                            // Only a first-page load clears, and only the list for this type; the
                            // other tabs' lists stay cached.
                            if (loadMode == 0) {
                                if (type == 1)
                                    allMembers.clear();
                                if (type == 2)
                                    friendMembers.clear();
                                if (type == 3)
                                    nonFriendMembers.clear();
                            }

                            String data = root.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            // Title style is taken from the first page only, so later pages cannot
                            // change it.
                            if (loadMode == 0) {
                                titleStyle = JsonUtil.optInt(
                                        dataObject, "show_membercount", 1);
                            }

                            // Defaults to 2 when the field is absent and is passed to the adapter
                            // on every successful reply.
                            int viewerLevel = JsonUtil.optInt(dataObject, "open_namecard", 2);

                            memberAdapter.setViewerLevel(viewerLevel);
                            String members_info = dataObject
                                    .getString("member_info");
                            // allowance 1 member have permission 2 don't have permission
                            canSeeMembers = JsonUtil.optInt(dataObject, "can_see", 1);
                            canInvite = JsonUtil.optInt(dataObject, "can_invite", 2);
                            // Overrides the always-visible invite icon that initViews sets for
                            // non-root circles.
                            setTitleRightDrawablesVisible(R.string.lh_invate, R.drawable.ic_invate, 0, 0, 0, canInvite == 1 ? true : false, CircleMembersActivity.this);
                            if (canSeeMembers == 2) {
                                memberListView.getXListViewFooter().setNotiContent(getResources().getString(R.string.see_groupmember_noti), -1, -1, -1, R.drawable.error, 0, true);
                            }

                            // Tab counts and the rank flag are read only on type 1 replies; friend
                            // and non-friend loads keep the last values.
                            if (type == 1) {

                                memberCount = Integer.parseInt(dataObject
                                        .getString("member_count"));
                                // A missing key counts as "0".
                                friendCount = Integer
                                        .parseInt(dataObject
                                                .has("member_friend_count") ? dataObject
                                                        .getString("member_friend_count")
                                                        : "0");
                                // Example: member_not_friend_count "7" gives 6.
                                nonFriendCount = Integer
                                        .parseInt(dataObject
                                                .has("member_not_friend_count") ? dataObject
                                                        .getString("member_not_friend_count")
                                                        : "1") - 1;
                                // getInt throws if is_show_rank is absent, and the catch below
                                // then drops the whole reply, including the members.
                                rankEnabled = dataObject.getInt("is_show_rank");

                            }

                            // Each member is parsed fully; fields read with getString or getInt
                            // must be present or the rest of the reply is abandoned, while the
                            // JsonUtil reads fall back to their defaults.
                            JSONArray arr = new JSONArray(members_info);
                            for (int i = 0; i < arr.length(); i++) {
                                CircleMemberData d = new CircleMemberData();
                                d.user_id = arr.getJSONObject(i).getString(
                                        "user_id");
                                d.name = JsonUtil.optString(
                                        arr.getJSONObject(i), "nick_name", "");

                                d.headimg = arr.getJSONObject(i).getString("avatar");
                                d.level = arr.getJSONObject(i).getInt("level");
                                d.rank = rankEnabled == 1 ? arr.getJSONObject(i).getString("rank") : "";
                                d.pinyin = CommonUtils2.decodeText(
                                        CircleMembersActivity.this, d.name);
                                d.is_shield = arr.getJSONObject(i).getInt("is_shield");
                                d.company = arr.getJSONObject(i).getString("company");
                                d.job = arr.getJSONObject(i).getString("job");
                                // Type 1 takes is_friend from the server, type 2 marks every entry
                                // as a friend and type 3 marks everyone except the current user as
                                // 2. The current user is therefore left out of the non-friend list
                                // unless CircleMemberData already holds 2 in isFriend.
                                if (type == 1) {
                                    d.isFriend = arr.getJSONObject(i).getInt(
                                            "is_friend");
                                } else if (type == 2) {
                                    d.isFriend = 1;
                                } else if (!(d.user_id
                                        .equals(UserInfo.getInstance().user_id))) {
                                    d.isFriend = 2;
                                }
                                // Read as a long and formatted into a multi-line relative label
                                // stored in quanling; searchMembers reads the same field with
                                // getInt and formats it as a date instead.
                                d.joinTime = arr.getJSONObject(i).getLong(
                                        "add_time");
                                String timeValue = String.valueOf(d.joinTime);

                                String joinedAgo = TimeUtil.formatTimeAgoMultiline(
                                        CircleMembersActivity.this, timeValue, 0);
                                d.quanling = joinedAgo;

                                d.setRemove(arr.getJSONObject(i).getInt("remove"));
                                d.setSetmanger(arr.getJSONObject(i).getInt("setmanger"));
                                d.setSetsupermanger(arr.getJSONObject(i).getInt("setsupermanger"));
                                d.setCircle_level(JsonUtil.optString(
                                        arr.getJSONObject(i), "circle_level", ""));
                                d.setLevel_int(JsonUtil.optInt(
                                        arr.getJSONObject(i), "level_int", 0));

                                // Merging goes through addOrReplaceMember, so an entry equal to
                                // one already loaded replaces it in place instead of being added
                                // twice.
                                if (type == 1) {
                                    addOrReplaceMember(allMembers, d);
                                } else if (type == 2) {
                                    addOrReplaceMember(friendMembers, d);
                                } else if (type == 3 && d.isFriend == 2) {
                                    addOrReplaceMember(nonFriendMembers,
                                            d);
                                }

                                AppLog.warn("itemitem", d.quanling);
                            }
                            // When the search box has text, the tab is refiltered; filterBySearch
                            // picks its list from currentTab, not from this reply's type.
                            String keyword = searchInput.getText().toString()
                                    .trim();
                            if (keyword != null && keyword.length() > 0) {
                                filterBySearch(keyword);
                            } else if (type == 1) {
                                // The all tab sorts a copy in displayedMembers, so allMembers
                                // keeps server order; the friend and non-friend lists are sorted
                                // in place.
                                displayedMembers.clear();
                                displayedMembers.addAll(allMembers);
                                sortByMode(displayedMembers, sortMode);
                            } else if (type == 2) {
                                sortByMode(friendMembers, sortMode);
                            } else if (type == 3) {
                                sortByMode(nonFriendMembers, sortMode);
                            }

                            // The title uses the server's member_count in parentheses, e.g.
                            // "(12)", which setTitleWithCount then colors or removes.
                            String memberCountText = new StringBuffer()
                                    .append("(").append(dataObject.getString("member_count")).append(")").toString();
                            if (rootCircleId != null) {
                                setTitleWithCount(String.format(getString(R.string.title_circlegroupmember), memberCountText), memberCountText);
                            } else {
                                setTitleWithCount(String.format(getString(R.string.title_circlemember), memberCountText), memberCountText);
                            }
                            // Only updates the tab labels while the all tab is active.
                            updateTitleCounts();
                            // 是否还有后续页面
                            if (arr.length() < 50) {
                                // A page of exactly 50 leaves this true; the following load-more
                                // then gets a short or empty page, or code 2440, which ends
                                // paging.
                                hasMorePages = false;
                            }
                            memberListView.setVisibility(View.VISIBLE);
                            memberListView.getXListViewFooter().setVisibility(View.VISIBLE);
                        } else if (code.equals("2440")) {
                            hasMorePages = false;
                            if (loadMode == 0) {
                                if (type == 1) {
                                    allMembers.clear();
                                    memberAdapter.setMembers(allMembers);
                                } else if (type == 2) {
                                    friendMembers.clear();
                                    memberAdapter.setMembers(friendMembers);
                                } else if (type == 3) {
                                    nonFriendMembers.clear();
                                    memberAdapter.setMembers(nonFriendMembers);
                                }
                            }

                            memberListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                            memberListView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showTextToast(
                                    CircleMembersActivity.this,
                                    root.getString("msg"), Toast.LENGTH_SHORT);
                            memberListView.setVisibility(View.GONE);
                        }
                    }
                    // Also reached when the reply is null, so both the refresh and load-more
                    // indicators stop and the footer hint follows hasMorePages.
                    finishLoading();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, this);
        req.request(path.toString());

    }

    /**
     * Adds to results every member in members that matches keyword as a regex anywhere, or at the
     * start through the "^" pattern, with no duplicates. The keyword is compiled raw, so regex
     * characters such as "(" throw PatternSyntaxException, which filterBySearch catches. A null
     * keyword passes the first check but throws at .length() below.
     */
    private void filterMembers(String keyword,
                               List<CircleMemberData> results, List<CircleMemberData> members) {
        if (keyword != null && keyword.length() > 0) {
            Pattern pattern = Pattern.compile(keyword);
            Pattern patternfirstname = Pattern.compile("^" + keyword);
            CircleMemberData item = null;
            for (int i = 0; i < members.size(); i++) {
                item = members.get(i);
                if (item.match(pattern, patternfirstname)
                        && !results.contains(item)) {
                    results.add(item);
                }

            }

        }
        // An empty result with a non-empty keyword still goes to the adapter, so no match shows an
        // empty list; only an empty keyword falls back to the whole source list.
        if (results.size() > 0 || keyword.length() > 0) {
            memberAdapter.setMembers(results);
        } else {
            memberAdapter.setMembers(members);
        }
        // Clearing the search re-enables pull-up loading, which searchMembers turns off.
        if (keyword.length() == 0) {
            memberListView.setPullLoadEnable(true);
        }
    }

    /**
     * Records sortId as the current mode, then sorts list in place. Any other id means "normal":
     * the active search is reapplied, or the passed list is shown unsorted.
     */
    private void sortByMode(List<CircleMemberData> list, int sortId) {
        // The mode is stored before sorting so later loads and searches reuse it.
        sortMode = sortId;
        if (sortId == R.id.sort_by_jointime) {
            sortAndShow(list, joinTimeComparator);
        } else if (sortId == R.id.sort_by_level) {
            sortAndShow(list, levelComparator);
        } else {
            // For the normal mode with search text, the filter is rerun from the current tab's
            // list; with no text the passed list is shown in whatever order it currently has.
            String keyword = searchInput.getText().toString().trim();
            if (keyword != null && keyword.length() > 0) {
                filterBySearch(keyword);
            } else {
                sortAndShow(list, null);
            }
        }

    }

    /**
     * Sorts in place only when a comparator is given, then hands the same list to the adapter.
     */
    private void sortAndShow(List<CircleMemberData> list,
                             Comparator comparator) {
        if (comparator != null)
            Collections.sort(list, comparator);
        memberAdapter.setMembers(list);
    }

    /**
     * Ignores a null list. Matching uses list.indexOf, so it depends on CircleMemberData.equals; a
     * match is replaced at the same index. Example: [A, B] plus a new B equal to B gives [A, new
     * B].
     */
    private void addOrReplaceMember(List<CircleMemberData> list, CircleMemberData member) {
        if (list != null) {
            int indexOf = list.indexOf(member);
            if (indexOf == -1) {
                list.add(member);
            } else {
                list.set(indexOf, member);
            }
        }

    }

    /**
     * Removes the member on the server, then from each local tab list, shows the current tab's
     * list again and updates the tab labels. Nothing changes locally unless the reply code is "0".
     */
    private void removeMember(final CircleMemberData member) {
        showLoading(true, R.string.connecting);
        final String path = App.BASE_URL + "/Hyhh/Circles/RemoveUser";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("remove_user_id", member.user_id));

        HttpRequester req = new HttpRequester(this, params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int resultCode) {
                showLoading(false, R.string.connecting);
                if (result != null) {
                    try {
                        JSONObject root = new JSONObject((String) result);
                        String code = root.getString("code");
                        String msg;
                        if (code != null && code.equals("0")) {

                            // Removal uses equals, so the object passed in need not be the same
                            // instance as the list entry.
                            allMembers.remove(member);
                            if (friendMembers != null
                                    && friendMembers.size() > 0) {
                                friendMembers.remove(member);
                            }
                            if (nonFriendMembers != null
                                    && nonFriendMembers.size() > 0) {
                                nonFriendMembers.remove(member);
                            }
                            // The current tab's list is handed to the adapter again so the removed
                            // row disappears.
                            if (currentTab == 1) {
                                memberAdapter.setMembers(allMembers);
                            }
                            if (currentTab == 2) {
                                memberAdapter.setMembers(friendMembers);
                            }
                            if (currentTab == 3) {
                                memberAdapter.setMembers(nonFriendMembers);
                            }
                            // updateTabCounts shows the stored counts minus one; memberCount,
                            // friendCount and nonFriendCount themselves are not changed here.
                            updateTabCounts(member.isFriend);

                            ToastUtils.showToast(CircleMembersActivity.this,
                                    R.string.removeciclemembersuss, Toast.LENGTH_SHORT);

                        } else {
                            msg = root.getString("msg");
                            ToastUtils.showTextToast(
                                    CircleMembersActivity.this, msg, Toast.LENGTH_SHORT);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }, this);

        req.request(path);

    }

    /**
     * Operation 1 makes the member level 2 with setmanger 1; any other value makes it level 3 with
     * setmanger 2. The object is changed in place, so a data-changed notice is enough to redraw
     * it.
     */
    private void applyLevel(CircleMemberData member, int operation) {
        if (operation == 1) {
            member.level = 2;
            member.setSetmanger(1);
        } else {
            member.level = 3;
            member.setSetmanger(2);
        }

        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles shielding for one member; an empty circle id sends nothing. The flag sent is the
     * opposite state: is_shield 1 sends 2, anything else sends 1.
     */
    private void shieldMember(final CircleMemberData member, String circle_id) {
        if (!TextUtils.isEmpty(circle_id)) {
            String path = new StringBuffer(App.BASE_URL).append("/Hyhh/News/ShieldUserNews").toString();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("circle_id", circle_id));
            params.add(new BasicNameValuePair("user_id", member.user_id));
            params.add(new BasicNameValuePair("flag", String.valueOf(member.is_shield == 1 ? 2 : 1)));

            HttpRequester req = new HttpRequester(this,
                    params, true, true, new ObjectIntCallback() {

                @Override
                public void onItemEvent(Object result, int resultCode) {
                    // Unlike the other requests here, no loading indicator is shown for this one.
                    try {
                        String msg;
                        if (result != null) {
                            JSONObject root = new JSONObject((String) result);
                            String code = root.getString("code");
                            msg = root.getString("msg");
                            if (code != null && code.equals("0")) {
                                // The new state is written to the entry in allMembers with the
                                // same user_id; only the first match is changed.
                                for (int i = 0; i < allMembers.size(); i++) {
                                    if (allMembers.get(i).user_id
                                            .equals(member.user_id)) {
                                        allMembers.get(i).is_shield =
                                                member.is_shield == 1 ? 2
                                                        : 1;
                                        break;
                                    }
                                }
                                memberAdapter.setMembers(displayedMembers);
                            }
                            else {
                                ToastUtils.showTextToast(
                                        CircleMembersActivity.this, msg, Toast.LENGTH_LONG);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, this);
            req.request(path);
        }
    }

    /**
     * Promotes a member on the server; isSuper adds super=1. On a "0" reply the local lists are
     * updated through applySuperLevel or applyLevel with operation 1.
     */
    private void setManager(final CircleMemberData member, final boolean isSuper) {
        showLoading(true, R.string.connecting);
        final String path = App.BASE_URL + "/Hyhh/Circles/SetManager";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("user_id", member.user_id));
        if (isSuper)
            params.add(new BasicNameValuePair("super", "1"));
        HttpRequester req = new HttpRequester(CircleMembersActivity.this,
                params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int resultCode) {
                showLoading(false, R.string.connecting);
                if (result != null) {
                    try {
                        JSONObject root = new JSONObject((String) result);
                        String code = root.getString("code");
                        String msg;
                        if (code != null && code.equals("0")) {
                            if (isSuper) {
                                applySuperLevel(member, 1);
                                ToastUtils.showToast(CircleMembersActivity.this, R.string.setsupermanager_success, Toast.LENGTH_SHORT);
                            } else {
                                applyLevel(member, 1);
                                ToastUtils.showToast(CircleMembersActivity.this, R.string.setcirclemanagersuss, Toast.LENGTH_SHORT);
                            }
                        } else {
                            msg = root.getString("msg");
                            ToastUtils.showTextToast(CircleMembersActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this);
        req.request(path);

    }

    /**
     * Sends a friend request with the note as the verification message; no local list changes,
     * only a toast.
     */
    private void addFriend(String friendUserId, String note) {
        showLoading(true, R.string.connecting);
        final String path = App.BASE_URL + "/Hyhh/Contacts/AddFriend";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("add_user_id", friendUserId));
        params.add(new BasicNameValuePair("verift_message", note));

        HttpRequester req = new HttpRequester(this, params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int resultCode) {
                showLoading(false, R.string.connecting);
                String msg;
                if (result != null) {
                    try {
                        JSONObject root = new JSONObject((String) result);
                        String code = root.getString("code");

                        if (code != null && code.equals("0")) {
                            ToastUtils.showToast(
                                    CircleMembersActivity.this,
                                    R.string.apply_has_sent, Toast.LENGTH_SHORT);
                        } else {
                            msg = root.getString("msg");
                            ToastUtils.showTextToast(
                                    CircleMembersActivity.this, msg, Toast.LENGTH_SHORT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }, this);
        req.request(path);

    }

    /**
     * Keeps at most one member at level 4 in allMembers. The matching member becomes level 4
     * (operation 1) or level 3 (operation 2); every other member gets setsupermanger 2 and drops
     * from 4 to 3. Example: promoting C in [P, A, B, C] also demotes any earlier level 4 and
     * reorders to [P, C, A, B].
     */
    private void applySuperLevel(CircleMemberData member, int operation) {
        for (CircleMemberData m : allMembers) {
            if (m.user_id.equals(member.user_id)) {
                if (operation == 2) {
                    m.level = 3;
                    m.setSetsupermanger(2);
                } else {
                    m.level = 4;
                    m.setSetsupermanger(1);
                }
            } else {
                m.setSetsupermanger(2);
                if (m.level == 4)
                    m.level = 3;
            }
        }

        // Index 1 keeps the first entry in place; with two or fewer members no reordering happens.
        if (operation == 1 && allMembers.size() > 2) {
            allMembers.remove(member);
            allMembers.add(1, member);
        }

        // Shows displayedMembers, not the current tab's list, after the update.
        memberAdapter.setMembers(displayedMembers);
    }

    /**
     * Demotes a member on the server; isSuper adds super=2. On a "0" reply the local lists are
     * updated through applySuperLevel or applyLevel with operation 2.
     */
    private void cancelManager(final CircleMemberData member, final boolean isSuper) {
        showLoading(true, R.string.connecting);
        final String path = App.BASE_URL + "/Hyhh/Circles/CancelMamager";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("user_id", member.user_id));
        if (isSuper)
            params.add(new BasicNameValuePair("super", "2"));
        HttpRequester req = new HttpRequester(CircleMembersActivity.this,
                params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int resultCode) {
                showLoading(false, R.string.connecting);
                if (result != null) {
                    try {
                        JSONObject root = new JSONObject((String) result);
                        String code = root.getString("code");
                        String msg;
                        if (code != null && code.equals("0")) {
                            if (isSuper) {
                                applySuperLevel(member, 2);
                                ToastUtils.showToast(
                                        CircleMembersActivity.this,
                                        R.string.cancelsupermanager_success, Toast.LENGTH_SHORT);
                            } else {
                                applyLevel(member, 2);
                                ToastUtils.showToast(
                                        CircleMembersActivity.this,
                                        R.string.cancelcirclemanagersuss, Toast.LENGTH_SHORT);
                            }
                        } else {
                            msg = root.getString("msg");
                            ToastUtils.showTextToast(
                                    CircleMembersActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }, this);
        req.request(path);

    }

    /**
     * Example: memberCount 12 shows 11 on the all tab; the friend label drops by one when isFriend
     * is 1, otherwise the non-friend label does.
     */
    private void updateTabCounts(int isFriend) {
        ((TextView) findViewById(R.id.list_all)).setText(String.format(
                getString(R.string.ciclemembers_all),
                String.valueOf(memberCount - 1)));
        if (isFriend == 1) {
            ((TextView) findViewById(R.id.friendlist))
                    .setText(String.format(
                            getString(R.string.ciclemembers_friend),
                            String.valueOf(friendCount - 1)));
        } else {
            ((TextView) findViewById(R.id.nofriendlist))
                    .setText(String.format(
                            getString(R.string.ciclemembers_nofriend),
                            String.valueOf(nonFriendCount - 1)));
        }
    }

    /**
     * Filters the current tab's list by the search text with all spaces removed, e.g. " a b "
     * becomes "ab".
     */
    private void filterBySearch(String keyword) {
        final String trimmedKeyword;
        List<CircleMemberData> list = null;
        if (currentTab == 1) {
            list = allMembers;
        } else if (currentTab == 2) {
            list = friendMembers;
        } else {
            list = nonFriendMembers;
        }
        if (list != null) {
            trimmedKeyword = keyword.trim().replaceAll(" ", "");
            if (trimmedKeyword != null) {
                // Narrowing applies only when the new text contains the previous one, is longer,
                // and the previous one is not empty. Example: "zh" then "zha" filters the current
                // results; "zha" then "z" filters the whole list again.
                if (!trimmedKeyword.contains(lastKeyword)
                        || trimmedKeyword.length() <= lastKeyword.length()
                        || lastKeyword.length() <= 0) {
                    final List<CircleMemberData> source = list;
                    // The full refilter is posted to the list view's queue; lastKeyword changes
                    // only when the task runs, so a change arriving before then still compares
                    // against the older text.
                    memberListView.post(new Runnable() {

                        @Override
                        public void run() {
                            displayedMembers.clear();
                            try {
                                filterMembers(trimmedKeyword, displayedMembers,
                                        source);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            lastKeyword = trimmedKeyword;
                        }
                    });

                } else {
                    try {
                        // Narrowing shows the matches from a new list and leaves displayedMembers
                        // holding the wider results, so the next narrowing step still starts from
                        // them.
                        filterMembers(trimmedKeyword, new ArrayList<CircleMemberData>(), displayedMembers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastKeyword = trimmedKeyword;
                }
            }
        }

    }

    /**
     * The selected tab gets the pressed background and red text; the other two get the default
     * background and gray text.
     */
    private void highlightTab(int viewId) {
        findViewById(R.id.list_all)
                .setBackgroundResource(viewId == R.id.list_all ? R.drawable.relative_top_menu_bg_pre
                        : R.drawable.relative_top_menu_bg);
        findViewById(R.id.friendlist)
                .setBackgroundResource(viewId == R.id.friendlist ? R.drawable.relative_top_menu_bg_pre
                        : R.drawable.relative_top_menu_bg);
        findViewById(R.id.nofriendlist)
                .setBackgroundResource(viewId == R.id.nofriendlist ? R.drawable.relative_top_menu_bg_pre
                        : R.drawable.relative_top_menu_bg);
        ((TextView) findViewById(R.id.list_all))
                .setTextColor(viewId == R.id.list_all ? getResources()
                        .getColor(R.color.red) : getResources().getColor(
                        R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.friendlist))
                .setTextColor(viewId == R.id.friendlist ? getResources()
                        .getColor(R.color.red) : getResources().getColor(
                        R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.nofriendlist))
                .setTextColor(viewId == R.id.nofriendlist ? getResources()
                        .getColor(R.color.red) : getResources().getColor(
                        R.color.tag_textcolor_gray));
    }

    /**
     * Reads the circle extras, sets up the title, search box, tabs, list and dialogs, and starts
     * the first refresh.
     */
    private void initViews() {

        circleId = getIntent().getExtras().getString("circleid");
        circleName = getIntent().getExtras().getString("circlename");
        rootCircleId = getIntent().getExtras().getString("root_circle_id");
        if (rootCircleId != null) {
            // The title starts with "(0)" until the first reply supplies the real count.
            setTitleWithCount(String.format(getString(R.string.title_circlegroupmember), "(0)"),
                    "(0)");
        } else {
            setTitleWithCount(String.format(getString(R.string.title_circlemember), "(0)"),
                    "(0)");
            setTitleRightDrawablesVisible(R.string.lh_invate, R.drawable.ic_invate, 0, 0, 0, true, this);
        }
        cardName = getIntent().getExtras().getString("circle_card_name");
        cardAvatar = getIntent().getExtras().getString("circle_card_avatar");

        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightAction2(0, true, this);

        searchInput = (EditText) findViewById(R.id.input_search_edittext);
        // The keyboard search key hides the keyboard and, for non-blank text, runs the server
        // search unless the viewer may not see members; true is returned only for the search
        // action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils2.hideSoftInputView(CircleMembersActivity.this, searchInput);
                    if (searchInput.getText().toString().trim().length() > 0) {
                        if (canSeeMembers == 2)//not have permission
                            ToastUtils.showToast(CircleMembersActivity.this, R.string.not_cansee_and_nosearch, Toast.LENGTH_SHORT);
                        else
                            searchMembers();
                    }

                    flag = true;
                }
                return flag;
            }
        });
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setHint(getString(R.string.input_friend_name));

        clearSearchButton = findViewById(R.id.delete_input);
        clearSearchButton.setOnClickListener(this);

        findViewById(R.id.list_all).setOnClickListener(this);
        findViewById(R.id.friendlist).setOnClickListener(this);
        findViewById(R.id.nofriendlist).setOnClickListener(this);
        sortMenuText = (TextView) findViewById(R.id.sel_sort_menu);
        sortMenuText.setOnClickListener(this);
        if (rootCircleId != null) {
            sortMenuText.setVisibility(View.GONE);
        } else {
            sortMenuText.setVisibility(View.VISIBLE);
        }
        highlightTab(R.id.list_all);
        handler = new Handler();
        // The four lists must exist before any load reply arrives, since the handlers write into
        // them without null checks.
        allMembers = new ArrayList<CircleMemberData>();
        friendMembers = new ArrayList<CircleMemberData>();
        nonFriendMembers = new ArrayList<CircleMemberData>();
        displayedMembers = new ArrayList<CircleMemberData>();
        memberListView = (XListView) findViewById(R.id.memberlist);
        // The adapter starts on allMembers; tab clicks and filters later hand it other lists.
        memberAdapter = new CircleMemberAdapter2(CircleMembersActivity.this, allMembers);
        memberListView.setAdapter(memberAdapter);
        memberListView.setCacheColorHint(Color.TRANSPARENT);
        memberListView.setPullLoadEnable(true);
        memberListView.setXListViewListener(this);
        // Hidden until the first successful reply makes it visible.
        memberListView.getXListViewFooter().setVisibility(View.GONE);
        memberListView.setOnItemClickListener(itemClickListener);
        memberListView.startRefresh();

        // One dialog serves three actions: the message view's tag picks "1" add friend, "2" remove
        // or "3" shield, and the dialog's own tag holds the member, so callers must set both
        // before showing it.
        inputDialog = new YesNoDialog(CircleMembersActivity.this,
                getString(R.string.confirm_info),
                getString(R.string.input_confirm_info),
                new YesNoDialog.OnInputConfirmListener() {

                    @Override
                    public void onConfirm(YesNoDialog dialog, String note) {
                        String actionType = (String) inputDialog.getMessageView().getTag();
                        if (actionType.equals("1")) {
                            CircleMemberData member = (CircleMemberData) inputDialog.getTag();
                            // The note is read from the dialog's input view rather than from the
                            // callback's note parameter.
                            addFriend(member.user_id, inputDialog.getInputView().getText().toString());
                        } else if (actionType.equals("2")) {
                            CircleMemberData member = (CircleMemberData) inputDialog.getTag();
                            removeMember(member);
                        } else if (actionType.equals("3")) {
                            CircleMemberData member = (CircleMemberData) inputDialog.getTag();
                            shieldMember(member, circleId);
                        }
                        if (inputDialog.isShowing()) {
                            inputDialog.dismiss();
                        }
                    }
                });
        memberMenu = createMemberMenu();
        sortPopup = CommonUtils2.showMemberSortWindow(this, clickListener);
    }

    /**
     * Same reset that onRefresh2 performs inline: first page, replace mode, more pages expected.
     */
    private void resetPaging() {
        pageIndex = 1;
        loadMode = 0;
        hasMorePages = true;
    }

    /**
     * Passes the untrimmed text; filterBySearch does the trimming. Empty text does nothing here.
     */
    private void refreshSearchList() {
        String keyword = searchInput.getText().toString();
        if (keyword != null && keyword.length() > 0) {
            filterBySearch(keyword);
        }

    }

    /**
     * Server-side nickname search in circleId (never rootCircleId). Matches replace
     * displayedMembers, are merged into allMembers, and pull-up loading is turned off on any
     * reply.
     */
    private void searchMembers() {
        String keyword = searchInput.getText().toString().trim();
        if (keyword != null && keyword.length() != 0) {
            showLoading(true, R.string.connecting);
            final String path = new StringBuilder(App.BASE_URL).append(
                    "/Hyhh/Circles/SearchCircleMember").toString();

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("circle_id", circleId));
            params.add(new BasicNameValuePair("nick_name", keyword));

            HttpRequester req = new HttpRequester(CircleMembersActivity.this,
                    params, true, true, new ObjectIntCallback() {

                @Override
                public void onItemEvent(Object result, int resultCode) {
                    showLoading(false, R.string.connecting);
                    memberListView.setPullLoadEnable(false);
                    try {
                        if (result != null) {
                            JSONObject root = new JSONObject((String) result);
                            String code = root.getString("code");
                            String msg;
                            String data;
                            if (code != null && code.equals("0")) {
                                displayedMembers.clear();
                                data = root.getString("data");

                                JSONArray arr = new JSONArray(data);
                                for (int i = 0; i < arr.length(); i++) {
                                    CircleMemberData d = new CircleMemberData();
                                    d.user_id = arr.getJSONObject(i).getString("user_id");
                                    d.name = arr.getJSONObject(i).getString("nick_name");
                                    d.headimg = arr.getJSONObject(i).getString("avatar");
                                    d.level = arr.getJSONObject(i).getInt("level");
                                    // Optional fields fall back to defaults here, where
                                    // loadMembers requires them.
                                    d.is_shield = JsonUtil.optInt(arr.getJSONObject(i), "is_shield", 2);
                                    d.company = JsonUtil.optString(arr.getJSONObject(i), "company", "");
                                    d.job = JsonUtil.optString(arr.getJSONObject(i), "job", "");
                                    d.pinyin = CommonUtils2.decodeText(CircleMembersActivity.this, d.name);
                                    d.isFriend = arr.getJSONObject(i).getInt("is_friend");
                                    d.joinTime = arr.getJSONObject(i).getInt("add_time");
                                    d.rank = rankEnabled == 1 ? arr.getJSONObject(i).getString("rank") : "";
                                    String time = TimeUtil.formatDateTimeFromMillis(CircleMembersActivity.this,
                                            d.joinTime);
                                    // A formatted value of at most 6 characters gets the "today"
                                    // string put in front of it.
                                    if (time.length() <= 6) {
                                        time = CircleMembersActivity.this.getString(R.string.today) + time;
                                    }
                                    d.quanling = time;
                                    d.setRemove(JsonUtil.optInt(arr.getJSONObject(i),
                                            "remove", 2));
                                    d.setSetmanger(JsonUtil.optInt(arr.getJSONObject(i), "setmanger", 0));
                                    d.setSetsupermanger(JsonUtil.optInt(arr.getJSONObject(i), "setsupermanger", 0));
                                    d.setCircle_level(JsonUtil.optString(arr.getJSONObject(i), "circle_level", ""));
                                    d.setLevel_int(JsonUtil.optInt(arr.getJSONObject(i),
                                            "level_int", 0));
                                    addOrReplaceMember(displayedMembers, d);
                                    addOrReplaceMember(allMembers, d);
                                }
                                // In normal mode results keep the server's order; otherwise
                                // sortByMode sorts displayedMembers in place.
                                if (sortMode == R.id.sort_by_normal) {
                                    memberAdapter.setMembers(displayedMembers);
                                } else {
                                    sortByMode(displayedMembers, sortMode);
                                }

                            } else if (!code.equals("2440")) {
                                msg = root.getString("msg");
                                ToastUtils.showTextToast(
                                        CircleMembersActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        }
                        finishLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, this);
            req.request(path);

        }

    }

    /**
     * Writes all three tab labels from the stored counts, but only while the all tab is active.
     */
    private void updateTitleCounts() {
        if (currentTab == 1) {
            ((TextView) findViewById(R.id.list_all)).setText(String.format(
                    getString(R.string.ciclemembers_all),
                    String.valueOf(memberCount)));
            ((TextView) findViewById(R.id.friendlist)).setText(String.format(
                    getString(R.string.ciclemembers_friend),
                    String.valueOf(friendCount)));
            ((TextView) findViewById(R.id.nofriendlist))
                    .setText(String.format(
                            getString(R.string.ciclemembers_nofriend),
                            String.valueOf(nonFriendCount)));
        }
    }

    /**
     * Always stops both the refresh and the load-more indicators, then picks the footer hint from
     * hasMorePages.
     */
    private void finishLoading() {
        memberListView.stopRefresh();
        memberListView.stopLoadMore();
        if (hasMorePages) {
            memberListView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
        } else {
            memberListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Closes the sort popup so it does not outlive the activity, then unregisters it.
     */
    @Override
    protected void releaseResources() {
        dismissPopup(sortPopup);
        unregisterActivity(this);
    }

    /**
     * After 200 ms, reloads the current tab from page 1 in replace mode and expects more pages
     * again.
     */
    @Override
    public void onRefresh2() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageIndex = 1;
                loadMode = 0;
                if (hasMorePages == false) {
                    hasMorePages = true;
                }
                loadMembers(currentTab, String.valueOf(pageIndex), String.valueOf(pageSize));
            }
        }, 200);
    }

    /**
     * After 200 ms, either shows the end hint when no pages remain or advances pageIndex and loads
     * the next page in append mode.
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (hasMorePages == false) {
                    memberListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                    finishLoading();
                } else {
                    pageIndex++;
                    loadMode = 1;

                    loadMembers(currentTab, String.valueOf(pageIndex), String.valueOf(pageSize));
                }
            }
        }, 200);
    }

    /**
     * For request 300, values not sent back (0 or null) keep the current ones. Becoming level 4
     * reloads page 1 with the current loadMode. Any OK result also calls onRefresh2, so a second
     * full reload follows.
     * An OK result is also passed on as this page's RESULT_OK (Circle info then reloads the card).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
            int shieldVal = data.getIntExtra("is_shield", 0);
            String avatar = data.getStringExtra("avatar");
            int level = data.getIntExtra("level", 0);
            int viewerLevel = data.getIntExtra("open_namecard", 0);

            if (viewerLevel > 0) {
                memberAdapter.setViewerLevel(viewerLevel);
            }
            if (shieldVal > 0) {
                // selectedMember is set by the item click and by select_user_data, the only places
                // that start request 300.
                selectedMember.is_shield = shieldVal;
            }
            if (avatar != null) {
                selectedMember.headimg = avatar;
            }
            if (level > 0 && selectedMember.level != level) {
                selectedMember.level = level;
                if (level == 4) {
                    pageIndex = 1;
                    loadMembers(currentTab, String.valueOf(pageIndex), String.valueOf(pageSize));
                }
            }
            memberAdapter.notifyDataSetChanged();
        }
        // Runs for any OK result of request 300, even with no data.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            onRefresh2();
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.titleleft: {
                finish();

                break;
            }
            case R.id.titleright_action2: {
                Intent intent = new Intent(CircleMembersActivity.this, GroupChatActivity.class);
                intent.putExtra("circleId", circleId);
                intent.putExtra("circlename", circleName);
                startActivity(intent);
                break;
            }
            case R.id.pop_parent: {
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
                break;
            }
            // Resets paging, then shows the cached list if it has members and reapplies the
            // search; an empty list is loaded from the server instead.
            case R.id.list_all: {
                highlightTab(R.id.list_all);
                currentTab = 1;
                resetPaging();
                if (allMembers.size() > 0) {
                    memberAdapter.setMembers(allMembers);
                    memberListView.setPullLoadEnable(true);
                    refreshSearchList();
                } else {
                    loadMembers(currentTab, String.valueOf(pageIndex), String.valueOf(pageSize));
                }

                break;
            }
            // The friend tab has no paging, so the end hint is shown and hasMorePages is cleared.
            // pageIndex is not reset, which does not matter because type 2 sends no page
            // parameters.
            case R.id.friendlist: {
                highlightTab(R.id.friendlist);
                currentTab = 2;
                memberListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                memberListView.setVisibility(View.VISIBLE);
                hasMorePages = false;
                if (friendMembers.size() > 0) {
                    memberAdapter.setMembers(friendMembers);
                    memberListView.setPullLoadEnable(false);
                    refreshSearchList();
                } else {
                    loadMembers(currentTab, String.valueOf(pageIndex), String.valueOf(pageSize));
                }
                break;
            }
            // Same flow as the friend tab for the non-friend list.
            case R.id.nofriendlist: {
                currentTab = 3;
                memberListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                memberListView.setVisibility(View.VISIBLE);
                hasMorePages = false;
                highlightTab(R.id.nofriendlist);
                if (nonFriendMembers.size() > 0) {
                    memberAdapter.setMembers(nonFriendMembers);
                    memberListView.setPullLoadEnable(false);
                    refreshSearchList();
                } else {
                    loadMembers(currentTab, String.valueOf(pageIndex), String.valueOf(pageSize));
                }

                break;
            }
            case R.id.delete_input: {

                // Setting empty text triggers searchWatcher, which shows the whole tab list again.
                searchInput.setText("");
                clearSearchButton.setVisibility(View.GONE);
                break;
            }
            case R.id.member_cancel: {
                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                break;
            }
            // Tapping your own entry opens member info with request 300; another member opens the
            // news list (model 2) only when circleId is null or "1".
            case R.id.select_user_data: {
                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                CircleMemberData member = (CircleMemberData) v.getTag();
                if (member.user_id.equals(UserInfo.getInstance().user_id)) {
                    selectedMember = member;
                    Intent intent = new Intent(this, CircleMemberInfoActivity.class);
                    intent.putExtra("circle_id", circleId);
                    intent.putExtra("circle_name", circleName);
                    intent.putExtra("user_id", selectedMember.user_id);
                    startActivityForResult(intent, 300);
                } else {
                    if (circleId == null || circleId.equals("1")) {
                        Intent intent = new Intent(this, NewsListActivity.class);
                        intent.putExtra("name", member.name);
                        intent.putExtra("user_id", member.user_id);
                        intent.putExtra("model", 2);
                        startActivity(intent);
                    }
                }
                break;
            }
            // Toggles manager rank: level 2 cancels it, any other level sets it. The menu closes
            // right away, before the reply arrives.
            case R.id.set_manager: {
                CircleMemberData member = (CircleMemberData) v.getTag();
                if (member.level == 2) {
                    cancelManager(member, false);
                } else {
                    setManager(member, false);
                }
                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                break;
            }
            // The member is read from the select_user_data button's tag in the same parent, not
            // from this button, and the chat gets your circle card name and avatar.
            case R.id.chat: {
                CircleMemberData member = (CircleMemberData) ((View) v
                        .getParent())
                        .findViewById(R.id.select_user_data)
                        .getTag();
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userid", member.user_id);
                intent.putExtra("avatar", member.headimg);
                intent.putExtra("nick_name", member.name);
                intent.putExtra("circle_id", circleId);
                intent.putExtra("circle_name", circleName);
                intent.putExtra("mnick_name", cardName);
                intent.putExtra("mavatar", cardAvatar);

                startActivity(intent);

                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                break;
            }
            // Toggles the super manager rank: level 4 cancels it, any other level sets it, reading
            // the member the same way as chat.
            case R.id.super_manager: {
                CircleMemberData member = (CircleMemberData) ((View) v
                        .getParent())
                        .findViewById(R.id.select_user_data)
                        .getTag();
                if (member.level == 4) {
                    cancelManager(member, true);
                } else {
                    setManager(member, true);
                }
                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                break;
            }
            case R.id.remove_member: {
                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                CircleMemberData member = (CircleMemberData) v.getTag();
                inputDialog.setInputHint(null);
                inputDialog.setTag(member);
                // The member's name is wrapped in a font tag so Html.fromHtml shows it in color
                // inside the confirmation text.
                String message = String.format(
                        getResources().getString(
                                R.string.removecirmember_notice),
                        new StringBuffer("<font color='#92ba33'>").append(
                                member.name).append("</font>"));
                inputDialog.setMessage(Html.fromHtml(message));
                inputDialog.getMessageView().setTag("2");
                inputDialog.setYesText(getString(R.string.confirm_remove_circle_friend));
                inputDialog.show();
                break;
            }
            case R.id.add_friend: {
                CircleMemberData member = (CircleMemberData) v.getTag();
                inputDialog.setTitle(R.string.confirm_info);
                inputDialog.setInputHintResource(R.string.input_confirm_info);
                inputDialog.setYesTextResource(R.string.confirm);

                inputDialog.getMessageView().setTag("1");
                inputDialog.setTag(member);
                inputDialog.show();
                break;
            }

            // Reads the member from selectButton's tag. A shielded member (is_shield 1) is
            // unshielded without asking; otherwise the confirm dialog opens with action "3", or is
            // only closed if it is already showing.
            case R.id.is_shield_circle_friend: {
                CircleMemberData member = (CircleMemberData) selectButton.getTag();
                if (member.is_shield == 1) {
                    shieldMember(member, circleId);
                } else {
                    if (inputDialog.isShowing()) {
                        inputDialog.dismiss();
                    } else {
                        inputDialog.getMessageView().setTag("3");
                        inputDialog.setInputHint(null);
                        inputDialog.setTag(member);
                        inputDialog.setYesTextResource(R.string.confirm);
                        inputDialog.setMessage(getString(R.string.confirm_shelid_user));
                        inputDialog.show();
                    }
                }
                if (memberMenu.isShowing()) {
                    memberMenu.dismiss();
                }
                break;
            }
            // Posted so the popup and the view have been measured. The x offset lines the popup's
            // right edge up with the view's right edge minus 8 dp; e.g. a 300 px popup, a 200 px
            // view and 8 dp of 24 px give -300 + 200 - 24 = -124.
            case R.id.sel_sort_menu: {
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        showPopupAsDropDown(sortPopup, R.id.sel_sort_menu, -CommonUtils2.getViewWidth(sortPopup.getContentView())
                                + CommonUtils2.getViewWidth(v) - CommonUtils2.dpToPx(CircleMembersActivity.this, 8.0), 0);
                    }
                });
                break;
            }
            // Opens the invite page for this circle with type 0.
            case R.id.titleright: {
                Intent i = new Intent(CircleMembersActivity.this, InviteCircleMemberActivity.class);
                i.putExtra("circleId", circleId);
                i.putExtra("circlename", circleName);
                i.putExtra("type", 0);
                startActivity(i);
                break;
            }
        }
    }

}
