/*
 * Fetches one list of circle items in a single request and shows it through PlazaCircleAdapter,
 * with pull-to-refresh as the only way to reload. The pull listener sets the pagination object's
 * loading flag before each request and finishLoad clears it, so a pull made while a load is
 * running is ignored. Pull-to-load is off, and the shown code uses no page number.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.PlazaCircleAdapter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.view.XListView;

public class NewsCirListActivity extends BaseActivity implements View.OnClickListener {

    private PlazaCircleAdapter adapter;
    private XListView listView;
    private UrlReqPaginationParam pagination;
    private List<CircleDataItem> items;
    private final int pageSize = 10;

    private static final int REQUEST_REFRESH = 101;

    private XListView.XListViewListener listener = new XListView.XListViewListener() {

        @Override
        public void onRefresh2() {
            // Ignores a pull while a request is in flight; finishLoad clears the flag.
            if (!pagination.isIsloading()) {
                pagination.setIsloading(true);
                loadNews();
            }
        }

        @Override
        public void onLoadMore() {
        }
    };

    private void initView() {
        setTitleTextFromRes(R.string.new_reader);
        setTitleLeft(R.drawable.title_back, R.string.goback, true, this);

        // Used here only for its loading flag.
        pagination = new UrlReqPaginationParam(1, pageSize, true, false, 0);
        items = new ArrayList<CircleDataItem>();
        adapter = new PlazaCircleAdapter(this, items);
        listView = (XListView) findViewById(R.id.newscirlv);
        listView.setPullLoadEnable(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listener);
        listView.startRefresh();
    }

    private void loadNews() {
        new HttpRequester(this, true, ApiParams.zakerCirclesParams(),
                new ResponseParser(new TypeReference<List<CircleDataItem>>() {
                }.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> result, int reqType) {
                if (result != null) {

                    // Cleared on every non-null result and refilled only for key 0, e.g. a
                    // non-zero key leaves the list empty; a null list under key 0 does the same.
                    items.clear();
                    int keyAt = result.keyAt(0);
                    Object object = result.get(keyAt);
                    switch (keyAt) {
                        case 0: {
                            @SuppressWarnings("unchecked")
                            List<CircleDataItem> list1 = (List<CircleDataItem>) object;
                            if (list1 != null) {
                                items.addAll(list1);
                            }
                            adapter.setItems(items);
                        }
                        break;
                    }
                }
                // Stops the refresh and load-more indicators for request type 0, whatever the
                // result code was, and when the request failed (a null result).
                finishLoad(reqType);
            }
        }, this).request(null);
    }

    /**
     * Only reqType 0 stops both indicators and clears the loading flag, which lets the next pull
     * through.
     */
    private void finishLoad(int reqType) {
        if (reqType == 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
            pagination.setIsloading(false);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws rows on return from REQUEST_REFRESH without fetching again.
        if (REQUEST_REFRESH == requestCode)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newscirlist);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
