/*
 * Shows a paged list of nearby posts around a latitude/longitude passed in by the caller, fetched
 * from the server and sortable by distance or by time through two title tabs. onCreate reads the
 * coordinates, sets up the pager state and adapter, and calls loadNews; pull-to-refresh, load-more
 * and the tab clicks all lead back to loadNews, whose callback merges parsed rows into the shared
 * dataList and pushes it to the adapter. Per-row listeners handle likes, circle navigation,
 * opening details, picking a row as the caller's new center, and a popup menu for delete or
 * report. A needRefresh flag, set when the detail screen reports a deletion, makes this screen
 * return result 222 to its caller.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.NewsListAdapter2;
import lww.wecircle.circle.CircleJoinGuard;
import lww.wecircle.circle.CircleJoinHelper;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.LandMineData;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.ShareMenu;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AroundHereMapList extends BaseActivity implements View.OnClickListener,
        NewsListAdapter2.MenuClickListener, NewsListAdapter2.RetransmitClickListener,
        XListView.XListViewListener {
    private XListView listView;
    private PopupWindow popupWindow;
    private TextView textTime;
    private TextView textDistance;
    private View viewTime;
    private View viewDistance;
    /**
     * Holds the current page number, page size, loading and has-more flags, and a tag that selects
     * the sort order sent as "order"; every request reads it and every callback updates it.
     */
    private UrlReqPaginationParam pageParam;
    /**
     * Rows requested per page; the has-more check in loadNews compares against the literal 10, so
     * changing this alone leaves that check at 10.
     */
    private final int pageSize = 10;
    private double longitude;
    private double latitude;
    private NewsListAdapter2 adapter;
    /**
     * Set only after the detail screen returns delcode 1; the back button and title back icon then
     * return result 222 so the caller can reload.
     */
    private boolean needRefresh;
    /**
     * One synchronized list shared by reference with the adapter; loadNews, likeNews and
     * deleteNews change it and then hand it back through adapter.setNews.
     */
    private List<LandMineData> dataList;
    /**
     * Created on the UI thread in field init, so the delayed runnables in onRefresh2 and
     * onLoadMore run on the main thread.
     */
    Handler handler = new Handler();

    // 按距离由近到远
    Comparator<LandMineData> distanceComparator = new Comparator<LandMineData>() {
        @Override
        public int compare(LandMineData lhs, LandMineData rhs) {
            return lhs.distance < rhs.distance ? -1 : lhs.distance > rhs.distance ? 1 : 0;
        }
    };

    // 按发布时间由新到旧
    Comparator<LandMineData> timeComparator = new Comparator<LandMineData>() {
        @Override
        public int compare(LandMineData lhs, LandMineData rhs) {
            return lhs.add_time < rhs.add_time ? 1 : lhs.add_time > rhs.add_time ? -1 : 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aroundheaemap_list);

        // getExtras() must be non-null; the caller is expected to pass both coordinates, and a
        // missing key reads as 0.0.
        longitude = this.getIntent().getExtras().getDouble("last_longitude");
        latitude = this.getIntent().getExtras().getDouble("last_latitude");
//拿到坐标用来获取DATA
        pageParam = new UrlReqPaginationParam(1, pageSize, true, false, (Object)1);
        dataList = Collections.synchronizedList(new ArrayList<LandMineData>());

        // The popup is built once and reused for every row; bindPopupMenu retags and reconfigures
        // it before each showing.
        popupWindow = CommonUtils2.showNewsOperateMenuSimple(this, this); //显示正常菜单

        initViews();
        loadNews();
    }

    private void initViews() {
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleTextFromRes(R.string.here_say);
        textTime = (TextView) findViewById(R.id.titletext_time);
        textTime.setOnClickListener(this);
        viewDistance = findViewById(R.id.title_view1);
        textDistance = (TextView) findViewById(R.id.titletext_distance);
        textDistance.setOnClickListener(this);
        viewTime = findViewById(R.id.title_view2);

        listView = (XListView) findViewById(R.id.newslist);
        listView.setCacheColorHint(Color.TRANSPARENT);

        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // The adapter receives the same dataList instance plus the listeners below, so taps inside
        // rows land back in this activity.
        adapter = new NewsListAdapter2(this, listView, dataList, longClickListener3, zanListener, joinListener,
                selectListener, detailListener,0);
        adapter.setRetransmitClickListener(this);

        adapter.setMenuClickListener(this);
        listView.setAdapter(adapter);

    }

    /**
     * Builds the request from the current coordinates and pageParam and posts it; the callback
     * clears the list only on a successful page 1, otherwise appends or replaces rows, and always
     * ends with finishRefresh.
     */
    private void loadNews() {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        paras.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        paras.add(new BasicNameValuePair("page", String.valueOf(pageParam.getCurrentpage())));
        paras.add(new BasicNameValuePair("pagesize", String.valueOf(pageParam.getPagesize())));
        //发送标记 排序
        if(((Integer) pageParam.getTag())==1)
        {
            paras.add(
                    new BasicNameValuePair("order", "1"));
        }
        else if(((Integer) pageParam.getTag())==2)
        {
            paras.add(
                    new BasicNameValuePair("order", "2"));
        }

        StringBuilder sb = new StringBuilder(App.BASE_URL);
        sb.append("/Api/Lei/LeiNewsList");
        showLoading(true, R.string.connecting);
        HttpRequester httpRequester = new HttpRequester(this, paras, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object o, int pos) {
                // Clearing the loading flag first lets the next refresh or load-more through even
                // when parsing below throws.
                showLoading(false, R.string.connecting);
                pageParam.setIsloading(false);
                if (o != null) {
                    try {
                        JSONObject jo = new JSONObject((String) o);
                        String msg = jo.getString("msg");
                        String code = jo.getString("code");
                        // The list is cleared only when page 1 arrives, and only after a successful
                        // response. On a failed first page the old rows stay on screen.
                        if (code != null && code.equals("0")) {
                            if (pageParam.getCurrentpage() == 1) {
                                dataList.clear();
                            }
                            ArrayList<NewsPicData> pic;
                            String data = jo.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                pic = new ArrayList<NewsPicData>();
                                // Each row's "pic" field is itself a JSON array string, parsed
                                // into NewsPicData entries before the row is built.
                                String news_pic = jsonArray.getJSONObject(i).getString("pic");

                                JSONArray picArray = new JSONArray(news_pic);
                                for (int j = 0; j < picArray.length(); j++) {
                                    pic.add(new NewsPicData(picArray.getJSONObject(j).getString("id"), picArray
                                            .getJSONObject(j).getString("nid"), Integer.parseInt(picArray
                                            .getJSONObject(j).getString("thumb_height")), Integer
                                            .parseInt(picArray.getJSONObject(j).getString("thumb_width")),
                                            picArray.getJSONObject(j).getString("url")));

                                }

                                String add_time = jsonArray.getJSONObject(i).getString("add_time");
                                // Rows whose add_time is missing, the text "null", or empty are
                                // skipped without error; they still count toward
                                // jsonArray.length() for the has-more check.
                                if (add_time != null && !add_time.equals("null") && add_time.length() > 0) {
                                    // The last constructor argument is 0 when the row has pictures
                                    // and 1 when it has none. A malformed numeric field makes
                                    // parseInt or parseDouble throw, which jumps to the catch and
                                    // stops this page, leaving rows added so far in dataList
                                    // without the setNews call.
                                    LandMineData item = new LandMineData(jsonArray.getJSONObject(i).getString("id"),
                                            Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")),
                                            Double.parseDouble(jsonArray.getJSONObject(i).getString("longitude")),
                                            jsonArray.getJSONObject(i).getString("localtion"),
                                            Integer.parseInt(jsonArray.getJSONObject(i).getString("distance")),
                                            jsonArray.getJSONObject(i).getString("user_id"),
                                            Long.parseLong(jsonArray.getJSONObject(i).getString("add_time")),
                                            jsonArray.getJSONObject(i).getString("avatar"),
                                            jsonArray.getJSONObject(i).getString("nick_name"),
                                            jsonArray.getJSONObject(i).getString("is_anonymous"),
                                            jsonArray.getJSONObject(i).getString("anonymous_name"),
                                            jsonArray.getJSONObject(i).getString("content"), Integer.parseInt(jsonArray
                                            .getJSONObject(i).getString("new_pic")), pic, jsonArray.getJSONObject(i)
                                            .getString("circle_id"), (jsonArray.getJSONObject(i)
                                            .getString("circle_name")), JsonUtil.optString(jsonArray.getJSONObject(i),
                                            "circle_permission", "1"), jsonArray.getJSONObject(i).getInt("comment_count"),
                                             jsonArray.getJSONObject(i).getString("news_id"),
                                             jsonArray.getJSONObject(i).getString("sex"),
                                             jsonArray.getJSONObject(i).getInt("zan_num"),
                                            jsonArray.getJSONObject(i).getInt("is_in_circle"), JsonUtil.optInt(jsonArray
                                            .getJSONObject(i), "has_zan", 2), pic.size() > 0 ? 0 : 1);
                                    item.is_retransmission = jsonArray.getJSONObject(i).getInt("can_zhuan");
                                    item.setCircle_group_verify(JsonUtil.optInt(jsonArray.getJSONObject(i),
                                            "circle_group_verify", 2));
                                    item.setRoot_id(JsonUtil.optString(jsonArray.getJSONObject(i),
                                            "root_id", "0"));
                                    // Replaces an equal row in place or appends it, so a refresh
                                    // of later pages does not duplicate rows already shown.
                                    updateList(dataList, item);

                                }
                            }
                            adapter.setNews(dataList);

                            // A page shorter than 10 rows ends paging; for example 7 rows sets
                            // has-more false and the footer shows the finished hint.
                            if (jsonArray.length() < 10) {
                                pageParam.setHasmore(false);
                            } else {
                                pageParam.setHasmore(true);
                            }
                        }
                        else {
                            // Code 2440 means there are no more pages; the page counter is left as
                            // is, while any other error code rolls back the increment made by
                            // onLoadMore.
                            if (code.equals("2440")) {// 已经是最后一页
                                pageParam.setHasmore(false);
                                listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                                ToastUtils.showToast(AroundHereMapList.this, R.string.loaded_finish, Toast.LENGTH_SHORT);
                            } else {
                                if (pageParam.getCurrentpage() > 1) {
                                    pageParam.setCurrentpage(pageParam.getCurrentpage() - 1);
                                }
                                ToastUtils.showTextToast(AroundHereMapList.this, msg, Toast.LENGTH_SHORT);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pageParam.getCurrentpage() > 1) {
                    pageParam.setCurrentpage(pageParam.getCurrentpage() - 1);
                }
                // Runs outside the try, so the list's refresh and load-more indicators stop even
                // after a parse failure.
                finishRefresh(pos);

            }
        }, this);
        httpRequester.request(sb.toString());

    }

    /**
     * Only acts when the callback position is 0: stops both pull indicators and sets the footer
     * hint from the has-more flag.
     */
    private void finishRefresh(int pos) {
        if (pos == 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (pageParam.isHasmore()) {
                listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
            } else {
                listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
            }
        }
    }

    /**
     * Matching uses LandMineData's equals, so replacement keeps the row's old position in the
     * list; a null list is ignored.
     */
    private void updateList(List<LandMineData> list, LandMineData news) {
        if (list != null) {
            if (list.contains(news))
                list.set(list.indexOf(news), news);
            else
                list.add(news);
        }
    }

    /**
     * Returning false leaves long presses unhandled, so the view's default long-click behavior
     * applies.
     */
    View.OnLongClickListener longClickListener3 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * The row's LandMineData travels as the clicked view's tag, as in the other row listeners
     * here.
     */
    View.OnClickListener zanListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final LandMineData tmpData = (LandMineData) v.getTag();
            likeNews(tmpData);
        }
    };

    /**
     * Sends the post's news_id to the like endpoint; on code 0 the server's has_zan and zan_num
     * overwrite the same object held in dataList, so re-setting the list redraws the new counts.
     */
    private void likeNews(final LandMineData tmpData) {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/News/Zan";
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("news_id", tmpData.getNews_id()));

        HttpRequester httpRequester = new HttpRequester(this, paras, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object o, int pos) {
                showLoading(false, R.string.connecting);
                if (o != null) {
                    try {
                        JSONObject jo = new JSONObject((String) o);
                        String code = jo.getString("code");
                        if (code != null && code.equals("0")) {
                            String data = jo.getString("data");
                            JSONObject jsonArray = new JSONObject(data);
                            int has_zan = jsonArray.getInt("has_zan");
                            int zan_num = jsonArray.getInt("zan_num");

                            tmpData.setZan_num(zan_num);
                            tmpData.setHas_zan(has_zan);
                            adapter.setNews(dataList);

                        } else {
                            String msg = jo.getString("msg");
                            ToastUtils.showTextToast(AroundHereMapList.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, this);
        httpRequester.request(url);
    }

    View.OnClickListener detailListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LandMineData data = (LandMineData) v.getTag();
            openDetail(data);
        }
    };

    /**
     * Circle id "0" does nothing; id "1" routes with circle type 3, any other id with type 2,
     * along with the row's membership flag and permission.
     */
    View.OnClickListener joinListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {   //圆圈标签点击事件
            LandMineData data = (LandMineData) v.getTag();
            if (!data.getCircle_id().equals("0")) {
                int circle_type = (data.getCircle_id().equals("1")) ? 3 : 2;
                // Integer.parseInt on circle_permission relies on loadNews storing a numeric
                // string, defaulting to "1" when the field is absent.
                new IntentRouter(AroundHereMapList.this).routeCircle(data.getIs_in_circle(), Integer.parseInt(data
                        .getCircle_permission()), data.getCircle_id(), data.getCircle_name(), "0", circle_type);
            }
        }
    };
    /**
     * Returns the tapped row to the caller as "center_location" with RESULT_OK and closes this
     * screen.
     */
    View.OnClickListener selectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LandMineData data = (LandMineData) v.getTag();
            Intent back = new Intent();
            back.putExtra("center_location", data);
            setResult(RESULT_OK, back);
            finish();
        }
    };

    /**
     * Opens the detail screen with request code 222; "model" is 1 when the post belongs to the
     * signed-in user and 2 otherwise, and "tag" is fixed at 1.
     */
    private void openDetail(LandMineData data) {
        if (data != null) {
            Intent intent = new Intent(this, NewsDetailActivity.class); //跳转到DETAIL页面
            intent.putExtra("news_id", data.getNews_id());
            intent.putExtra("user_id", data.user_id);
            intent.putExtra("is_anonymous", data.getIs_anonymous());
            intent.putExtra("model", (data.user_id.equals(UserInfo.getInstance().user_id) ? 1
                    : 2)); // 是否自己的单元
            intent.putExtra("tag", 1);
            intent.putExtra("is_znsn", true);      //是不是ZNSN进的
            intent.putExtra("distance", data.distance);
            this.startActivityForResult(intent, 222);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                // Only the title back icon and onBackPressed report result 222, and only after a
                // deletion came back from the detail screen.
                if (needRefresh)
                    this.setResult(222);
                finish();
                break;

            case R.id.titletext_distance:
                // Tapping the tab that is already selected is ignored, so a second tap does not
                // trigger another reload.
                if (viewDistance.getVisibility() != View.VISIBLE) {
                    viewDistance.setVisibility(View.VISIBLE);
                    viewTime.setVisibility(View.INVISIBLE);
                    textTime.setTextSize(16.0f);
                    textDistance.setTextSize(18.0f);
                    // Switching tabs changes the sort tag, enlarges the chosen title text to 18
                    // and starts a page-1 reload.
                    pageParam.setTag(1);
                    onRefresh2();
                }
                break;

            case R.id.titletext_time:
                if (viewTime.getVisibility() != View.VISIBLE) {
                    viewTime.setVisibility(View.VISIBLE);
                    viewDistance.setVisibility(View.INVISIBLE);
                    textTime.setTextSize(18.0f);
                    textDistance.setTextSize(16.0f);
                    pageParam.setTag(2);
                    onRefresh2();
                }
                break;

            case R.id.infowindow_rl:
                LandMineData data = (LandMineData) v.getTag();
                if (data != null)
                    openDetail(data);
                break;
            case R.id.news_report:
                // The report entry reads its row from the delete view's tag, because bindPopupMenu
                // tags only the delete view.
                View tmpView = popupWindow.getContentView().findViewById(R.id.news_del);
                LandMineData item = (LandMineData) tmpView.getTag();

                showConfirm(item, 2, R.string.report_confirm);
                break;
            case R.id.news_del:
                LandMineData item2 = (LandMineData) popupWindow.getContentView().findViewById(R.id.news_del)
                        .getTag();
                showConfirm(item2, 1, R.string.delete_comfirm);
                break;
            default:
                break;
        }
    }


    /**
     * Type 1 deletes and type 2 reports after the user confirms; the shared popup is dismissed
     * first so it does not stay open over the result; cancel does nothing.
     */
    public void showConfirm(final LandMineData item, final int type, int res) {
        DialogHelper.getInstance().showConfirmDialog(this, getString(res), new DialogHelper.ConfirmListener() {

            @Override
            public void onConfirm() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (type == 1)
                    deleteNews(item);
                else if (type == 2)
                    reportNews(item);

            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, and reads the extras without a null
        // check, so a 222 result must come with an Intent.
        switch (resultCode) {
            case 222:
                int code = data.getIntExtra("delcode", 0);

                boolean is_addcir = data.getBooleanExtra("is_addcir", false);
                // delcode 1 reloads from page 1 and marks needRefresh; otherwise a reload happens
                // only when is_addcir is true, and then at the current page.
                if (code == 1) {
                    pageParam.setCurrentpage(1);
                    loadNews();
                    needRefresh = true;
                } else {
                    if (is_addcir)
                        loadNews();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (needRefresh)
            setResult(222);
        super.onBackPressed();
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    /**
     * Deletes by the row's id field rather than news_id; on code 0 the same object is removed from
     * dataList and the adapter is refreshed.
     */
    private void deleteNews(final LandMineData news) {
        showLoading(true, R.string.connecting);
        StringBuffer serviceName = new StringBuffer(App.BASE_URL).append("/Hyhh/Lei/DeleteNews");

        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("id", news.id));
        HttpRequester httpRequester = new HttpRequester(this, paras, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object o, int pos) {
                showLoading(false, R.string.connecting);
                if (o != null) {
                    try {
                        JSONObject jo = new JSONObject((String) o);

                        String code = jo.getString("code");
                        if (code != null && code.equals("0")) {

                            dataList.remove(news);
                            adapter.setNews(dataList);
                            ToastUtils.showToast(AroundHereMapList.this, R.string.delete_news_suss, Toast.LENGTH_SHORT);
                        } else {
                            String msg = jo.getString("msg");
                            ToastUtils.showTextToast(AroundHereMapList.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, this);
        httpRequester.request(serviceName.toString());
    }

    /**
     * Blocks repeat reports on this device: the key joins the stored "id" preference, the post's
     * news_id and its author's user_id, and a value under that key means it was already reported.
     */
    private void reportNews(final LandMineData news) {
        final SharedPreferences settings = ((App) getApplication()).getDefaultPreferences();

        final String reportKey = settings.getString("id", null) + "-" + news.getNews_id() + "-"
                + news.user_id;
        String value = settings.getString(reportKey, null);
        if (value != null)
            ToastUtils.showTextToast(AroundHereMapList.this, getString(R.string.repeat_to_report), Toast.LENGTH_LONG);
        else {
            showLoading(true, R.string.connecting);
            String url = App.BASE_URL + "/Hyhh/ReportUser/ReportNews";
            List<NameValuePair> paras = new ArrayList<NameValuePair>();
            paras.add(new BasicNameValuePair("news_id", news.getNews_id()));
            paras.add(new BasicNameValuePair("reported_user_id", news.user_id));
            HttpRequester httpRequester = new HttpRequester(this, paras, true, true, new ObjectIntCallback() {

                @Override
                public void onItemEvent(Object o, int pos) {
                    showLoading(false, R.string.connecting);
                    if (o != null) {
                        try {
                            JSONObject jo = new JSONObject((String) o);
                            String code = jo.getString("code");
                            if (code != null && code.equals("0")) {
                                ToastUtils
                                        .showToast(AroundHereMapList.this, R.string.report_suss, Toast.LENGTH_SHORT);
                                // The marker is written only after the server accepts the report,
                                // so a failed report can be retried.
                                settings.edit().putString(reportKey, "isReported").commit();
                            } else {
                                String msg = jo.getString("msg");
                                ToastUtils.showTextToast(AroundHereMapList.this, msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, this);
            httpRequester.request(url);
        }
    }

    /**
     * Non-members (is_in_circle 2) are offered to join the circle instead of seeing the menu;
     * members get the delete/report popup, and tapping again while it is open just closes it.
     */
    @Override
    public void onMenuClick(View v) {
        LandMineData tmpNews = (LandMineData) v.getTag();
        if (tmpNews != null) {
            if (tmpNews.getIs_in_circle() == 2) {   //如果不是圈员
                // Posts with a root_id other than "0" cannot be joined from here, so only a notice
                // is shown.
                if (!"0".equals(tmpNews.getRoot_id())) {
                    ToastUtils.showToast(AroundHereMapList.this, R.string.not_add_circlegroup_notice,
                            Toast.LENGTH_SHORT);
                    return;
                }

                CircleJoinGuard guard = new CircleJoinGuard(this, tmpNews.getIs_in_circle(), tmpNews.getCircle_id(),
                        tmpNews.getCircle_name(), 1, "0", "", 2, tmpNews.getCircle_group_verify(), "", false,
                        new CircleJoinHelper.JoinResultListener() {

                            @Override
                            public void onResult(Object obj, int mode) {
                                if (obj != null) {
                                    try {
                                        @SuppressWarnings("unchecked")
                                        SparseArray<Object> sa = (SparseArray<Object>) obj;
                                        // The join result is a SparseArray whose first key is the
                                        // status code and whose value is the message; code 0
                                        // reloads the list at the current page.
                                        int code = sa.keyAt(0);
                                        Object msg = sa.get(code);
                                        if (code == 0) {
                                            ToastUtils.showToast(AroundHereMapList.this, R.string.join_circle_suss,
                                                    Toast.LENGTH_SHORT);
                                            loadNews();

                                        } else
                                            ToastUtils.showTextToast(AroundHereMapList.this, (String) msg,
                                                    Toast.LENGTH_SHORT);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                guard.confirmJoin(1, R.string.not_in_circle_noyice);

            } else { // 我是圈成员，执行下列动作
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    bindPopupMenu(tmpNews);         //弹出正常菜单
                    int loca[] = CommonUtils2.getViewLocation(v);
                    int vH = CommonUtils2.getViewHeight(v);
                    int dialogH = CommonUtils2.getViewHeight(popupWindow.getContentView());
                    int marginleft = getResources().getDimensionPixelSize(R.dimen.dem18);
                    // 下方空间不足时向上弹出
                    if (loca[1] + vH + dialogH + topOffset > App.getInstance().getMaxScreenSide()) {
                        popupWindow.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
                        popupWindow.getContentView().setBackgroundResource(R.drawable.znsn_pop_bg_btm);
                        // The x offset shifts the popup left by its own width and then right by
                        // twice the dem18 margin, so it lines up with the anchor's right side.
                        popupWindow.showAsDropDown(v, 2*marginleft + -CommonUtils2.getViewWidth(popupWindow.getContentView()),
                                -(vH + dialogH));
                    } else {
                        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
                        popupWindow.getContentView().setBackgroundResource(R.drawable.pop_znsn_bg);
                        popupWindow.showAsDropDown(v, -CommonUtils2.getViewWidth(popupWindow.getContentView()) + marginleft, 0);
                    }

                }
            }
        }
    }

    /**
     * Tags the delete view with the row and shows exactly one action: delete for the user's own
     * posts or posts in circle "1", report for all others.
     */
    private void bindPopupMenu(final LandMineData news) {
        View view = popupWindow.getContentView();
        View delView = view.findViewById(R.id.news_del);
        View reportView = view.findViewById(R.id.news_report);
        delView.setTag(news);

        if (news.user_id.equals(UserInfo.getInstance().user_id) || "1".equals(news.getCircle_id())) {
            reportView.setVisibility(View.GONE);
            delView.setVisibility(View.VISIBLE);
        } else {
            reportView.setVisibility(View.VISIBLE);
            delView.setVisibility(View.GONE);
        }
    }

    /**
     * Delays 200 ms and, unless a request is already running, resets to page 1 and reloads; the
     * tab clicks reuse this path.
     */
    @Override
    public void onRefresh2() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Calls to loadNews from onActivityResult and the join callback skip this flag, so
                // only this path and onLoadMore check it.
                if (!pageParam.isIsloading()) {
                    pageParam.setIsloading(true);
                    pageParam.setCurrentpage(1);
                    loadNews();
                }
            }
        }, 200);

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!pageParam.isIsloading()) {
                    pageParam.setIsloading(true);
                    // With no more pages the flag is released at once and finishRefresh(0) stops
                    // the footer spinner that the pull gesture started.
                    if (!pageParam.isHasmore()) {
                        listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                        pageParam.setIsloading(false);
                        finishRefresh(0);
                    } else {
                        // The page number increases before the request; a failed request steps it
                        // back in the callback.
                        pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
                        loadNews();
                    }
                }
            }
        }, 200);
    }

    /**
     * Opens a share menu for the row with its news_id, circle_id, content and the first picture's
     * url, or an empty string when it has no pictures.
     */
    @Override
    public void onRetransmissionClick(View v) {
        int loca[] = CommonUtils2.getViewLocation(v);

            final LandMineData tmpData = (LandMineData) v.getTag();
            if (tmpData != null) {
                ShareMenu shareMenu = new ShareMenu(this, tmpData.getNews_id(), tmpData.getCircle_id(), tmpData.getContent(),
                		tmpData.getPic().size()>0?tmpData.getPic().get(0).url:"", v,2,null);
                int vH = CommonUtils2.getViewHeight(v);
                int dialogH = CommonUtils2.getViewHeight(shareMenu.getContentView());
                AppLog.info("NewsAdapter", "loca[1]=" + loca[1] + " vH=" + vH + " dialogH=" + dialogH + " App.getInstance().getMAX()="
                        + App.getInstance().getMaxScreenSide());
                // Uses the same fit test as the post menu; when the menu would overflow it opens
                // upward above the anchor with the up-facing background, otherwise
                // ShareMenu.show() places it.
                if (loca[1] + vH + dialogH + topOffset > App.getInstance().getMaxScreenSide()) {
                	shareMenu.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
                	shareMenu.setContentBackground(R.drawable.share_menu_bg_up);
                	shareMenu.showAsDropDown(v, 0, -(vH+dialogH));
				} else {
					shareMenu.show();
				}
                
            }
    }

}
