/*
 * Shows a circle plaza screen with two parts: a pull-to-refresh list of ad, hot, active and paged
 * nearby circles, and a keyword search whose results are grouped by root circle in an expandable
 * list. A refresh starts a location lookup through LocationHelper, and the handler's message 0
 * then reloads the home lists and restarts nearby paging from page 1. The HTTP callbacks parse the
 * JSON into CircleDataItem or FindCircleData lists and push them into PlazaCircleAdapter2 or
 * SearchResultAdapter, and finishLoading stops the spinners and sets the footer hint. The page
 * counter, the hasMore flag and the four search collections are fields shared by these callbacks
 * and the listeners. initViews must run before any of them, because they all use its views and
 * adapters.
 */
package lww.wecircle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.activity.HYHHMainActivity;
import elvoto.adapter.PlazaCircleAdapter2;
import elvoto.adapter.SearchResultAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PlazaFragment extends Fragment implements View.OnClickListener {

    protected final static String TAG = PlazaFragment.class.getSimpleName();
    private View rootView;
    private XListView circleListView;
    private PlazaCircleAdapter2 circleAdapter;
    private SearchResultAdapter searchAdapter;
    private ExpandableListView searchListView;
    /**
     * Data lists handed to circleAdapter. The hot, active and nearby lists are created on the
     * first reply that has rows and are reused after that.
     */
    private ArrayList<CircleDataItem> adCircles;
    private List<CircleDataItem> hotCircles;
    private List<CircleDataItem> activeCircles;
    private List<CircleDataItem> nearbyCircles;
    private View tabBar;
    private TextView hotTab;
    private TextView activeTab;
    private TextView nearbyTab;
    /**
     * Page size sent to the nearby endpoint. A page that returns fewer rows than this marks the
     * end of paging.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Current nearby page, counted from 1. The location handler resets it to 1 and load-more
     * increments it.
     */
    private int pageNumber = 1;
    /**
     * Becomes false once a nearby page comes back short, returns code 2440 or fails to parse.
     * After that, load-more only shows the finished hint.
     */
    private boolean hasMore = true;
    private EditText searchEditText;
    private static final int REQUEST_CODE_CIRCLE = 100;
    private static final int REQUEST_CODE_REFRESH = 101;
    private View deleteInputButton;
    /**
     * Label used in place of an empty root_circle_name in search results. It is read in
     * onCreateView, before any search can run.
     */
    private String independentCircleName;
    private LocationHelper locationHelper;
    /**
     * Host activity, cast in onCreateView. It supplies the loading indicator and the app
     * coordinates, and it is the last argument of every HttpRequester.
     */
    private HYHHMainActivity mainActivity;

    /**
     * Receives messages from the LocationHelper that startRefresh creates with this handler.
     * Message 0 reloads the home lists and nearby page 1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AppLog.debug(TAG, "经度 ：" + ((App) mainActivity.getApplication()).longitude + ", 纬度："
                            + ((App) mainActivity.getApplication()).latitude);
                    loadCircleHome();
                    // pageNumber and hasMore are reset before the nearby request because its
                    // callback clears the old nearby list only while the field pageNumber is 1.
                    // Without the reset, a refresh after paging to page 3 would append page 1 to
                    // the stale rows.
                    pageNumber = 1;
                    hasMore = true;
                    loadNearbyCircles(pageNumber);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Opens a search result. Each clicked row must carry its FindCircleData as its view tag, whose
     * membership, permission, ids and name are passed to IntentRouter.
     */
    private View.OnClickListener circleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FindCircleData data = (FindCircleData) v.getTag();
            IntentRouter router = new IntentRouter(getActivity());
            router.routeCircle(data.is_in_circle, data.circle_permission,
                    data.circle_id, data.circle_name, data.root_circle_id, 2);
        }
    };

    /**
     * Keeps the floating tab bar in step with a tab chosen inside the list. Load-more is switched
     * on only for tab 2, the nearby list, because that is the only list loaded by pages.
     */
    private PlazaCircleAdapter2.OnTabChangeListener tabListener = new PlazaCircleAdapter2.OnTabChangeListener() {

        @Override
        public void onTabSelected(int tabIndex) {
            updateTabColors(tabIndex);
            if (tabIndex == 2) {
                circleListView.setPullLoadEnable(true);
            } else {
                circleListView.setPullLoadEnable(false);
            }
        }

    };

    /**
     * Recolors the three tab labels: the selected index gets the adapter's normal color and the
     * other two get its highlight color. Indices follow onClick, where 0 is hot, 1 is active and 2
     * is nearby; any other value leaves the colors unchanged.
     */
    private void updateTabColors(int tabIndex) {
        int normalColor = circleAdapter.getNormalColor();
        int highlightColor = circleAdapter.getHighlightColor();
        if (tabIndex == 0) {
            hotTab.setTextColor(normalColor);
            activeTab.setTextColor(highlightColor);
            nearbyTab.setTextColor(highlightColor);
        } else if (1 == tabIndex) {
            activeTab.setTextColor(normalColor);
            hotTab.setTextColor(highlightColor);
            nearbyTab.setTextColor(highlightColor);
        } else if (2 == tabIndex) {
            nearbyTab.setTextColor(normalColor);
            activeTab.setTextColor(highlightColor);
            hotTab.setTextColor(highlightColor);
        }
    }

    /**
     * Enter hides the keyboard and applies the same trimmed-keyword logic as the text watcher.
     * Returning false lets the key event continue to its default handling.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                CommonUtils2.hideSoftInput(getActivity(), rootView);
                String keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    searchListView.setVisibility(View.GONE);
                    // Clearing lastKeyword lets the same keyword be searched again after the box
                    // has been emptied.
                    lastKeyword = null;
                } else {
                    search(keyword);
                }
            }
            return false;
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The floating tab bar is hidden while the first visible position is 0 or 1 and shown
            // from position 2 on. For example, it appears once the third row reaches the top.
            if (firstVisibleItem <= 1) {
                tabBar.setVisibility(View.GONE);
            } else {
                tabBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Pulling down restarts the location-based refresh, and pulling up fetches the next nearby
     * page.
     */
    private XListView.XListViewListener xListViewListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh2() {
            startRefresh();
        }

        @Override
        public void onLoadMore() {
            if (!hasMore) {// 已加载过全部记录
                // No request will follow, so the spinners must be stopped here.
                circleListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                finishLoading();
                return;
            }
            // The counter is incremented before the request, so after page 1 the next load asks
            // for page 2 and its rows are appended.
            pageNumber += 1;
            loadNearbyCircles(pageNumber);
        }
    };
    /**
     * Lets setUserVisibleHint start a refresh only the first time the fragment becomes visible.
     */
    private boolean firstLoad = true;
    /**
     * Search state that searchAdapter shares by reference: the flat results, the results grouped
     * by root id, a map from root id to display name, and the order of the groups.
     */
    List<FindCircleData> findCircleResults = new ArrayList<>();
    Map<String, List<FindCircleData>> circlesByRoot = new HashMap<>();
    Map<String, String> rootNames = new HashMap<>();
    List<String> rootIds = new ArrayList<>();

    private TextWatcher searchTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The delete button follows the untrimmed length, so whitespace-only text still shows
            // it while the results are hidden.
            if (s.length() == 0) {// 文本为空
                deleteInputButton.setVisibility(View.GONE);
            } else {
                deleteInputButton.setVisibility(View.VISIBLE);
            }
            // Every text change can send a request. search skips a keyword only if it equals the
            // last one that received a reply.
            final String keyword = s.toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                searchListView.setVisibility(View.GONE);
                lastKeyword = null;
            } else {
                search(keyword);
            }
        }

    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Keyword of the last search that got a reply. It is set in the callback, not when the request
     * is sent, so identical keystrokes before a reply each send their own request.
     */
    private String lastKeyword;

    /**
     * Posts the keyword to the search endpoint and rebuilds the grouped results in the callback. A
     * keyword equal to lastKeyword returns at once.
     */
    private synchronized void search(final String keyword) {
        if (keyword.equals(lastKeyword)) {
            return;
        }
        String url = new StringBuilder(App.BASE_URL).append("/Hyhh").append("/Circles/SearchCircle").toString();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", keyword));

        new HttpRequester(getActivity(), params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(final Object objects, int identifier) {
                        try {
                            // If the box was emptied while the request was pending, the reply is
                            // dropped so that results do not reappear under an empty box.
                            if (searchEditText.getText().toString().trim().length() == 0) {// 文本为空
                                return;
                            }
                            lastKeyword = keyword;
                            // The four collections are emptied and the adapter is updated before
                            // parsing. A reply with no rows, or with a code other than "0",
                            // therefore shows no old results.
                            findCircleResults.clear();
                            circlesByRoot.clear();
                            rootNames.clear();
                            rootIds.clear();
                            searchAdapter.updateData(rootNames, rootIds, circlesByRoot);

                            JSONObject json = new JSONObject((String) objects);
                            String status = json.getString("code");
                            if (status != null && status.equals("0")) {
                                String dataResult = json.getString("data");
                                JSONArray array = new JSONArray(dataResult);
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        // member_count and auth arrive as strings and are parsed
                                        // to int. An empty root_circle_name is replaced with the
                                        // independent-circle label.
                                        FindCircleData data = new FindCircleData(
                                                obj.getString("circle_id"),
                                                obj.getString("circle_name"),
                                                obj.getString("circle_description"),
                                                obj.getString("circle_pic"),
                                                obj.getInt("circle_permission"),
                                                Integer.parseInt(obj.getString("member_count")),
                                                obj.getString("circle_owner_avater"),
                                                obj.getInt("is_in_circle"),
                                                Integer.parseInt(obj.getString("auth")),
                                                null,
                                                obj.getString("root_circle_id"),
                                                TextUtils.isEmpty(obj.getString("root_circle_name"))
                                                        ? independentCircleName : obj.getString("root_circle_name"));
                                        // Duplicates are found with list.contains, which means
                                        // FindCircleData's equals decides them.
                                        addUniqueCircle(findCircleResults, data);
                                        // The first row seen for a root id fixes its group name
                                        // and position. An empty root id goes to the front of
                                        // rootIds and all others are appended in arrival order;
                                        // for example, roots "7", "", "9" give ["", "7", "9"].
                                        if (!rootNames.containsKey(data.root_circle_id)) {
                                            rootNames.put(data.root_circle_id, data.root_circle_name);
                                            if (data.root_circle_id.equals(""))//根圈子id为空的排第一
                                                rootIds.add(0, data.root_circle_id);
                                            else
                                                rootIds.add(data.root_circle_id);
                                        }
                                    }
                                    // Builds each root's child list by scanning all results, so
                                    // results keep their reply order within a group.
                                    for (String rootId : rootNames.keySet()) {
                                        List<FindCircleData> dataResultList = new ArrayList<>();
                                        for (FindCircleData data : findCircleResults) {
                                            if (rootId.equals(data.root_circle_id)) {
                                                addUniqueCircle(dataResultList, data);
                                            }
                                        }
                                        if (!circlesByRoot.containsKey(rootId)) {
                                            circlesByRoot.put(rootId, dataResultList);
                                        }
                                    }
                                    // The adapter is set again after the data has changed so that
                                    // the list rebuilds its groups before they are expanded.
                                    searchListView.setAdapter(searchAdapter);
                                    searchListView.setVisibility(View.VISIBLE);

                                    // Collapsing and then expanding each index from 0 to
                                    // getGroupCount opens all groups, whatever state they were in
                                    // before.
                                    for (int j = 0; j < searchAdapter.getGroupCount(); j++) {
                                        searchListView.collapseGroup(j);
                                        searchListView.expandGroup(j);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, mainActivity).request(url);
    }

    /**
     * Appends data unless the list is null or already holds an equal item.
     */
    private void addUniqueCircle(List<FindCircleData> list, FindCircleData data) {
        if (list != null && !list.contains(data)) {
            list.add(data);
        }
    }


    /**
     * 初始化
     */
    private void initViews() {

        circleAdapter = new PlazaCircleAdapter2(this);
        circleListView = (XListView) rootView.findViewById(R.id.fragment_plaza_lv_circle);
        // Load-more starts off and is switched on only when the nearby tab is chosen inside the
        // list.
        circleListView.setPullLoadEnable(false);
        circleListView.setAdapter(circleAdapter);
        circleListView.setXListViewListener(xListViewListener);
        circleListView.setOnScrollListener(scrollListener);
        circleAdapter.setOnTabChangeListener(tabListener);

        searchListView = (ExpandableListView) rootView.findViewById(R.id.fragment_plaza_lv_search);
        // Search results stay hidden until a search reply has rows.
        searchListView.setVisibility(View.GONE);
        tabBar = rootView.findViewById(R.id.fragment_plaza_bar);
        tabBar.setPadding(0, 0, 0, getResources().getDimensionPixelSize(
                R.dimen.dem10dip));
        hotTab = (TextView) rootView.findViewById(R.id.item_plaza_tv_hot);
        activeTab = (TextView) rootView.findViewById(R.id.item_plaza_tv_active);
        nearbyTab = (TextView) rootView.findViewById(R.id.item_plaza_tv_nearby);

        // The search adapter gets the same map and list objects that search clears and refills, so
        // it sees their contents without copying them.
        searchAdapter = new SearchResultAdapter(this, searchListView, rootNames, rootIds, circlesByRoot);
        searchListView.setAdapter(searchAdapter);

        adCircles = new ArrayList<CircleDataItem>();
        deleteInputButton = rootView.findViewById(R.id.delete_input);
        searchEditText = (EditText) rootView.findViewById(R.id.input_search_edittext);
        searchEditText.setHint(getString(R.string.input_circleid_or_cirname));
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnKeyListener(keyListener);
        deleteInputButton.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        activeTab.setOnClickListener(this);
        nearbyTab.setOnClickListener(this);
    }

    /**
     * 获取附近圈子
     *
     * @param pageNumber
     */
    private void loadNearbyCircles(final int pageNumber) {

        // Requests one page of nearby circles around the coordinates stored in App, with type
        // fixed to "2". The parameter is the page that is sent, while the callback reads the field
        // PlazaFragment.this.pageNumber to decide whether to clear the list.
        String url = new StringBuilder(App.BASE_URL).append("/Hyhh/Circles/NearbyCircles").toString();

        List<NameValuePair> params = new ArrayList<>();
        String longitude = String.valueOf(App.instance.longitude);
        String latitude = String.valueOf(App.instance.latitude);
        params.add(new BasicNameValuePair("longitude", longitude));
        params.add(new BasicNameValuePair("latitude", latitude));
        params.add(new BasicNameValuePair("type", "2"));

        params.add(new BasicNameValuePair("page", "" + pageNumber));
        params.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));

        new HttpRequester(getActivity(), params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(final Object objects,
                                            int identifier) {
                        // A null reply carries no data, so the spinners are stopped and hasMore is
                        // left unchanged.
                        if (objects == null) {
                            finishLoading();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject((String) objects);
                            String status = json.getString("code");
                            if (status != null) {
                                if (status.equals("0")) {
                                    String dataResult = json.getString("data");
                                    JSONArray array = new JSONArray(dataResult);
                                    int count = array == null ? 0 : array.length();
                                    if (count > 0) {
                                        // The list is created on first use and cleared only while
                                        // the field pageNumber is 1. Page 1 therefore replaces the
                                        // rows and later pages append to them.
                                        if (nearbyCircles == null) {
                                            nearbyCircles = new ArrayList<>();
                                        } else if (PlazaFragment.this.pageNumber == 1) {
                                            nearbyCircles.clear();
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            CircleDataItem item = new CircleDataItem(
                                                    obj.getString("circle_id"),
                                                    obj.getString("circle_name"),
                                                    obj.getString("circle_description"),
                                                    obj.getString("circle_pic"),
                                                    obj.getInt("circle_permission"),
                                                    Integer.parseInt(obj.getString("member_count")),
                                                    null,
                                                    obj.getInt("is_in_circle"),
                                                    Integer.parseInt(obj.getString("auth")));
                                            // The distance is kept as the string the server sends.
                                            item.distance = obj.getString("distance");

                                            nearbyCircles.add(item);
                                        }
                                        circleAdapter.setNearbyList(nearbyCircles);
                                    }
                                    // A page with fewer rows than PAGE_SIZE ends paging. With 20
                                    // rows per page, a page of 13 sets hasMore to false and the
                                    // footer shows the finished hint; an empty page does the same.
                                    if (count < PAGE_SIZE) // 没有更多
                                        hasMore = false;
                                } else if (status.equals("2440")) {
                                    // Code 2440 also ends paging and leaves the list unchanged.
                                    hasMore = false;
                                }
                            } else {
                                String msg = json.getString("msg");
                                ToastUtils.showTextToast(getActivity(), msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed reply stops further paging, so load-more does not retry
                            // the same broken page.
                            hasMore = false;
                        } finally {
                            // The finally block stops the spinners and sets the footer from the
                            // final hasMore after both parsed and failed replies.
                            finishLoading();
                        }
                    }
                }, mainActivity).request(url);
    }

    /**
     * 圈子首页的数据请求
     */
    private void loadCircleHome() {
        // Shows the activity's loading indicator; the first step of the callback hides it.
        mainActivity.showLoading();
        String url = new StringBuilder(App.BASE_URL).append("/Hyhh/Circles/FindCircle").toString();
        List<NameValuePair> params = new ArrayList<>();
        new HttpRequester(getActivity(), params, true, true,
                new ObjectIntCallback() {

                    @Override
                    public void onItemEvent(final Object objects,
                                            int identifier) {
                        // finishLoading runs before any parsing, so the spinners stop even when
                        // the reply is null or malformed.
                        finishLoading();
                        if (objects == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject((String) objects);
                            String status = json.getString("code");
                            if (status != null && status.equals("0")) {
                                String dataResult = json.getString("data");
                                JSONObject obj = new JSONObject(dataResult);
                                // 获得广告圈子列表
                                JSONArray array = obj.getJSONArray("ad_circles");
                                // Each section is replaced only when its array has rows, so an
                                // empty array keeps the previous list. org.json's getJSONArray
                                // throws when a key is absent, which skips the sections after it.
                                if (array != null && array.length() > 0) {
                                    adCircles.clear();
                                    // 解析广告圈
                                    for (int i = 0; i < array.length(); i++) {
                                        CircleDataItem item = new CircleDataItem();
                                        JSONObject o = array.getJSONObject(i);
                                        item.circle_id = o.getString("circle_id");
                                        item.circle_name = o.getString("circle_name");
                                        item.circle_pic = o.getString("circle_pic");
                                        // Ad entries may lack is_in_circle and circle_permission,
                                        // so the defaults are 2 and "1". The permission is read as
                                        // a string and then parsed to int.
                                        item.is_in_circle = (Integer) JsonUtil
                                                .getOrDefault(o, "is_in_circle",
                                                        new mObject(2)).getValue();
                                        String str = (String) JsonUtil.getOrDefault(
                                                o, "circle_permission", new mObject("1")).getValue();
                                        item.circle_permission = Integer.parseInt(str);

                                        adCircles.add(item);
                                    }
                                    circleAdapter.setBreviaryData(adCircles);
                                }

                                array = obj.getJSONArray("hot_circles");
                                if (array != null && array.length() > 0) {// 解析热门圈子
                                    // The existing list object is cleared and refilled, then
                                    // handed to the adapter again.
                                    if (hotCircles == null) {
                                        hotCircles = new ArrayList<>();
                                    } else {
                                        hotCircles.clear();
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = array.getJSONObject(i);
                                        CircleDataItem item = new CircleDataItem(
                                                o.getString("circle_id"),
                                                o.getString("circle_name"),
                                                o.getString("circle_description"),
                                                o.getString("circle_pic"),
                                                o.getInt("circle_permission"),
                                                Integer.parseInt(o.getString("member_count")),
                                                null,
                                                o.getInt("is_in_circle"),
                                                Integer.parseInt(o.getString("auth")));
                                        hotCircles.add(item);
                                    }
                                    circleAdapter.setHotList(hotCircles);
                                }
                                array = obj.getJSONArray("active_circles");
                                if (array != null && array.length() > 0) {// 解析活跃圈子
                                    if (activeCircles == null) {
                                        activeCircles = new ArrayList<>();
                                    } else {
                                        activeCircles.clear();
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = array.getJSONObject(i);
                                        CircleDataItem item = new CircleDataItem(
                                                o.getString("circle_id"),
                                                o.getString("circle_name"),
                                                o.getString("circle_description"),
                                                o.getString("circle_pic"),
                                                o.getInt("circle_permission"),
                                                Integer.parseInt(o.getString("member_count")),
                                                null,
                                                o.getInt("is_in_circle"),
                                                Integer.parseInt(o.getString("auth")));

                                        activeCircles.add(item);
                                    }
                                    circleAdapter.setActiveList(activeCircles);
                                }
                            } else {
                                // A code other than "0" shows the server's msg as a toast.
                                String msg = json.getString("msg");
                                ToastUtils.showTextToast(getActivity(), msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mainActivity).request(url);
    }

    /**
     * Hides the activity spinner, ends both list animations and sets the footer hint from hasMore.
     * It is called after nearby and home replies and when load-more finds nothing left to load.
     */
    private void finishLoading() {
        if (mainActivity != null) {
            mainActivity.hideLoading();
        }
        circleListView.stopRefresh();
        circleListView.stopLoadMore();
        if (hasMore) {
            circleListView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
        } else {
            circleListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
        }
    }

    /**
     * The LocationHelper is created once with this fragment's handler and started again on each
     * call. The handler then drives the reload when it receives message 0.
     */
    public void startRefresh() {
        if (locationHelper == null)
            locationHelper = new LocationHelper(getActivity(), handler, 1);
        locationHelper.start();
    }

    /**
     * Needs at least two values. (0, 0) schedules a refresh after 2000 ms and stops the spinners;
     * (x, 0) with x not 0 only stops them; any second value other than 0 does nothing.
     */
    public void maybeRefresh(int... ind) {
        if (ind[0] == 0 && ind[1] == 0)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            }, 2000);
        if (ind[1] == 0)
            finishLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_REFRESH redraws the two adapters from the data they already hold;
        // nothing is fetched again.
        if (REQUEST_CODE_REFRESH == requestCode) {
            circleAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The tab labels select the same index in the adapter and recolor the bar. The delete
        // button empties the box, and the text watcher then hides the results.
        switch (v.getId()) {
            case R.id.item_plaza_tv_hot:
                circleAdapter.setSelectedTab(0);
                updateTabColors(0);
                break;
            case R.id.item_plaza_tv_active:
                circleAdapter.setSelectedTab(1);
                updateTabColors(1);
                break;
            case R.id.item_plaza_tv_nearby:
                circleAdapter.setSelectedTab(2);
                updateTabColors(2);
                break;
            case R.id.delete_input:
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be an HYHHMainActivity, otherwise this cast throws.
        mainActivity = (HYHHMainActivity) getActivity();
        independentCircleName = getResources().getString(R.string.independent_circle);
        rootView = inflater.inflate(R.layout.fragment_plaza, container, false);
        initViews();
        IntentFilter filter = new IntentFilter();
        getActivity().registerReceiver(networkReceiver, filter);
        // The home lists load at once, while nearby circles wait until the handler receives
        // message 0 after a refresh starts.
        loadCircleHome();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates while the fragment is stopped; startRefresh starts them again.
        if (locationHelper != null)
            locationHelper.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first visible hint starts a refresh, because firstLoad is cleared before
        // startRefresh runs.
        if (isVisibleToUser && firstLoad) {
            firstLoad = false;
            startRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
