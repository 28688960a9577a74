/*
 * RecyclerView adapter that shows ApplyToMapIndexBean requests, each with the applicant's avatar,
 * nickname, sex icon, request time, source circle and circle picture, plus either agree/refuse
 * buttons or the handled state. setData swaps in the list and redraws it. bindItem fills a
 * MyViewHolder and tags the clickable views with the bean, so the three shared listeners can read
 * it back. Agree or refuse goes through requestDeal. On a success reply it updates the same bean
 * in place and redraws the list, which sends that row down the handled branch. MyViewHolder is an
 * inner class that reads imageWidth and context from the adapter.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.LookLargeImageActivity;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.ApplyToMapIndexBean;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.HeadImageView;

public class ApplyToMapListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ApplyToMapIndexBean> beans;
    /**
     * The circle picture width is the screen's shorter side minus CommonUtils2.dpToPx(context,
     * 32.0). For example, a shorter side of 1080 and a dpToPx result of 96 give 984 wide and 492
     * high in MyViewHolder.
     */
    private int imageWidth;
    private String peopleCountFormat;
    /**
     * Minute-precision pattern used only for the handled time in bindItem.
     */
    private SimpleDateFormat dateFormat;

    public ApplyToMapListAdapter(Context context) {
        this.context = context;
        imageWidth = App.instance.getMinScreenSide() - CommonUtils2.dpToPx(context, 32.0);
        peopleCountFormat = context.getString(R.string.people_count);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData runs.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and always builds a
        // MyViewHolder.
        bindItem(((MyViewHolder) holder), position);
    }


    /**
     * The list reference itself is stored, and requestDeal later changes its beans in place.
     */
    public void setData(List<ApplyToMapIndexBean> data) {
        beans = data;
        notifyDataSetChanged();
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        // beans is non-null here, because getItemCount reports zero until setData gives a list.
        final ApplyToMapIndexBean bean = beans.get(position);

        WquanImageLoader.getInstance().loadGlideImage(holder.cirLogo, bean.getCircle_pic(), R.drawable.default_circle_logo, true);

        WquanImageLoader.getInstance().loadGlideImage(holder.head, bean.getAvatar(), R.drawable.user60_60, true);
        holder.nname.setText(bean.getNick_name());
        //设置姓名后面的性别图标
        holder.nname.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.getSex() == 1 ? R.drawable.hot_male : R.drawable.hot_female, 0);
        //申请时间
        holder.timeTv.setText(TimeUtil.formatTimeAgoMultiline(context, String.valueOf(bean.getAdd_time()), 0));

        holder.from.setText(String.format(context.getString(R.string.come_from_circle), bean.getCircle_name()));
        holder.from.setOnClickListener(circleClickListener);
        // The tag carries the bean to circleClickListener, which is shared by all rows.
        holder.from.setTag(bean);

        // State 1 shows the agreed text in blue, -1 shows the refused text in grey, and any other
        // value shows the agree/refuse row. Every branch sets both rows' visibility because
        // recycled holders keep the previous row's state.
        if (bean.getState() == 1) {
            holder.hasAgreeLl.setVisibility(View.VISIBLE);
            holder.agreeOrRefuseLl.setVisibility(View.GONE);
            holder.stateTV.setText(context.getText(R.string.hasagree));
            holder.stateTV.setTextColor(Color.parseColor("#34a0fb"));
            // agree_time is in seconds and is multiplied by 1000 for Date's milliseconds, for
            // example 60 becomes 60000.
            holder.dealTime.setText(String.format(context.getResources().getString(R.string.deal_time_s) + "",
                    dateFormat.format(new Date(1000 * bean.getAgree_time()))));
        } else if (bean.getState() == -1) {
            holder.hasAgreeLl.setVisibility(View.VISIBLE);
            holder.agreeOrRefuseLl.setVisibility(View.GONE);
            holder.stateTV.setText(context.getText(R.string.hasrefuse));
            holder.stateTV.setTextColor(Color.parseColor("#8092a0"));
            holder.dealTime.setText(String.format(context.getResources().getString(R.string.deal_time_s) + "",
                    dateFormat.format(new Date(1000 * bean.getAgree_time()))));

        } else {
            holder.hasAgreeLl.setVisibility(View.GONE);
            holder.agreeOrRefuseLl.setVisibility(View.VISIBLE);
        }

        // Tags are reset on every bind so a recycled view always points at its current bean, not
        // the one it showed before.
        holder.cirLogo.setTag(bean);
        holder.agree.setTag(bean);
        holder.refuse.setTag(bean);
        holder.agree.setOnClickListener(actionClickListener);
        holder.refuse.setOnClickListener(actionClickListener);
        holder.cirLogo.setOnClickListener(logoClickListener);

        // The listener is read at bind time, so one set after rows are bound reaches only rows
        // bound later.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. The notifyDataSetChanged calls in setData
                    // and requestDeal rebind rows, which refreshes it.
                    itemClickListener.onItemClick(v, position, beans.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(holder.itemView, position, beans.get(position));
                    // Returning false leaves the long press unconsumed, so the normal click can
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    //同意或拒绝
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ApplyToMapIndexBean tag = (ApplyToMapIndexBean) v.getTag();
            // Both buttons share this listener, so the view id picks the state sent: refuse sends
            // 2 and agree sends 1. Any other id does nothing.
            switch (v.getId()) {
                case R.id.refuse: {
                    requestDeal(tag, 2);
                }
                break;
                case R.id.agree: {
                    requestDeal(tag, 1);
                }
                break;
            }
        }
    };

    //跳转到圈子新鲜事
    View.OnClickListener circleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplyToMapIndexBean tag = (ApplyToMapIndexBean) v.getTag();
            // Opens the bean's circle by id and name; "0" and 2 are passed to IntentRouter as they
            // are.
            new IntentRouter(context).toCircleNews(tag.getCircle_id(),tag.getCircle_name(),"0",2).start();
        }
    };

    // 看大图
    View.OnClickListener logoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ApplyToMapIndexBean tag = (ApplyToMapIndexBean) view.getTag();
            // The viewer gets a one-item list holding the circle picture, opened at index 0.
            ArrayList<String> images = new ArrayList<>();
            images.add(tag.getCircle_pic());
            Intent intent = new Intent(context, LookLargeImageActivity.class);
            intent.putExtra("begin_show_id", 0);
            intent.putExtra("imagepath", images);
            intent.putExtra("model", 2);
            context.startActivity(intent);
        }
    };

    //发出请求
    private void requestDeal(final ApplyToMapIndexBean bean, final int state) {
        // context must be a BaseActivity, or this cast throws when a button is tapped. The bean is
        // captured by reference, so the callback changes the object held in beans.
        HttpRequester httpRequester = new HttpRequester(context, true,
                ApiParams.dealApplyShowAtIndexParams(bean.getCircle_id(), state),
                new ResponseParser(new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> dataObj, int requestCode) {
                // A null reply changes nothing and shows nothing.
                if (dataObj != null) {
                    // The first key decides the outcome. Key 0 means success, and key 1 then holds
                    // the time string; any other key's value is shown as a toast. A missing or
                    // non-numeric time makes Long.parseLong throw.
                    int key = dataObj.keyAt(0);
                    Object obj = dataObj.get(key);
                    if (key == 0) {
                        String strTime = (String) dataObj.get(key + 1);
                        bean.setAgree_time(Long.parseLong(strTime));
                        // A request sent with 2 is stored locally as -1, the value bindItem treats
                        // as refused.
                        if (state == 1) {
                            bean.setState(state);
                        } else {
                            bean.setState(-1);
                        }
                        // The whole list is redrawn because the bean's row position is not tracked
                        // here.
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showTextToast(context, (String) obj, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, (BaseActivity) context);
        httpRequester.request(null);
    }


    private lww.wecircle.view.XRecyclerView.ItemClickListener itemClickListener;


    public void setOnItemClickListener(lww.wecircle.view.XRecyclerView.ItemClickListener listener) {
        itemClickListener = listener;
    }


    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is passed
        // only for the layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.hyhh_applyto_mapindex_item, parent, false));
    }


    /**
     * An inner, non-static class, so holders can read the adapter's context and imageWidth.
     */
    public final class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        HeadImageView head;
        @BindView(R.id.detail_top_h)
        LinearLayout detailTopH;
        @BindView(R.id.nname)
        TextView nname;
        @BindView(R.id.circle_level)
        TextView circleLevel;
        @BindView(R.id.name_gender)
        LinearLayout nameGender;
        @BindView(R.id.time_tv)
        TextView timeTv;
        @BindView(R.id.from)
        TextView from;
        @BindView(R.id.detail_top_h_rl)
        RelativeLayout detailTopHRl;
        @BindView(R.id.apply_content)
        TextView applyContent;
        @BindView(R.id.cir_logo)
        ImageView cirLogo;
        @BindView(R.id.deal_time)
        TextView dealTime;
        @BindView(R.id.has_agree_ll)
        LinearLayout hasAgreeLl;
        @BindView(R.id.refuse)
        TextView refuse;
        @BindView(R.id.agree)
        TextView agree;
        @BindView(R.id.agree_or_refuse_ll)
        LinearLayout agreeOrRefuseLl;
        @BindView(R.id.stateTV)
        TextView stateTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the lines below, which read cirLogo and nname.
            ButterKnife.bind(this, itemView);
            ViewGroup.LayoutParams imageLayoutParams = cirLogo.getLayoutParams();
            // Caps the nickname at a third of the shorter screen side minus dpToPx(context, 10.0),
            // for example 1080 / 3 - 30 = 330.
            nname.setMaxWidth(App.getInstance().getMinScreenSide() / 3 - CommonUtils2.dpToPx(context, 10.0));
            ((RelativeLayout.LayoutParams) imageLayoutParams).width = imageWidth;
            // Half the width gives the circle picture a 2:1 box. The cast above requires cirLogo's
            // parent to be a RelativeLayout.
            imageLayoutParams.height = imageWidth / 2;
        }
    }

}
