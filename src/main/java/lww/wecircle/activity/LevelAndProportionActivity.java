/*
 * Shows a circle's level and growth-value table in a pull-to-refresh list. The circle id and name
 * come from the launching intent. A pull calls onRefresh2, which marks the page state busy and
 * requests the circle's level list; the callback replaces dataList and hands it to the adapter.
 * finishLoading then ends the refresh and clears the busy flag, but only for a reply with respCode
 * 0, so further pulls are ignored until that reply arrives. Loading more stays switched off and
 * onLoadMore does nothing.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.LevelProporAdapter;
import lww.wecircle.datamodel.LevelProporListBean;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XRecyclerView.XRecyclerView;

/**
 * 等级成长值
 *
 */
public class LevelAndProportionActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LevelProporAdapter adapter;
    private List<LevelProporListBean> dataList;

    private UrlReqPaginationParam pageParam;
    /**
     * Only feeds the pagination state; the level request itself sends no page number or size.
     */
    private final int pageSize = 10;
    private String circleId;
    private String circleName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_proportion);
        initView();
    }

    @Override
    protected void releaseResources() {
    }

    private void initView() {
        // The title string holds a format placeholder, which is filled with "&".
        setTitleText(String.format(getResources().getString(R.string.level_and_proportion),"&"));
        setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
        // 获取传递的参数
        circleId = this.getIntent().getExtras().getString("circle_id");
        // Both extras must be in the launching intent: without any extras getExtras() returns null
        // and these calls throw.
        circleName = this.getIntent().getExtras().getString("circle_name");

        // 请求分页参数
        pageParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
        recyclerView = (XRecyclerView) findViewById(R.id.levelproportion_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);// 上啦暂时不需要
        recyclerView.setLoadingListener(this);

        dataList = new ArrayList<LevelProporListBean>();
        // The adapter gets the circle id and name up front but shows no rows until setLevels is
        // called from the request callback.
        adapter = new LevelProporAdapter(this,circleId,circleName);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();
    }

    private void finishLoading(int respCode) {
        // respCode is 1 for a cached copy and 0 for the network reply that follows it, also for an
        // error reply or a failed request, so the loading ends with that reply.
        if (respCode == 0) {
            // Load-more is switched off again after every final reply, because the whole list
            // arrives in one response.
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            // Clearing the busy flag here is what lets the next onRefresh2 send a request; until
            // then pulls are ignored.
            pageParam.setIsloading(false);
            if (!pageParam.isHasmore()) {
                recyclerView.noMoreLoading();
            }
        }
    }

    /**
     * 请求分页列表
     */
    private void requestList() {
        HttpRequester request = new HttpRequester(this,
                true, ApiParams.circleLevelsInfoParams(circleId),
                new ResponseParser(new TypeReference<List<LevelProporListBean>>() {
                }.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> resps, int respCode) {
                if (resps != null) {
                    // The parsed reply holds a single entry: key 0 carries the level list, and any
                    // other key carries an error message string.
                    int resultCode = resps.keyAt(0);
                    Object object = resps.get(resultCode);
                    if (resultCode == 0) {
                        // onRefresh2 resets the page to 1 and nothing here raises it, so every
                        // successful reply replaces the list: a cached reply of 5 rows followed by
                        // a network reply of 6 leaves 6 rows, not 11.
                        if (pageParam.getCurrentpage() == 1) {
                            dataList.clear();
                        }
                        List<LevelProporListBean> serverDataLst = (List<LevelProporListBean>) object;
                            dataList.addAll(serverDataLst);
                            // The same dataList instance is passed on each reply, so the adapter
                            // and this activity share one list.
                            adapter.setLevels(dataList);
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), (String) object, Toast.LENGTH_SHORT);
                    }
                }
                // A failed request (a null result) ends the loading too.
                finishLoading(respCode);
            }
        }, this);

        request.request(null);
    }

    @Override
    public void onRefresh2() {
        // Ignores a pull while a request is still running, so two replies cannot interleave their
        // clear-and-add steps.
        if (!pageParam.isIsloading()) {
            pageParam.setIsloading(true);
            pageParam.setHasmore(true);
            pageParam.setCurrentpage(1);
            requestList();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                this.finish();
                break;
            // The score-rule screen receives only the circle id, not its name.
            case R.id.scorerule:
                Intent scoreIntent = new Intent(LevelAndProportionActivity.this,CirScoreRuleListActivity.class);
                scoreIntent.putExtra("circle_id",circleId);
                startActivity(scoreIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
