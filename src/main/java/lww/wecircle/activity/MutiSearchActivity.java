/*
 * Lets the user search their circles, friends and news from one screen. As the search bar text
 * changes, the auto-search listener filters the circle groups and children passed in the launching
 * intent, plus the friends read from DatabaseManager, and shows the matches in a header view
 * inside allsearchLv. Pressing the search button or the keyboard search action sends the keyword
 * to the server and refills the circle, user and news lists from the VchanSearchResult. Both paths
 * share circleResultList and swap its adapter. refreshMoreButtons switches the header rows between
 * local-preview mode (index 0) and server-result mode (index 1). initViews must run before any
 * listener fires, because it sets the header, the result lists and the source circle data.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import elvoto.adapter.CircleExpandableAdapter;
import elvoto.adapter.NewsListAdapter;
import elvoto.adapter.SearchResultAdapter;
import elvoto.adapter.SearchUserAdapter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleGroup;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.datamodel.VchanSearchResult;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.MAXAnimatedExpandableListView;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.SearchBar;
import lww.wecircle.view.XListView;

public class MutiSearchActivity extends BaseActivity {
    @BindView(R.id.lv_mycircle)
    PullToRefreshExpandableListView lvMycircle;
    @BindView(R.id.lv_mycircle_fl)
    FrameLayout lvMycircleFl;
    private MAXAnimatedExpandableListView circleResultList;
    private MAXListview userResultList;
    private MAXListview newsResultList;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.main_search_cir)
    TextView mainSearchCir;
    @BindView(R.id.main_search_user)
    TextView mainSearchUser;
    @BindView(R.id.main_search_news)
    TextView mainSearchNews;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.search_fl)
    FrameLayout searchFl;
    @BindView(R.id.allsearch_lv)
    XListView allsearchLv;
    @BindView(R.id.allsearch_fl)
    FrameLayout allsearchFl;
    private NewsListAdapter newsAdapter;

    private SearchUserAdapter userAdapter;
    private List<CircleDataItem> clickedGroups;
    private View resultHeaderView;

    private List<CircleGroup> searchCircleGroups;
    private Map<String, List<CircleDataItem>> searchCircleChildren;
    private CircleExpandableAdapter circleSearchAdapter;

    /**
     * Keyed by root circle id. This map, rootCircleNames and rootCircleIds are the same objects
     * given to SearchResultAdapter in initViews. requestSearch clears and refills them in place
     * and never replaces them.
     */
    Map<String, List<FindCircleData>> circleResults = new HashMap<String, List<FindCircleData>>();
    Map<String, String> rootCircleNames = new HashMap<String, String>();
    List<String> rootCircleIds = new ArrayList<String>();
    private SearchResultAdapter circleResultAdapter;
    /**
     * Shared by the back button, the three tabs and the three "more" buttons in the result header.
     * Each tab and its "more" button open the same dedicated search screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithResult();
                    break;
                case R.id.main_search_cir:
                case R.id.more_cir:
                    openCircleSearch();
                    break;
                case R.id.main_search_user:
                case R.id.more_user:
                    openUserSearch();
                    break;
                case R.id.main_search_news:
                case R.id.more_news:
                    openNewsSearch();
                    break;
                default:
                    break;
            }
        }
    };
    private Map<String, List<CircleDataItem>> allChildDatas;
    private List<CircleGroup> circleGroups;

    private List<SimpleNewsBean> newsItems = new ArrayList<SimpleNewsBean>();
    private List<FrienddataItem> friends;
    private List<FrienddataItem> userItems = new ArrayList<FrienddataItem>();
    List<FindCircleData> circleItems = new ArrayList<FindCircleData>();

    SearchBar.AutoSearchListener autoSearchListener = new SearchBar.AutoSearchListener() {

        // Runs a local search on each text change. The circle adapter and its group and child
        // containers are created on the first call and reused afterwards. Setting it on
        // circleResultList replaces any server-result adapter there until the next server search.
        @Override
        public void onTextChanged2(Editable s) {
            if (circleSearchAdapter == null) {
                circleSearchAdapter = new CircleExpandableAdapter(MutiSearchActivity.this, null, circleResultList);
                searchCircleGroups = new ArrayList<CircleGroup>();
                searchCircleChildren = new HashMap<String, List<CircleDataItem>>();
                circleSearchAdapter.setData(searchCircleGroups, searchCircleChildren);
                circleResultList.setAdapter(circleSearchAdapter);
            }
            // The highlight text is the trimmed input, but searchFriends also strips inner spaces,
            // so circles and friends can be matched on slightly different strings.
            circleSearchAdapter.setHighlightText(s.toString().trim());
            filterCircles(circleResultList, s.toString().trim(), searchCircleGroups, searchCircleChildren, circleSearchAdapter);
            searchFriends(s.toString().trim());//搜索好友
            // Local search never produces news, so any news left from an earlier server search is
            // cleared from the list the adapter shows.
            newsItems.clear();
            if (newsAdapter != null) newsAdapter.setNewsList(newsItems);
            if (searchCircleGroups.size() <= 0 && matchedFriends.size() <= 0) {
            }
            // The circle count passed here is the number of groups with at least one match, not
            // the number of matched circles. Index 0 shows every header row in "search" style.
            refreshMoreButtons(searchCircleChildren.size(), matchedFriends.size(), 0, 0);

        }
    };
    //开始搜索
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyword = searchBar.getText().toString().trim();
            startSearch(keyword);
        }
    };
    //搜索键盘监听
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString().trim();
                startSearch(keyword);
            }
            // Returning false leaves the action unconsumed, so default editor handling still runs
            // after the search starts.
            return false;
        }
    };
    private List<FrienddataItem> matchedFriends;
    /**
     * Preview limits used in server-result mode. A "more" link appears only when a section's count
     * reaches its limit.
     */
    private final int userPreviewLimit = 2;
    private final int newsPreviewLimit = 2;
    private final int circlePreviewLimit = 5;

    /**
     * @param index       0代表新搜索 1代表二次搜索
     */
    private void refreshMoreButtons(int circleCount, int userCount, int newsCount, int index) {
        TextView cirMoreText = (TextView) resultHeaderView.findViewById(R.id.more_cir);
        TextView userMoreText = (TextView) resultHeaderView.findViewById(R.id.more_user);
        TextView newsMoreText = (TextView) resultHeaderView.findViewById(R.id.more_news);
        View cirMoreRl = resultHeaderView.findViewById(R.id.more_cir_rl);
        View userMoreRl = resultHeaderView.findViewById(R.id.more_user_rl);
        View newsMoreRl = resultHeaderView.findViewById(R.id.more_news_rl);


        // When all counts are zero the result frame is hidden and searchFl is shown instead, so
        // exactly one of the two frames is visible.
        if (circleCount > 0 || userCount > 0 || newsCount > 0) {
            allsearchFl.setVisibility(View.VISIBLE);
        } else {
            allsearchFl.setVisibility(View.GONE);
        }
        allsearchFl.bringToFront();
        searchFl.setVisibility(allsearchFl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (allsearchFl.getVisibility() == View.VISIBLE && index == 0) {
            cirMoreText.setText(getResources().getString(R.string.search));
            userMoreText.setText(getResources().getString(R.string.search));
            newsMoreText.setText(getResources().getString(R.string.search));
            cirMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.allsearch_logo, 0, 0, 0);
            userMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.allsearch_logo, 0, 0, 0);
            newsMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.allsearch_logo, 0, 0, 0);
            newsMoreText.setVisibility(View.VISIBLE);
            newsMoreRl.setVisibility(View.VISIBLE);
            userMoreText.setVisibility(View.VISIBLE);
            userMoreRl.setVisibility(View.VISIBLE);
            cirMoreText.setVisibility(View.VISIBLE);
            cirMoreRl.setVisibility(View.VISIBLE);
        } else if (allsearchFl.getVisibility() == View.VISIBLE && index == 1) {
            cirMoreText.setText(getResources().getString(R.string.title_more));
            userMoreText.setText(getResources().getString(R.string.title_more));
            newsMoreText.setText(getResources().getString(R.string.title_more));
            cirMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            userMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            newsMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            newsMoreText.setVisibility(newsCount < newsPreviewLimit ? View.GONE : View.VISIBLE);
            userMoreText.setVisibility(userCount < userPreviewLimit ? View.GONE : View.VISIBLE);
            cirMoreText.setVisibility(circleCount < circlePreviewLimit ? View.GONE : View.VISIBLE);
            newsMoreRl.setVisibility(newsCount > 0 ? View.VISIBLE : View.GONE);
            userMoreRl.setVisibility(userCount > 0 ? View.VISIBLE : View.GONE);
            cirMoreRl.setVisibility(circleCount > 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The output group list and child map are cleared first and filled only from matches. An empty
     * or null filter therefore leaves the adapter with no groups. filterText is compiled as a
     * regular expression, once unanchored and once with "^" for a prefix match. Each child is
     * tested through its own match method.
     */
    private void filterCircles(ExpandableListView listview, String filterText, List<CircleGroup> filtedGroups, Map<String, List<CircleDataItem>> filtedChildren,
                               CircleExpandableAdapter adapter) {
        filtedGroups.clear();
        filtedChildren.clear();
        if (filterText != null && filterText.length() > 0) {

            try {

                Pattern matcher = Pattern.compile(filterText);
                Pattern leftMatcher = Pattern.compile("^" + filterText);

                for (CircleGroup group : circleGroups) {

                    String key = group.getCircle_id();

                    List<CircleDataItem> items = allChildDatas.get(key);

                    for (CircleDataItem item : items) {

                        if (item.match(matcher, leftMatcher)) {

                            addMatchedItem(group, key, item, filtedGroups, filtedChildren);
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The adapter is set again after the data changes. Groups whose getIsIndep() is 1 are then
        // collapsed and every other group is expanded with animation.
        adapter.setData(filtedGroups, filtedChildren);
        listview.setAdapter(adapter);
        //独立圈子折叠，其余展开
        for (int i = 0; i < filtedGroups.size(); i++) {
            if (filtedGroups.get(i).getIsIndep() == 1)
                listview.collapseGroup(i);
            else adapter.expandGroupAnimated(listview, i);
        }
    }

    /**
     * The adapter is created lazily on the first call and reused afterwards, with only its items
     * replaced. The keyword is updated on every call.
     */
    private void showUserResults(String keywords, List<FrienddataItem> users) {
        if (userAdapter == null) {
            userAdapter = new SearchUserAdapter(this, userResultList, users);
            userResultList.setAdapter(userAdapter);
        } else {
            userAdapter.setItems(users);
        }
        userAdapter.setKeyword(keywords);
    }

    /**
     * A null list is ignored. Duplicates are decided by the list's contains, so an equal
     * FindCircleData is not added twice.
     */
    private void addUniqueCircle(List<FindCircleData> filteredCircles, FindCircleData circles) {
        if (filteredCircles == null) return;
        if (!filteredCircles.contains(circles)) filteredCircles.add(circles);
    }

    /**
     * Each group is added once per filter pass. On first add, its unread count is reset to 0 when
     * circle_count is non-zero. Each newly added child then adds its own unread count, so children
     * with 3 and 2 unread give the group 5. When circle_count is 0 there is no reset, and the sum
     * adds onto the existing value. These CircleGroup objects come from the intent data, so the
     * change persists across passes.
     */
    private void addMatchedItem(CircleGroup group, String key, CircleDataItem item, List<CircleGroup> filtedGroups, Map<String,
            List<CircleDataItem>> filtedChildren) {

        if (!filtedGroups.contains(group)) {
            if (group.getCircle_count() != 0) group.setUnread_new_count(0);
            filtedGroups.add(group);
        }
        if (!filtedChildren.containsKey(key)) filtedChildren.put(key, new ArrayList<CircleDataItem>());
        if (!filtedChildren.get(key).contains(item)) {
            filtedChildren.get(key).add(item);
            group.setUnread_new_count(group.getUnread_new_count() + item.unread_new_count);
        }
    }

    /**
     * Reads the circle groups and their children from the intent extras "mCircleGroups" and
     * "mChildDatas". filterCircles iterates these, so both must be present for local circle search
     * to work.
     */
    private void initViews() {
        circleGroups = (ArrayList<CircleGroup>) getIntent().getSerializableExtra("mCircleGroups");

        allChildDatas = (HashMap<String, List<CircleDataItem>>) getIntent().getSerializableExtra("mChildDatas");
        back.setOnClickListener(clickListener);
        searchBar.setOnEditorActionListener(editorActionListener);
        searchBar.setOnclicksearchlistener(searchClickListener);
        searchBar.setAutoSearchListener(autoSearchListener);
        searchBar.setSearchBtnBackground(R.drawable.btn_corners_all_shape_s);
        searchBar.setSearchBtnColor(R.color.click_blue_to_white);
        searchBar.setHint(getResources().getString(R.string.cir_news_user));

        // allsearchLv gets an empty adapter with pull-to-refresh and load-more disabled. All
        // visible results live in the single header view added below.
        allsearchLv.setAdapter(new ArrayAdapter(this,R.layout.simple_list_item));
        allsearchLv.setPullLoadEnable(false);
        allsearchLv.setPullRefreshEnable(false);
        
        resultHeaderView = View.inflate(this, R.layout.allsearch_result, null);
        allsearchLv.addHeaderView(resultHeaderView);
        allsearchLv.setAdd_item_num(1);
        circleResultList = (MAXAnimatedExpandableListView) resultHeaderView.findViewById(R.id.allsearch_cirlist);
        userResultList = (MAXListview) resultHeaderView.findViewById(R.id.allsearch_userlist);
        newsResultList = (MAXListview) resultHeaderView.findViewById(R.id.allsearch_news_list);

        resultHeaderView.findViewById(R.id.more_cir).setOnClickListener(clickListener);
        resultHeaderView.findViewById(R.id.more_news).setOnClickListener(clickListener);
        resultHeaderView.findViewById(R.id.more_user).setOnClickListener(clickListener);
        findViewById(R.id.main_search_cir).setOnClickListener(clickListener);
        findViewById(R.id.main_search_user).setOnClickListener(clickListener);
        findViewById(R.id.main_search_news).setOnClickListener(clickListener);
        // circleResultList starts with the server-result adapter. The auto-search listener may
        // swap in the local adapter, and requestSearch sets this one back.
        circleResultAdapter = new SearchResultAdapter(this, circleResultList, rootCircleNames, rootCircleIds, circleResults);
        circleResultList.setAdapter(circleResultAdapter);
    }


    /**
     * Always reports RESULT_OK. The "clickCirgroup" extra is attached only when setClickedGroups
     * was given a non-null list.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (clickedGroups != null) {
            intent.putParcelableArrayListExtra("clickCirgroup", (ArrayList) clickedGroups);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // finishWithResult already calls finish. The super call follows so the default back
        // handling still runs.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Focus is cleared and the soft keyboard toggled before validating. An empty keyword shows a
     * toast and sends no request.
     */
    private void startSearch(String keyword) {
        searchBar.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (StringUtils.isNotEmpty(keyword)) {
            requestSearch(keyword);
        } else {
            ToastUtils.showTextToast(this, getResources().getString(R.string.input_searchkey), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The loading indicator is shown before the request and hidden first in the callback. A null
     * result returns without touching the current lists.
     */
    private void requestSearch(final String keyword) {
        showLoading(true, -1);
        new HttpRequester(this, true, ApiParams.vchanSearchParams(keyword),
                new ResponseParser(new TypeReference<VchanSearchResult>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result, int index) {
                showLoading(false, -1);
                if (result == null) return;
                // Every result collection is cleared before the response is read, so results from
                // an earlier search never mix with the new ones.
                circleResults.clear();
                circleItems.clear();
                rootCircleNames.clear();
                rootCircleIds.clear();
                userItems.clear();
                newsItems.clear();

                // Only the first entry of the result array is read, and only key 0 is treated as a
                // VchanSearchResult.
                int key = result.keyAt(0);
                Object datas = result.get(key);

                if (key == 0) {
                    VchanSearchResult searchResult = (VchanSearchResult) datas;
                    // The frame switch here is later redone by refreshMoreButtons with index 1,
                    // which also hides the frame when every section is empty.
                    if (searchResult.getCircles().size() > 0 || searchResult.getNews().size() > 0 || searchResult.getUsers().size() > 0) {
                        circleItems.addAll(searchResult.getCircles());
                        allsearchFl.setVisibility(View.VISIBLE);
                        searchFl.setVisibility(View.GONE);
                        allsearchFl.bringToFront();
                    }

                    //2.获取所有的无重复根圈子
                    for (FindCircleData item : searchResult.getCircles()) {
                        // Circles without a root name are labelled with the independent-circle
                        // string before being grouped.
                        if (TextUtils.isEmpty(item.root_circle_name))
                            item.root_circle_name = getResources().getString(R.string.independent_circle);
                        if (!rootCircleNames.containsKey(item.root_circle_id)) {
                            rootCircleNames.put(item.root_circle_id, item.root_circle_name);
                            // Each root id is recorded once, in first-seen order. An empty root id
                            // is moved to the front so its group lists first; roots seen as "a",
                            // "", "b" give ids "", "a", "b".
                            if (item.root_circle_id.equals("")) rootCircleIds.add(0, item.root_circle_id);
                            else rootCircleIds.add(item.root_circle_id);
                        }
                    }
                    //3.存储并过滤所有的二级圈子
                    for (String rootCircleId : rootCircleNames.keySet()) {
                        List<FindCircleData> filteredCircles = new ArrayList<FindCircleData>();
                        for (FindCircleData circles : searchResult.getCircles()) {
                            if (rootCircleId.equals(circles.root_circle_id)) addUniqueCircle(filteredCircles, circles);
                        }
                        if (!circleResults.containsKey(rootCircleId)) circleResults.put(rootCircleId, filteredCircles);
                    }
                    //4.reflesh圈子组
                    circleResultAdapter.setKeyword(keyword);
                    // The adapter is set again and every group expanded, so all root groups start
                    // open after a server search.
                    circleResultList.setAdapter(circleResultAdapter);
                    for (int j = 0; j < circleResultAdapter.getGroupCount(); j++) {
                        circleResultList.expandGroup(j);
                    }
                    //5.reflesh联系人
                    showUserResults(keyword, searchResult.getUsers());

                    //6.reflesh消息
                    newsItems.addAll(searchResult.getNews());
                    // The news adapter is created on the first server search with newsItems
                    // itself. Later searches pass that same list again after refilling it.
                    if (newsAdapter == null) {
                        newsAdapter = new NewsListAdapter(MutiSearchActivity.this, newsItems);
                        newsResultList.setAdapter(newsAdapter);
                    } else {
                        newsAdapter.setNewsList(newsItems);
                    }
                    userAdapter.setKeyword(keyword);
                    newsAdapter.setKeyword(keyword);
                    // Here the circle count is the number of circles returned, not the number of
                    // root groups. It is compared with circlePreviewLimit (5).
                    refreshMoreButtons(searchResult.getCircles().size(), searchResult.getUsers().size(), newsItems.size(), 1);
                    if (searchResult.getCircles().size() == 0 && searchResult.getUsers().size() == 0 && searchResult.getNews().size() == 0) {
                        ToastUtils.showTextToast(MutiSearchActivity.this, getResources().getString(R.string.nodata_for_your_search), Toast.LENGTH_SHORT);
                    }
                }
            }
        }, this).request(null);
    }

    /**
     * The friend list is reloaded from the database on every call. If it is null, nothing is
     * filtered or shown, and matchedFriends keeps its previous contents.
     */
    private void searchFriends(String filterText) {
        friends = DatabaseManager.getInstance().getFriends();

        if (matchedFriends == null) matchedFriends = new ArrayList<FrienddataItem>();
        if (friends != null) {
            // Spaces are removed before building the patterns, so "a b" searches for "ab". An
            // invalid pattern is caught below, leaving matches found up to that point.
            filterText = filterText.trim().replaceAll(" ", "");
            matchedFriends.clear();
            if (filterText != null && filterText.length() > 0) {

                try {
                    Pattern matcher = Pattern.compile(filterText);
                    Pattern leftMatcher = Pattern.compile("^" + filterText);
                    for (int i = 0; i < friends.size(); i++) {
                        FrienddataItem friend = friends.get(i);
                        // A friend already in matchedFriends is not added again.
                        if (friend.match(matcher, leftMatcher) && !matchedFriends.contains(friend))

                            matchedFriends.add(friend);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The same matchedFriends list is passed on every call and cleared above before
            // refilling.
            showUserResults(filterText, matchedFriends);
        }

    }

    /**
     * Opens the dedicated user search with the current trimmed text. The circle and news openers
     * below pass it the same way, and all three use request code 10003.
     */
    private void openUserSearch() {
        Intent intent = new Intent(MutiSearchActivity.this, SearchUserActivity.class);
        intent.putExtra("search_key", searchBar.getText().toString().trim());
        startActivityForResult(intent, 10003);
    }

    private void openNewsSearch() {
        Intent intent = new Intent(MutiSearchActivity.this, SearchNewsActivity.class);
        intent.putExtra("search_key", searchBar.getText().toString().trim());
        startActivityForResult(intent, 10003);
    }

    private void openCircleSearch() {
        Intent intent = new Intent(MutiSearchActivity.this, SearchCirActivity.class);
        intent.putExtra("search_key", searchBar.getText().toString().trim());
        startActivityForResult(intent, 10003);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Sets the list that finishWithResult returns under "clickCirgroup". A null value means no
     * extra is added.
     */
    public void setClickedGroups(List<CircleDataItem> clickedGroups) {
        this.clickedGroups = clickedGroups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound by ButterKnife before initViews, which uses the bound fields right
        // away.
        setContentView(R.layout.mutisearch);
        ButterKnife.bind(this);
        initViews();
    }
}
