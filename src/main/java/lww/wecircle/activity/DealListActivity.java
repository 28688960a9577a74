/*
 * Shows the user's transaction records as a paged, pull-to-refresh list. A single
 * UrlReqPaginationParam holds the page number, whether more pages exist and whether a request is
 * in flight. onRefresh2 and onLoadMore start a request only when none is running, and they pass
 * that same object to loadDeals, so the reply callback and finishLoading update shared state. Each
 * successful reply adds its rows to one list, which the adapter keeps by reference and redraws. A
 * nested enum pairs wallet movement codes with display strings from resources.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Deal;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XRecyclerView.XRecyclerView;

public class DealListActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private DealAdapter adapter;
    /**
     * This backing list is shared with the adapter, because setData stores this same reference, so
     * clearing or appending here changes what the adapter shows.
     */
    private List<Deal> deals;

    private UrlReqPaginationParam pageParam;

    /**
     * Serves both as the page size sent to the server and as the threshold for detecting the last
     * page.
     */
    private static final int PAGE_SIZE = 20;

    //获取交易列表
    private void loadDeals(final UrlReqPaginationParam param){
        // The request asks for the page and size currently held in param, and the parser turns the
        // reply data into a List<Deal>.
        new HttpRequester(this, true, ApiParams.journalParams(param.getCurrentpage(), param.getPagesize()),
                new ResponseParser( new TypeReference<List<Deal>>(){}.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int requestCode) {
                        if (result != null){
                            // Only the first entry of the reply is read: key 0 carries the parsed
                            // list, and any other key carries a message string that is shown as a
                            // toast.
                            int key = result.keyAt(0);
                            Object obj = result.get(key);
                            if (key == 0){
                                List<Deal> data = null;
                                // A reply for page 1 replaces the list, so a pull-to-refresh drops
                                // the pages loaded before it before adding the new rows.
                                if (param.getCurrentpage() == 1){
                                    deals.clear();
                                }
                                if (obj != null && obj instanceof List<?>){
                                    data = (List<Deal>) obj;
                                    // A short page marks the end: with PAGE_SIZE 20, a reply of 7
                                    // rows clears hasmore, so finishLoading stops paging.
                                    if (data == null || data.size() < PAGE_SIZE){ //无更多数据
                                        param.setHasmore(false);
                                    }
                                    deals.addAll(data);
                                    adapter.setData(deals);
                                }
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String)obj, Toast.LENGTH_SHORT);
                                // finishLoading moves the page forward on a fresh reply (0), so step back to retry this page.
                                if (requestCode == 0 && param.isHasmore()){
                                    param.setCurrentpage(param.getCurrentpage() - 1);
                                }
                            }
                            finishLoading(requestCode);
                        } else {
                            // The request failed: as after an error reply, this page is asked again.
                            if (requestCode == 0 && param.isHasmore()){
                                param.setCurrentpage(param.getCurrentpage() - 1);
                            }
                            finishLoading(requestCode);
                        }
                    }
                }, this).request(null);
    }

    /**
     * Wraps up a load only when requestCode is 0. It enables load-more, which onCreate left off,
     * stops both spinners and clears the in-flight flag, then either moves to the next page or
     * marks the list as having no more.
     */
    private void finishLoading(int requestCode){
        if (requestCode == 0){
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            pageParam.setIsloading(false);
            // The page moves forward only after a reply, so after page 1 loads with 20 rows,
            // currentpage becomes 2 and the next onLoadMore asks for page 2.
            if (pageParam.isHasmore()){
                pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
            } else {
                recyclerView.noMoreLoading();
            }
        }
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_list);
        setTitleTextNoColor(getString(R.string.pay_list), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);

        pageParam = new UrlReqPaginationParam(1, PAGE_SIZE, true, false, 0);
        deals = new ArrayList<>();
        recyclerView = (XRecyclerView) findViewById(R.id.lv_content);
        // A single span makes the grid a one-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setPullRefreshEnabled(true);
        // Load-more stays off until the first page finishes, when finishLoading turns it on.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new DealAdapter();
        recyclerView.setAdapter(adapter);
        // Triggers onRefresh2, which fetches the first page.
        recyclerView.refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleleft:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh2() {
        // Does nothing while a request is running. Otherwise it restarts from page 1 and resets
        // hasmore, so an earlier end-of-list does not block the reload.
        if (!pageParam.isIsloading()) {
            pageParam.setIsloading(true);
            pageParam.setCurrentpage(1);
            pageParam.setHasmore(true);
            loadDeals(pageParam);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page already stored in pageParam, which finishLoading moved forward after
        // the previous load.
        if (!pageParam.isIsloading()) {
            pageParam.setIsloading(true);
            loadDeals(pageParam);
        }
    }

    private final class DealViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        TextView time;
        TextView money;
        TextView typeName;
        TextView dealingTag;

        public DealViewHolder(View v) {
            super(v);
            typeName = (TextView) v.findViewById(R.id.htitle);
            title = (TextView) v.findViewById(R.id.item_deal_tv_title);
            desc = (TextView) v.findViewById(R.id.item_deal_tv_des);
            time = (TextView) v.findViewById(R.id.item_deal_tv_time);
            money = (TextView) v.findViewById(R.id.item_deal_tv_money);
            dealingTag = (TextView) v.findViewById(R.id.dealing_tv);
        }
    }

    /**
     * An adapter with a single row type that holds the list passed to setData and formats each
     * Deal when a row is bound.
     */
    private class DealAdapter extends RecyclerView.Adapter {
        private List<Deal> items;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public DealAdapter() {
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setData is first called.
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DealViewHolder) holder, position);
        }

        public void setData(List<Deal> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * The title and the hidden description both get the remark, so only the title shows it.
         */
        public void bindItem(DealViewHolder holder, int position) {
            Deal deal = items.get(position);
            holder.desc.setText(deal.getRemark());
            holder.desc.setVisibility(View.GONE);
            holder.title.setText(deal.getRemark());
            double money = deal.getMoney();
            // Positive amounts get the income background, while zero and negative amounts get the
            // expense one.
            if (money > 0){
                holder.typeName.setBackgroundResource(R.drawable.wallet_in_bg);
            } else {
                holder.typeName.setBackgroundResource(R.drawable.wallet_out_bg);
            }
            // The in-progress tag is shown only when the state string equals "0".
            holder.dealingTag.setVisibility("0".equals(deal.getState()) ? View.VISIBLE: View.GONE);
            holder.typeName.setText(deal.getType_name());
            holder.money.setTextColor(getResources().getColor(R.color.color_8092a0));
            // Non-negative amounts get a "+" prefix and negative ones keep their own sign: 12.5
            // shows "+12.5", -3.0 shows "-3.0", and 0 shows "+0.0" on the expense background.
            holder.money.setText(money >= 0 ? "+" + money : "" + money);
            // add_time is in seconds, and multiplying by 1000L as a long turns it into
            // milliseconds for Date without int overflow.
            holder.time.setText(dateFormat.format(new Date(deal.getAdd_time() * 1000L)));
        }

        public DealViewHolder createHolder(ViewGroup parent, int position) {
            return new DealViewHolder(LayoutInflater.from(DealListActivity.this)
                    .inflate(R.layout.item_deal, parent, false));
        }
    }


    /**
     * Each constant pairs a numeric code with a label from the app's resources. Every constant
     * calls App.getInstance() during class initialisation, so the App instance must be available
     * when the enum is first loaded.
     */
    public enum WalletIOInfo {
        WALLET_PUT(1, App.getInstance()
                .getResources().getString(R.string.wallet_put)),
        CATCHHONGBAO (2, App.getInstance()
                .getResources().getString(R.string.walletininfo_catchhongbao)),
        WALLET_GET(-1, App.getInstance()
                .getResources().getString(R.string.wallet_get)),
        SEND_HONGBAO(-2, App.getInstance()
                .getResources().getString(R.string.send_hongbao)),
        HONGBAO_TIMEOUT(3, App.getInstance()
                .getResources().getString(R.string.walletininfo_timeout)),
        RELATIVE(4, App.getInstance()
                .getResources().getString(R.string.relative)),
        /**
         * RELATIVE and RELATIVE2 share one label and differ only in code, 4 against -4.
         */
        RELATIVE2(-4, App.getInstance()
                .getResources().getString(R.string.relative)),
        ;
        private WalletIOInfo(int value, String name) {
            this.value = value;
            this.name = name;
        }

        private int value;
        private String name;

        /**
         * Reloads the label from resources on each call by matching the code, which replaces the
         * string cached at class load with one from the current resource configuration. Each of
         * the seven codes has its own branch.
         */
        public String getName() {
            if (1 == value) {
                name = App.getInstance()
                        .getResources().getString(R.string.wallet_put);
            } else if (2 == value) {
                name = App.getInstance()
                        .getResources().getString(R.string.walletininfo_catchhongbao);
            } else if (-1 == value) {
                name = App.getInstance()
                        .getResources().getString(R.string.wallet_get);
            } else if (-2 == value) {
                name = App.getInstance()
                        .getResources().getString(R.string.send_hongbao);
            } else if (3 == value) {
                name = App.getInstance()
                        .getResources().getString(R.string.walletininfo_timeout);
            } else if (4 == value){
                name = App.getInstance()
                        .getResources().getString(R.string.relative);
            } else if (-4 == value){
                name = App.getInstance()
                        .getResources().getString(R.string.relative);
            }

            return name;

        }

        public int getValue() {
            return value;
        }

    }

}
