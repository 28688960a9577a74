/*
 * Shows a circle's member ranking as a paged pull-to-refresh list and pins the current user's own
 * row in a bar beneath it. A pull resets to page 1, and load-more asks for the current page.
 * requestRankList sends the page number and size, merges the returned members into rankList and
 * rebinds the adapter. finishLoading then uses the size of the last page to decide whether to
 * advance the page number or stop. The busy flag in pageParam is set before each request and
 * cleared when a reply with respCode 0 or a failed request ends it, so one request runs at a time.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elvoto.adapter.LevelRankAdapter;
import lww.wecircle.datamodel.LevelRankListBean;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.data.GetCircleRankUsersByPageResult;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XRecyclerView.XRecyclerView;

/**
 * 等级排行榜
 *
 */
public class LevelRankListActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LevelRankAdapter adapter;
    private List<LevelRankListBean> rankList;

    private UrlReqPaginationParam pageParam;
    /**
     * The server is asked for this many rows per page; a shorter page marks the end of the list.
     */
    private final int pageSize = 20;
    /**
     * Row count of the most recently received page, read by finishLoading to decide whether
     * another page exists.
     */
    private int lastPageCount;
    /**
     * Rank positions above this value are shown in the bottom bar as "not in the list" instead of
     * as a number.
     */
    private final int rankDisplayLimit = 20;
    /**
     * The user's score as sent with page 1; bindMyRank formats it into the bottom bar.
     */
    protected String score;
    private String circleId;
    private String circleName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelranklist);
        initView();
    }

    @Override
    protected void releaseResources() {
    }

    private void initView() {
        setTitleText(getResources().getString(R.string.ranklist_title));
        setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
        // 获取传递的参数
        circleId = this.getIntent().getExtras().getString("circle_id");
        circleName = this.getIntent().getExtras().getString("circle_name");

        // 请求分页参数
        pageParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
        recyclerView = (XRecyclerView) findViewById(R.id.ranklist_rv);
        android.support.v7.widget.GridLayoutManager layoutManager = new android.support.v7.widget.GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);

        rankList = new ArrayList<LevelRankListBean>();
        adapter = new LevelRankAdapter(this,circleId,circleName);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();

    }

    /**
     * Runs only for a reply with respCode 0, so a cached reply cannot advance the page twice.
     * Example: page 1 returns 20 rows, so the page becomes 2 and load-more stays on; page 2 then
     * returns 7 rows, so hasMore becomes false and noMoreLoading is shown.
     */
    private void finishLoading(int respCode) {
        if (respCode == 0) {
            // Load-more is enabled only after the first page has been handled, so it cannot fire
            // before page 1 exists.
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            pageParam.setIsloading(false);
            // Compares the row count of the last page with pageSize.
            if (lastPageCount < pageSize) {
                pageParam.setHasmore(false);
            } else {
                pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
            }

            if (!pageParam.isHasmore()) {
                recyclerView.noMoreLoading();
            }
        }
    }

    /**
     * 请求分页列表
     */
    private void requestRankList() {
        HttpRequester request = new HttpRequester(this,
                true,
                ApiParams.circleRankUsersParams(circleId, pageParam.getCurrentpage(), pageParam.getPagesize()),
                new ResponseParser(new TypeReference<GetCircleRankUsersByPageResult>() {
                }.getType()),
                new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> resps, int respCode) {
                if (resps != null) {
                    int resultCode = resps.keyAt(0);
                    Object object = resps.get(resultCode);
                    if (resultCode == 0) {
                        // A pull resets the page to 1, so the old rows are dropped before the
                        // fresh first page is merged.
                        if (pageParam.getCurrentpage() == 1) {
                            rankList.clear();
                        }

                        GetCircleRankUsersByPageResult result = (GetCircleRankUsersByPageResult) object;
                        if (pageParam.getCurrentpage() == 1) {
                            // A can_see value other than 1 sets the empty-list tip to the notice
                            // string; otherwise the tip text is empty.
                            if (result.getCan_see() != 1) {
                                recyclerView.setEmptyTips(getResources().getString(R.string.see_groupmember_noti), -1,
                                        -1, -1, R.drawable.error,
                                                CommonUtils2.dpToPx(LevelRankListActivity.this, 20.0));
                            } else {
                                recyclerView.setEmptyTips("", -1,
                                        -1, -1, R.drawable.error,
                                                CommonUtils2.dpToPx(LevelRankListActivity.this, 20.0));
                            }
                            // The score is taken only from page 1, so later pages never overwrite
                            // it.
                            score = result.getScore();
                        }
                        // The count is taken before merging, so rows that replace existing entries
                        // still count toward a full page.
                        lastPageCount = result.getMembers().size();
                        for (LevelRankListBean apply : result.getMembers()) {
                            mergeRank(rankList, apply);
                        }
                        // Finds the first row whose user id matches the logged-in user; if no
                        // loaded page contains that user, the bottom bar keeps whatever it showed
                        // before.
                        for(LevelRankListBean ranklistbean : rankList){
                            if(ranklistbean.getUser_id().equals(UserInfo.getInstance().user_id)){
                                bindMyRank(ranklistbean);
                                break;
                            }
                        }
                        adapter.setRankList(rankList);
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), (String) object, Toast.LENGTH_SHORT);
                    }
                    // Called only after a parsed reply, whether it succeeded or failed; a null
                    // result takes the branch below.
                    finishLoading(respCode);
                } else {
                    // The request failed: loading ends so that a pull or load-more can retry.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    pageParam.setIsloading(false);
                }
            }
        }, this);

        request.request(null);
    }

    /**
     * Matching uses the bean's equals, via contains and indexOf: a row equal to an existing one
     * replaces it at the same position instead of being appended. A null list is ignored.
     */
    private void mergeRank(List<LevelRankListBean> datalst, LevelRankListBean rank) {
        if (datalst != null) {
            if (!datalst.contains(rank)) {
                datalst.add(rank);
            } else {
                datalst.set(datalst.indexOf(rank), rank);
            }
        }
    }
    /**
     * Fills the pinned bottom bar from the user's own rank row, using the views already in the
     * activity layout.
     */
    private void bindMyRank(LevelRankListBean ranklistbean){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(null != ranklistbean ){
            View rankItem_LL = findViewById(R.id.bottom_mylevel);
            TextView ranknum = (TextView) findViewById(R.id.ranknum);
            ImageView headRiv = (ImageView) findViewById(R.id.head_riv);
            TextView nickNameTV = (TextView) findViewById(R.id.nickname);
            TextView quanzhuTV = (TextView) findViewById(R.id.tv_manager);
            TextView timeTV = (TextView) findViewById(R.id.time);
            TextView levelTV = (TextView) findViewById(R.id.level);
            TextView scoreTV = (TextView) findViewById(R.id.score);
            // Example: a sort of 21 shows the grey "not in the ranklist" text at 13sp, while a
            // sort of 20 shows "20" in black at 16sp.
            if (ranklistbean.getSort() > rankDisplayLimit) {
                ranknum.setText(R.string.not_in_theranklist);
                ranknum.setTextColor(getResources().getColor(R.color.color_8092a0));
                ranknum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                ranknum.setText(String.valueOf(ranklistbean.getSort()));
                ranknum.setTextColor(getResources().getColor(R.color.Black));
                ranknum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            // The defaults give the badge a colour and background even when the identity matches
            // none of the branches and the badge is hidden.
            int quanzhuTVTextColor = 0xffdab967;
            int quanzhuTVBg = R.drawable.lightyellow_round_backgroud;
            String quanzhuTVText = "";

            quanzhuTV.setVisibility(View.VISIBLE);
            // Identity values 1, 2 and 4 each get their own badge text, colour and background; any
            // other value hides the badge.
            if (ranklistbean.getIdentity() == 1) {
                quanzhuTVText = getString(R.string.cquanzhu);
                quanzhuTVTextColor = 0xffdab967;
                quanzhuTVBg = R.drawable.bg_quanzhu;
            } else if (ranklistbean.getIdentity() == 2) {
                quanzhuTVText = getString(R.string.manager);
                quanzhuTVTextColor = 0xff5db3fd;
                quanzhuTVBg = R.drawable.bg_manager;
            } else if (ranklistbean.getIdentity() == 4) {
                quanzhuTVText = getString(R.string.supermanager);
                quanzhuTVTextColor = 0xff8ec27a;
                quanzhuTVBg = R.drawable.bg_supermanager;
            } else {
                quanzhuTV.setVisibility(View.GONE);
            }
            quanzhuTV.setText(quanzhuTVText);
            quanzhuTV.setTextColor(quanzhuTVTextColor);
            quanzhuTV.setBackgroundResource(quanzhuTVBg);
            scoreTV.setText(String.format(getResources().getString(R.string.circle_score),score));
            nickNameTV.setText(ranklistbean.getNick_name());
            levelTV.setText(ranklistbean.getLevel());
            // addtime is in seconds; multiplying by 1000L turns it into milliseconds using long
            // arithmetic before it is formatted as date and time.
            timeTV.setText(String.format(getResources().getString(R.string.come_circle_time_s),sdf.format(new Date(ranklistbean.getAddtime()*1000L))));
            WquanImageLoader.getInstance().loadGlideImage(headRiv,ranklistbean.getAvatar(),R.drawable.user60_60,true);
            // The bean is stored on the time view so that the click listener can read it back and
            // find the user id.
            timeTV.setTag(ranklistbean);
            // The bar gets a click listener only once a matching row has been bound.
            rankItem_LL.setOnClickListener(memberClickListener);
            rankItem_LL.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
    }


    @Override
    public void onRefresh2() {
        if (!pageParam.isIsloading()) {
            pageParam.setIsloading(true);
            pageParam.setHasmore(true);
            pageParam.setCurrentpage(1);
            requestRankList();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page that finishLoading has already advanced to; a request still in flight
        // blocks this one.
        if (!pageParam.isIsloading()) {
            pageParam.setIsloading(true);
            requestRankList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * v is the bottom_mylevel bar, so R.id.time is looked up inside it to fetch the tagged bean
     * set by bindMyRank.
     */
    View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LevelRankListBean content = (LevelRankListBean) v.findViewById(R.id.time).getTag();
            Intent memberIntent = new Intent(LevelRankListActivity.this, CircleMemberInfoActivity.class);
            memberIntent.putExtra("circle_id", circleId);
            memberIntent.putExtra("circle_name", circleName);
            // Opens the member detail screen for the user in the pinned row, passing the circle id
            // and name along with that user's id.
            memberIntent.putExtra("user_id", content.getUser_id());
            startActivity(memberIntent);
        }
    };

}
