package lww.wecircle.activity;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.GroupMenuAdapter;
import elvoto.adapter.CircleNewsAdapter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.PraiseItem;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.view.XListView;
import lww.wecircle.view.DialogBuilder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircleNewsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener
{
    private final String TAG = CircleNewsActivity.class.getName();
    private XListView newsListView;
    private String circleId = "1";
    private String rootId = "0";
    private String rootCircleId = "0";
    private String rootCircleName = "";
    private boolean isRootCircle = false; // 是否看根圈子标识
    private int circleUseMode;
    private Button sendButton;
    private ArrayList<AllNewsItem> newsItems;
    private boolean flagShown;
    private CircleNewsAdapter newsAdapter;
    private CircleNewsReceiver newsReceiver;
    private String auth;
    private List<CirGroupDataItem> groupItems;
    private GroupMenuAdapter groupMenuAdapter;
    private CirGroupDataItem currentGroup;
    private UrlReqPaginationParam paginationParam;
    private String relateCircleId;
    private String circlePic;
    private String lastGroupName;
    private boolean firstPageLoaded;
    private String errorMessage;
    private int circleType;
    private String circleName2;
    private int commentCount;
    private int isInCircle;
    Uri uri;
    DialogBuilder.Callback dialogCallback;
    View.OnClickListener popupClickListener;
    PopupWindow.OnDismissListener popupDismissListener;
    View.OnClickListener menuClickListener;
    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;
    AdapterView.OnItemClickListener groupItemClickListener;
    Comparator newsComparator;

    private void switchCircle(String circleId, String circleName, boolean isSameCircle)
    {
        if (!isSameCircle)
        {
            updateRootCircle(circleId, circleName);
        }
        else
        {
            // For the same circle, root mode needs both a matching root id and a name containing
            // the group index label, because a group can share the root's id.
            if (circleId.equals(rootCircleId)
                    && circleName.contains(this.getResources().getString(R.string.cirgroup_index2)))
            {
                // 如果根圈子id是一样的,根据圈名去判断一下啊
                isRootCircle = true;
            }
            else
            {
                isRootCircle = false;
            }
        }
        // Pagination is reset before circleId changes, and startRefresh comes last, so the refresh
        // loads page 1 of the new circle.
        initPagination();
        updateAdapterMode(circleId);
        flagShown = isSameCircle;
        this.circleId = circleId;
        newsListView.startRefresh();
    }

    private void loadNewsByUrl(String url, final UrlReqPaginationParam pagination)
    {
        // A null or empty URL means there is no next page. It returns without a callback, so
        // onLoadFinished is not called here.
        if (url == null || url.length() == 0)
        {
            return;
        }
        HttpRequester httpRequester = new HttpRequester(CircleNewsActivity.this, null, false, false,
                new ObjectIntCallback()
        {
            @Override
            public void onItemEvent(Object object, int tag)
            {
                // The loading flag is cleared first, before any early return, so a dropped or
                // failed response does not keep the paginator locked.
                pagination.setIsloading(false);
                if (tag == 0)
                {
                    CircleNewsActivity.this.showLoading(false, -1);
                }
                // A tag 1 response for page 1 is dropped once the list holds more than one item,
                // so the list already shown is not rebuilt. Other tags and later pages go on to be
                // parsed.
                if (tag == 1 && newsItems.size() > 1 && pagination.getCurrentpage() == 1)
                {
                    return;
                }
                try
                {
                    if (object != null)
                    {
                        JSONObject jsonObject = new JSONObject((String) object);
                        if (jsonObject.getString("stat").equals("1"))
                        {
                            String data = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(data);
                            // errorMessage holds the next page URL for the external feed. An empty
                            // string means there is no further page, and the loadCircleNews check
                            // then skips the external branch.
                            if (dataObj.has("next_url"))
                            {
                                errorMessage = dataObj.getString("next_url");
                            }
                            else
                            {
                                errorMessage = "";
                            }
                            // The page size is added only to a real next URL. For example "…?p=2"
                            // becomes "…?p=2&num=10".
                            if (errorMessage.length() > 0)
                            {
                                errorMessage = errorMessage + "&num=10";
                            }

                            String json = dataObj.getString("list");
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // Items from the external feed use item type 3. Missing thumbnail
                                // height and width default to "0", and a missing thumbnail or
                                // category defaults to "".
                                AllNewsItem item = new AllNewsItem(3, jsonArray
                                        .getJSONObject(i).getString("pk"), jsonArray.getJSONObject(i).getString("title"),
                                        jsonArray.getJSONObject(i).getString("url"), (jsonArray.getJSONObject(i).has(
                                        "thumbnail_pic_m") ? jsonArray.getJSONObject(i).getString("thumbnail_pic_m")
                                        : ""), (jsonArray.getJSONObject(i).has("thumbnail_pic_h") ? jsonArray
                                        .getJSONObject(i).getString("thumbnail_pic_h") : "0"),
                                        (jsonArray.getJSONObject(i).has("thumbnail_pic_w") ? jsonArray.getJSONObject(i)
                                                .getString("thumbnail_pic_w") : "0"), jsonArray.getJSONObject(i)
                                                .getString("author_name"), (jsonArray.getJSONObject(i).has("category") ? jsonArray
                                                .getJSONObject(i).getString("category") : ""), jsonArray.getJSONObject(i)
                                                .getString("content"), jsonArray.getJSONObject(i).getString("date"));
                                // If the thumbnail is empty, the item is shown as type 8 instead
                                // of 3.
                                if (item.thumbnail_pic.equals(""))
                                {
                                    // item without a thumbnail
                                    item.type = 8;
                                }
                                updateNewsItem(newsItems, item);
                            }
                            newsAdapter.setNewsList(newsItems);
                        }
                        // A rootId other than "0" means a group of a root circle is shown. The
                        // title then shows the root name, and the first group entry becomes
                        // currentGroup, so groupItems must not be empty here.
                        if (!"0".equals(rootId))
                        {
                            currentGroup = groupItems.get(0);
                            setTitleMiddleButton(R.drawable.title_more_down_s, true,
                                    CircleNewsActivity.this);
                            setTitleText(
                                    "" + rootCircleName,
                                    9);
                            setCirGroupIndexVisible(true);
                            newsAdapter.setShowType(0);
                        }
                        else
                        {
                            initTitleBar(0,
                                    R.drawable.title_more_down_s, 0, 0, 0, true,
                                    CircleNewsActivity.this);
                            newsAdapter.setShowType(1);
                        }
                        if (pagination.getCurrentpage() == 1)
                        {
                            if (currentGroup != null)
                            {
                                selectCircleTag(currentGroup.getCircle_id(),
                                        currentGroup.getCircle_name());
                            }
                            else
                            {
                                selectCircleTag(circleId, circleName2);
                            }
                        }
                    }
                    // This runs for every tag, even when the response is null or stat is not "1".
                    // It does not run when parsing throws.
                    onLoadFinished(tag);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, CircleNewsActivity.this);
        httpRequester.request(url);
    }

    private void loadCircleNews(final String circleId, final UrlReqPaginationParam pagination,
                                final boolean setRootCircleInfo)
    {
        StringBuffer url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/NewsList");
        // When circleType is 2, every page after the first comes from the stored next URL in
        // errorMessage, not from NewsList. Page 1 always goes to NewsList, which supplies the
        // first external URL.
        if (circleType == 2 && errorMessage != null && errorMessage.length() > 0
                && pagination.getCurrentpage() > 1)
        {
            // This is the same not-in-circle cutoff as in the response handler: a non-member
            // outside the root view stops paging when the counter reaches 2.
            if (!isRootCircle && isInCircle == 2 && paginationParam.getCurrentpage() == 2)
            {
                checkNotInCircle(0);
                // No request is sent here, so the list's loading state is ended directly with tag
                // 0.
                onLoadFinished(0);
            }
            else
            {
                loadNewsByUrl(errorMessage, pagination);
            }
            return;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("page", String.valueOf(pagination.getCurrentpage())));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(pagination.getPagesize())));
        // 在根圈子下拉是下一级圈子列表就要加一个type,param
        if (!rootCircleId.equals("0") && circleId.equals(rootCircleId) && isRootCircle)
        {
            params.add(new BasicNameValuePair("type", "3"));
        }
        if (relateCircleId != null)
        {
            params.add(new BasicNameValuePair("relate_circle_id", relateCircleId));
            // relateCircleId is used for one request only and is cleared once it has been added to
            // the parameters.
            relateCircleId = null;
        }
        HttpRequester httpRequester = new HttpRequester(CircleNewsActivity.this, params, true, true,
                new ObjectIntCallback()
        {
            @Override
            public void onItemEvent(Object object, int tag)
            {
                // The loading flag is cleared first, before any early return, so a dropped or
                // failed response does not keep the paginator locked.
                pagination.setIsloading(false);
                if (tag == 0)
                {
                    CircleNewsActivity.this.showLoading(false, -1);
                }
                // A tag 1 response for page 1 is dropped once the list holds more than one item,
                // so the list already shown is not rebuilt. Other tags and later pages go on to be
                // parsed.
                if (tag == 1 && newsItems.size() > 1 && pagination.getCurrentpage() == 1)
                {
                    return;
                }
                try
                {
                    if (object != null)
                    {
                        JSONObject jsonObject = new JSONObject((String) object);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if (code != null && code.equals("0"))
                        {
                            newsListView.setPullLoadEnable(true);
                            // 没有到最后一页
                            String newsJson = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(newsJson);

                            // Circle info is applied only on page 1. firstPageLoaded records
                            // whether the last successful page was the first one.
                            if (pagination.getCurrentpage() == 1)
                            {
                                applyCircleInfo(dataObj, circleId, tag);
                                firstPageLoaded = true;
                                if (!"0".equals(rootId))
                                {
                                    // This check has an empty body, so is_first_in has no effect.
                                    if (JsonUtil.optInt(dataObj, "is_first_in", 2) == 1)
                                    {
                                    }
                                    // A has_group_news value of 2, which is also the default when
                                    // the key is missing, shows the group notice in the footer.
                                    if (JsonUtil.optInt(dataObj, "has_group_news", 2) == 2)
                                    {
                                        newsListView
                                                .setFooterNotice(
                                                        getResources()
                                                                .getString(
                                                                        R.string.cirgroupnews_index_notice),
                                                        -1, -1, -1, -1, 15, true);
                                    }
                                }
                            }
                            else
                            {
                                firstPageLoaded = false;
                            }

                            if (circleType == 2)
                            {
                                // On page 1 the external feed URL from the server seeds
                                // errorMessage. Later pages reuse the URL saved by loadNewsByUrl.
                                if (pagination.getCurrentpage() == 1)
                                {
                                    String zaker_api_url = dataObj.getString("zaker_api_url");
                                    errorMessage = zaker_api_url;
                                }

                                // For circleType 2 the NewsList response carries no news items of
                                // its own. The items are fetched from the external URL, and that
                                // callback handles paging.
                                loadNewsByUrl(errorMessage, pagination);
                            }
                            else
                            {
                                String jsonArray = dataObj.getString("news_info");

                                JSONArray jsonDatas = new JSONArray(jsonArray);
                                // An empty page ends paging only for tag 0 responses.
                                if (jsonDatas.length() == 0)
                                {
                                    if (tag == 0)
                                    {
                                        pagination.setHasmore(false);
                                    }
                                }
                                for (int i = 0; i < jsonDatas.length(); i++)
                                {
                                    ArrayList<NewsPicData> pics = new ArrayList<NewsPicData>();
                                    ArrayList<ReviewListItem> reviews = new ArrayList<ReviewListItem>();
                                    ArrayList<PraiseItem> praiseItems = new ArrayList<PraiseItem>();
                                    String pic = jsonDatas.getJSONObject(i).getString("pic");
                                    String review = jsonDatas.getJSONObject(i)
                                            .getString("comment_info");
                                    String praise = jsonDatas.getJSONObject(i).getString("zan_list");
                                    JSONArray jsonImages = new JSONArray(pic);
                                    // Despite the variable names, jsonReviews is built from the
                                    // "zan_list" string and fills praiseItems, while
                                    // jsonPraiseItems is built from "comment_info" and fills
                                    // reviews; the loops below rely on this pairing.
                                    JSONArray jsonReviews = new JSONArray(praise);
                                    JSONArray jsonPraiseItems = new JSONArray(review);
                                    for (int j = 0; j < jsonImages.length(); j++)
                                    {
                                        NewsPicData data = new NewsPicData(jsonImages
                                                .getJSONObject(j).getString("id"), jsonImages
                                                .getJSONObject(j).getString("nid"),
                                                Integer.parseInt(jsonImages.getJSONObject(j)
                                                        .getString("thumb_height")), Integer
                                                .parseInt(jsonImages.getJSONObject(j).getString(
                                                        "thumb_width")), jsonImages
                                                .getJSONObject(j).getString("url"));
                                        pics.add(data);
                                    }

                                    for (int k = 0; k < jsonReviews.length(); k++)
                                    {
                                        PraiseItem data = new PraiseItem(jsonReviews
                                                .getJSONObject(k).getString("user_id"), jsonReviews
                                                .getJSONObject(k).getString("nick_name"),
                                                jsonReviews.getJSONObject(k).getString("avatar"));
                                        praiseItems.add(data);
                                    }

                                    for (int l = 0; l < jsonPraiseItems.length(); l++)
                                    {
                                        ReviewListItem data = new ReviewListItem(jsonPraiseItems
                                                .getJSONObject(l).getString("comment"),
                                                jsonPraiseItems.getJSONObject(l).getString(
                                                        "comment_time"), jsonPraiseItems
                                                .getJSONObject(l).getString("from_user_avatar"),
                                                jsonPraiseItems.getJSONObject(l).getString(
                                                        "from_user_nick_name"), jsonPraiseItems
                                                .getJSONObject(l).getString("from_userid"),
                                                jsonPraiseItems.getJSONObject(l).getString("id"),
                                                jsonPraiseItems.getJSONObject(l).getString("news_id"),
                                                jsonPraiseItems.getJSONObject(l).getString("to_user_avatar"),
                                                jsonPraiseItems.getJSONObject(l).getString(
                                                        "to_user_nick_name"),
                                                jsonPraiseItems.getJSONObject(l).getString("to_userid"),
                                                jsonPraiseItems.getJSONObject(l).getInt("can_del"),
                                                JsonUtil.optString(jsonDatas.getJSONObject(i),
                                                        "circle_id", circleId));
                                        reviews.add(data);
                                    }
                                    AllNewsItem item = new AllNewsItem(
                                            jsonDatas
                                            .getJSONObject(i).getString("add_time"), jsonDatas
                                            .getJSONObject(i).getString("avatar"),
                                            JsonUtil.optString(jsonDatas
                                                    .getJSONObject(i), "circle_id", circleId),
                                            JsonUtil.optString(jsonDatas
                                                    .getJSONObject(i), "circle_name",
                                                    circleName2),
                                            jsonDatas.getJSONObject(i).getString("content"),
                                            jsonDatas.getJSONObject(i).getString("is_firend"),
                                            jsonDatas.getJSONObject(i).getString("localtion"),
                                            jsonDatas.getJSONObject(i).getString("new_pic"),
                                            jsonDatas.getJSONObject(i).getString("nick_name"),
                                            jsonDatas.getJSONObject(i).getString("sex"),
                                            jsonDatas.getJSONObject(i).getString("nid"),
                                            jsonDatas.getJSONObject(i).getString("user_id"), pics,
                                            reviews, praiseItems, jsonDatas.getJSONObject(i)
                                            .getString("do_noticed"), jsonDatas.getJSONObject(i)
                                            .getString("feedback"), jsonDatas.getJSONObject(i)
                                            .getString("circle_member_count"),
                                            jsonDatas.getJSONObject(i).getString("notice_reply"),
                                            jsonDatas.getJSONObject(i).getString(
                                                    "notice_reply_count"), jsonDatas
                                            .getJSONObject(i).getString("type"),
                                            Integer.parseInt(jsonDatas.getJSONObject(i).getString(
                                                    "comment_count")),
                                            Integer.parseInt(JsonUtil.optString(
                                                    jsonDatas.getJSONObject(i),
                                                    "circle_permission", "1")),
                                            JsonUtil.optString(jsonDatas.getJSONObject(i),
                                                    "permission", "1"), JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "flower_id", null), jsonDatas
                                            .getJSONObject(i).getString("is_top"), jsonDatas
                                            .getJSONObject(i)
                                            .getString("is_received_flower"),jsonDatas.getJSONObject(i)
                                            .getString("my_nickname"),jsonDatas.getJSONObject(i).getString("my_avatar"),jsonDatas.getJSONObject(i).getInt("zan_num"),jsonDatas.getJSONObject(i).getInt("has_zan")
                                            ,jsonDatas.getJSONObject(i).getString("from_user_id"),jsonDatas.getJSONObject(i).getString("from_user_nick_name")
                                            ,jsonDatas.getJSONObject(i).getString("from_user_avatar"),jsonDatas.getJSONObject(i).getString("from_circle_id")
                                            ,jsonDatas.getJSONObject(i).getString("from_circle_name"),jsonDatas.getJSONObject(i).getString("from_nid"),jsonDatas.getJSONObject(i).getInt("can_zhuan")
                                            ,JsonUtil.optInt(jsonDatas.getJSONObject(i), "is_in_circle", 2),
                                            jsonDatas.getJSONObject(i).getString("web_title"),jsonDatas.getJSONObject(i).getString("web_pic"),jsonDatas.getJSONObject(i).getString("web_url"),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "identity", -1),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "set_top", 2),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "can_del", 2),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "can_chat", 1),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "vote_type", 1),
                                            JsonUtil.optLong(jsonDatas.getJSONObject(i), "vote_endtime", 1L),
                                            JsonUtil.optString(jsonDatas.getJSONObject(i), "vote_remark", ""),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "vote_expired", 2));
                                    item.setFrom_is_in_circle(JsonUtil.optInt(jsonDatas.getJSONObject(i),
                                            "from_is_in_circle", 2));
                                    item.setFrom_circle_permission(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "from_circle_permission", "1"));
                                    item.setPacket_id(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "packet_id", "0"));
                                    // Packet amounts default to "0.00" and are parsed as doubles.
                                    // Any value that cannot be parsed throws, and every item left
                                    // on the page is dropped.
                                    item.setPacket_cost(Double.parseDouble(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "packet_cost", "0.00")));
                                    item.setPacket_num(Integer.parseInt(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "packet_num", "0")));
                                    item.setPacket_status(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "packet_status", "0"));
                                    item.setPacket_type(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "packet_type", "1"));
                                    item.setPacket_unionfee(Double.parseDouble(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "packet_unionfee", "0.00")));
                                    item.setPacket_flag(JsonUtil.optInt(jsonDatas.getJSONObject(i),
                                            "packet_flag", 2));
                                    item.setIs_anonymous(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "is_anonymous", "2"));
                                    item.setCircle_level(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "circle_level", ""));
                                    item.setQues_done(JsonUtil.optInt(jsonDatas
                                            .getJSONObject(i), "ques_done", 2));
                                    // A missing ques_endtime defaults to "0" so that
                                    // Long.parseLong does not fail on absence.
                                    item.setQues_endtime(Long.parseLong(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "ques_endtime", "0")));
                                    item.setQues_expired(JsonUtil.optInt(jsonDatas
                                            .getJSONObject(i), "ques_expired", 2));
                                    item.setQues_remark(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "ques_remark", ""));
                                    item.setQues_title(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "ques_title", ""));
                                    item.setCircle_group_name(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "circle_group_name", ""));
                                    updateNewsItem(newsItems, item);
                                }
                                newsAdapter.refreshList(commentCount);
                            }
                            // The root circle info is updated only when the caller asked for it,
                            // and only after a code "0" response.
                            if (setRootCircleInfo)
                            {
                                updateRootCircle(circleId, circleName2);
                            }
                        }
                        else if (code.equals("2440"))
                        {
                            pagination.setHasmore(false);
                            newsListView.getXListViewFooter().setmHintViewText(
                                    R.string.loaded_finish);

                            String newsJson = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(newsJson);

                            if (pagination.getCurrentpage() == 1)
                            {
                                applyCircleInfo(dataObj, circleId, tag);
                                if (circleId.equals("1"))
                                {
                                    newsItems.add(new AllNewsItem(
                                            5,
                                            circleId));
                                }
                            }
                            newsAdapter.refreshList(commentCount);
                        }
                        else if (code.equals("2560"))
                        {
                            ToastUtils.showToast(CircleNewsActivity.this,
                                    R.string.thecirclehadbroken, 1);
                            finish();
                        }
                        else if (code.equals("2420"))
                        {
                            // 非成员
                            if (tag == 0)
                            {
                                ToastUtils.showToast(CircleNewsActivity.this,
                                        R.string.youarenotthiscirclesmember, 1);
                                openCircleDetail();
                                finish();
                                return;
                            }
                        }
                        else
                        {
                            // For any other code the server message is shown. The screen closes
                            // only when root info was not requested, and no title setup follows.
                            ToastUtils.showTextToast(CircleNewsActivity.this, msg, 1);
                            if (!setRootCircleInfo)
                            {
                                CircleNewsActivity.this.finish();
                            }
                            return;
                        }
                        // A rootId other than "0" means a group of a root circle is shown. The
                        // title then shows the root name, and the first group entry becomes
                        // currentGroup, so groupItems must not be empty here.
                        if (!"0".equals(rootId))
                        {
                            currentGroup = groupItems.get(0);
                            setTitleMiddleButton(R.drawable.title_more_down_s, true,
                                    CircleNewsActivity.this);
                            setTitleText(
                                    "" + rootCircleName,
                                    9);
                            setCirGroupIndexVisible(true);
                            newsAdapter.setShowType(0);
                            // If only one item is in the list, it is assumed to be the header and
                            // no news came back. A type 10 placeholder is added and loading more
                            // is turned off.
                            if (newsItems.size() == 1)
                            {
                                newsItems
                                        .add(new AllNewsItem(
                                                10));
                                newsListView.setPullLoadEnable(false);
                            }
                        }
                        else
                        {
                            initTitleBar(0,
                                    R.drawable.title_more_down_s, 0, 0, 0, true,
                                    CircleNewsActivity.this);
                            newsAdapter.setShowType(1);
                        }
                        if (circleUseMode == 1)
                        {
                            sendButton = (Button) findViewById(R.id.circle_use);
                            // The values 0 and 8 are View.VISIBLE and View.GONE.
                            sendButton.setVisibility(0);
                            sendButton.setOnClickListener(CircleNewsActivity.this);
                        }
                        else
                        {
                            sendButton = (Button) findViewById(R.id.circle_use);
                            sendButton.setVisibility(8);
                        }

                        if (pagination.getCurrentpage() == 1)
                        {
                            scrollToNewsItem();
                            if (currentGroup != null)
                            {
                                selectCircleTag(currentGroup.getCircle_id(),
                                        currentGroup.getCircle_name());
                            }
                            else
                            {
                                // 更新根圈子tag数据
                                selectCircleTag(circleId, circleName2);
                            }
                        }
                        AppLog.info(TAG, "is_in_circle=" + isInCircle
                                + "  current_UrlReqPaginationParam.getCurrentpage()="+paginationParam.getCurrentpage());

                        if (tag == 0)
                        {
                            // Once page 1 has loaded, a non-member outside the root view is
                            // stopped by checkNotInCircle and is not given page 2. Otherwise the
                            // page counter moves on only while more pages remain.
                            if (!isRootCircle && isInCircle == 2 && paginationParam.getCurrentpage() == 2)
                            {
                                checkNotInCircle(0);
                            }
                            else
                            {
                                if (paginationParam.isHasmore())
                                {
                                    // The page counter moves up only after a tag 0 success, so a
                                    // tag 1 response never skips a page.
                                    paginationParam.setCurrentpage(paginationParam.getCurrentpage() + 1);
                                }
                            }

                            // The share dialog uses the item at index 1 as its preview text,
                            // because index 0 is the header entry, and falls back to "" when there
                            // is no such item.
                            if (!StringUtils.isEmpty(lastGroupName))
                            {
                                CircleNewsActivity.this.showShareDialog(lastGroupName, rootCircleName,
                                        circlePic, auth, newsItems.size() > 1 ? newsItems.get(1).content : "");
                            }
                        }
                        newsAdapter.setNewsList(newsItems);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // This sits outside the try, so the list view finishes refreshing even when JSON
                // parsing throws.
                onLoadFinished(tag);
            }
        }, CircleNewsActivity.this);
        httpRequester.request(url.toString());
    }
}
