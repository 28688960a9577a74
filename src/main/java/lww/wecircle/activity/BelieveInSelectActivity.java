/*
 * Shows the child circles under one root circle so the user can pick one to trust, and returns
 * RESULT_OK to its caller once the follow-up screen it opens reports success. A pull refresh, the
 * search button or the keyboard search action all go through onRefresh2: with an empty search box
 * it loads the full candidate list, otherwise it asks the server for one page of search results.
 * Typing in the search bar filters locally over the loaded list and the search results without a
 * network call. Both request callbacks end in finishLoading, which clears the loading flag and
 * turns paging on only while search text is present.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import elvoto.adapter.BelieveInSelListAdapter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.SearchBar;
import lww.wecircle.view.XRecyclerView.XRecyclerView;
import lww.wecircle.view.XRecyclerView.ItemClickListener;

public class BelieveInSelectActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.cir_list)
    XRecyclerView cirList;
    @BindView(R.id.beli_in_ntice1)
    TextView beliInNtice1;
    @BindView(R.id.beli_in_ntice2)
    TextView beliInNtice2;

    /**
     * Full candidate list from loadAllCircles; replaced wholesale on each successful load.
     */
    private List<CircleDataItem> allCircles;
    /**
     * Rebuilt by filterCircles on every text change from matches in allCircles and searchResults,
     * without duplicates.
     */
    private List<CircleDataItem> filteredCircles;
    /**
     * Accumulates search pages: cleared when page 1 arrives, appended to for later pages.
     */
    private List<CircleDataItem> searchResults;

    private BelieveInSelListAdapter listAdapter;

    /**
     * Shared by onRefresh2, the search callback and finishLoading to track the current page,
     * whether more pages exist and whether a search request is in flight.
     */
    private UrlReqPaginationParam paginationParam;

    /**
     * Page size sent with each search request; a page shorter than this marks the end of the
     * results.
     */
    private final int pageSize = 20;

    private String rootCircleId;//信任圈的根ID

    /**
     * Handles the keyboard's search key: drops focus, hides the soft keyboard and runs the same
     * refresh as the search button.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchBar.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                onRefresh2();
            }

            // Returning false lets the widget continue its own handling of the editor action.
            return false;
        }
    };

    /**
     * 点击Title的事件处理
     */
    View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleleft:
                    finishWithResult(RESULT_CANCELED);
                    break;
            }
        }
    };


    /**
     * Sets an empty Intent, not null, as the result data, so callers always get a non-null data
     * Intent.
     */
    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        setResult(resultCode, data);
        finish();
    }

    /**
     * Local filtering on each text change; no request is sent until the user explicitly searches.
     */
    SearchBar.AutoSearchListener autoSearchListener = new SearchBar.AutoSearchListener() {
        @Override
        public void onTextChanged2(Editable s) {
            filterCircles(s.toString());
        }
    };

    // 手动搜索的点击事件
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh2();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.believe_in_sel);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setTitleTextFromRes(R.string.beli_in_sel);
        setTitleLeftIcon(R.drawable.title_back, true, titleLeftClickListener);

        // The launching Intent must carry extras including "root_circle_id"; with no extras
        // getExtras returns null and this line throws.
        rootCircleId = getIntent().getExtras().getString("root_circle_id");

        // Each notice is the resource text prefixed by a header and ":", and only that header is
        // then coloured by highlightText.
        String believInHeader = getResources().getString(R.string.believe_in) + ":";
        String kindlyNotice = getResources().getString(R.string.kindly_notice) + ":";
        String believInWithNotice = believInHeader + getResources().getString(R.string.believe_in_with_notice);
        String believInWithNotice2 = kindlyNotice + getResources().getString(R.string.believe_in_with_notice2);
        beliInNtice1.setText(believInWithNotice);
        beliInNtice2.setText(believInWithNotice2);
        CommonUtils2.highlightText(this, beliInNtice1, believInHeader, Color.parseColor("#34a0fb"), -1, 1, false, null);
        CommonUtils2.highlightText(this, beliInNtice2, kindlyNotice, Color.parseColor("#34a0fb"), -1, -1, false, null);

        // 定义循环刷新Layout的初始状态
        cirList = (XRecyclerView) findViewById(R.id.cir_list);
        android.support.v7.widget.GridLayoutManager layoutManager = new android.support.v7.widget.GridLayoutManager(this, 1);
        cirList.setLayoutManager(layoutManager);
        cirList.setRefreshProgressStyle(22);
        cirList.setLaodingMoreProgressStyle(7);
        cirList.setArrowImageView(R.drawable.iconfont_downgrey);
        cirList.setPullRefreshEnabled(true);
        // Load-more stays off for the full list; finishLoading turns it on only for search
        // results.
        cirList.setLoadingMoreEnabled(false);
        cirList.setLoadingListener(this);

        paginationParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);

        allCircles = new ArrayList<>();
        filteredCircles = new ArrayList<>();
        searchResults = new ArrayList<CircleDataItem>();
        listAdapter = new BelieveInSelListAdapter(this);
        cirList.setAdapter(listAdapter);
        // A circle the user is already in (is_in_circle 1) whose see_system is 1 opens the
        // location screen with request code 100; anything else opens the request screen with code
        // 101.
        listAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object data) {
                CircleDataItem dataItem = (CircleDataItem) data;
                if (dataItem.getIs_in_circle() == 1 && dataItem.getSee_system() == 1) {
                    Intent intent = new Intent(BelieveInSelectActivity.this, BelieveInSelCGLocationActivity.class);
                    intent.putExtra("circle_id", dataItem.getCircle_id());
                    intent.putExtra("believeIn_id", rootCircleId);
                    intent.putExtra("model", 1);
                    startActivityForResult(intent, 100);
                }else{
                    Intent intent = new Intent(BelieveInSelectActivity.this, ReqBelieveInActivity.class);
                    intent.putExtra("believeIn_id", rootCircleId);
                    // A root_circle_id of "0" means the item is itself a root, so its own
                    // circle_id is sent; for example root "0" and circle "57" sends "57", while
                    // root "12" sends "12".
                    intent.putExtra("parent_circle_id", "0".equals(dataItem.root_circle_id)?dataItem.getCircle_id():dataItem.root_circle_id);
                    startActivityForResult(intent, 101);
                }
            }

            @Override
            public void onItemLongClick(View view, int pos, Object data) {

            }
        });

        searchBar.setOnEditorActionListener(editorActionListener);
        searchBar.setOnclicksearchlistener(searchClickListener);
        searchBar.setAutoSearchListener(autoSearchListener);
        searchBar.setSearchBtnBackground(R.drawable.btn_corners_all_shape_s);
        searchBar.setSearchBtnColor(R.color.click_blue_to_white);
        searchBar.setHint(getResources().getString(R.string.search_cir_notice));

        // Triggers the initial pull refresh, which reaches onRefresh2 through the loading listener
        // and, with an empty search box, loads the full list.
        cirList.refresh();
    }

    @Override
    protected void releaseResources() {

    }


    /**
     * Codes 100 and 101 match the two item-click launches; a successful result from either closes
     * this screen with RESULT_OK, other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    finishWithResult(RESULT_OK);
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    finishWithResult(RESULT_OK);
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh2() {
        // Only the search branch is guarded by the loading flag and resets paging to page 1 with
        // more pages assumed.
        if ((hasSearchText())) {// 表示当前是搜索状态
            if (!paginationParam.isIsloading()) {
                paginationParam.setIsloading(true);
                paginationParam.setCurrentpage(1);
                paginationParam.setHasmore(true);
                searchCircles(searchBar.getText(), rootCircleId, paginationParam.getCurrentpage(),
                        paginationParam.getPagesize());
            }
        } else {// 视为当前是按部就班的刷新
            loadAllCircles(rootCircleId);
        }
    }

    @Override
    public void onLoadMore() {
    }

    private boolean hasSearchText() {
        return !StringUtils.isEmpty(searchBar.getText());
    }

    /**
     * The result array holds one entry keyed by status: status 0 carries the parsed list, any
     * other status carries a message string shown as a toast.
     */
    private void searchCircles(String searchString, String rootCircleId, int page, int pageSize) {
        HttpRequester requester = new HttpRequester(this,
                true, ApiParams.searchChildCirclesParams(searchString, rootCircleId, page, pageSize),
                new ResponseParser(new TypeReference<List<CircleDataItem>>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int what) {
                        if (result != null) {
                            int status = result.keyAt(0);
                            Object value = result.get(status);
                            if (status == 0) {
                                // Page 1 replaces earlier results; a later page is appended.
                                if (paginationParam.getCurrentpage() == 1) {
                                    searchResults.clear();
                                }
                                List<CircleDataItem> circles = (List<CircleDataItem>)value;
                                // With a page size of 20, a page of 20 items advances the current
                                // page to 2 for the next request, while a page of 7 marks the end
                                // and leaves the page number as it was.
                                if (circles.size() < BelieveInSelectActivity.this.pageSize) {
                                    paginationParam.setHasmore(false);
                                } else {
                                    paginationParam.setCurrentpage(paginationParam.getCurrentpage() + 1);
                                }
                                searchResults.addAll(circles);
                                listAdapter.setData(searchResults);
                            } else {// 查询出错
                                ToastUtils.showTextToast(getApplicationContext(),
                                        (String)value, Toast.LENGTH_SHORT);
                            }
                        }
                        // Runs on success, on error and on a failed request (a null result)
                        // alike, so the list spinner and the loading flag are always reset.
                        finishLoading(what);
                    }
                }, this);
        requester.request(null);
    }

    /**
     * Acts only when the callback's what code is 0, so other codes leave the spinner running and
     * the loading flag set.
     */
    private void finishLoading(int what) {
        if (what == 0) {
            cirList.refreshComplete();
            cirList.loadMoreComplete();
            paginationParam.setIsloading(false);
            if (hasSearchText()) {   // search结果需要有分页支持
                cirList.setLoadingMoreEnabled(true);
                // Shows the end-of-list state once a short page has cleared the has-more flag.
                if (!paginationParam.isHasmore()) {
                    cirList.noMoreLoading();
                }
            } else {                 // 循环全体无需分页
                cirList.setLoadingMoreEnabled(false);
            }
        }
    }

    /**
     * Runs the filtering on the list's message queue via post, so the lists and adapter are
     * changed on the UI thread after the current event finishes.
     */
    private void filterCircles(String text) {
        if (allCircles == null) {
            return;
        }
        // All spaces are removed, not only the ends: "  ab c " becomes "abc", giving the patterns
        // "abc" and "^abc".
        final String finalText = text.trim().replaceAll(" ", "");
        cirList.post(new Runnable() {
            @Override
            public void run() {
                filteredCircles.clear();
                if (finalText != null && finalText.length() > 0) {
                    Pattern likePattern;
                    Pattern prefixPattern;
                    // The typed text is compiled as a regular expression, so input such as "("
                    // throws here; the exception is printed and the list shows whatever was
                    // matched before the throw.
                    try {
                        likePattern = Pattern.compile(finalText);
                        prefixPattern = Pattern.compile("^" + finalText);
                        for (int i = 0; i < allCircles.size(); i++) {
                            CircleDataItem c = allCircles.get(i);
                            if (c.match(likePattern,
                                    prefixPattern)) {
                                // A circle present in both the full list and the search results is
                                // added once, judged by contains and so by the item's equals.
                                if (!filteredCircles.contains(c)) {
                                    filteredCircles.add(c);
                                }
                            }
                        }

                        for (int i = 0; i < searchResults.size(); i++) {
                            CircleDataItem c = searchResults.get(i);
                            if (c.match(likePattern,
                                    prefixPattern)) {
                                if (!filteredCircles.contains(c)) {
                                    filteredCircles.add(c);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With empty text nothing is matched, so the full list is shown; with text but no
                // matches the empty filtered list is shown.
                if ((filteredCircles.size() <= 0) && finalText.length() <= 0) {
                    listAdapter.setData(allCircles);
                } else {
                    listAdapter.setData(filteredCircles);
                }
            }
        });
    }

    /**
     * Replaces allCircles with the server's candidate list on status 0; on any other status the
     * old list stays and the message is toasted.
     */
    private void loadAllCircles(String rootCircleId) {
        HttpRequester requester = new HttpRequester(this,
                true, ApiParams.childCirclesCandidatesParams(rootCircleId),
                new ResponseParser(new TypeReference<List<CircleDataItem>>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int what) {
                        if (result != null) {
                            int status = result.keyAt(0);
                            Object value = result.get(status);
                            if (status == 0) {
                                allCircles.clear();
                                List<CircleDataItem> circles = (List<CircleDataItem>)value;
                                allCircles.addAll(circles);
                                listAdapter.setData(allCircles);
                            } else {// 查询出错
                                ToastUtils.showTextToast(getApplicationContext(),
                                        (String)value, Toast.LENGTH_SHORT);
                            }
                        }
                        finishLoading(what);
                    }
                }, this);
        requester.request(null);
    }
}
