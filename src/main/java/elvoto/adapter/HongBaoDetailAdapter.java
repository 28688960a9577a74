/*
 * Lays out HongBaoOwnerBean entries five to the width of the shorter screen side, each with an
 * avatar, a fee line and a nick name. The constructor derives the cell and background sizes once,
 * and each holder applies them to its views. bindItem loads the avatar and picks the fee text from
 * the entry's hongbao type and cost. setItems replaces the list and refreshes every row.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.HongBaoOwnerBean;
import lww.wecircle.datamodel.PayTypeForUse;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

public class HongBaoDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HongBaoOwnerBean> items;
    private int itemWidth;
    private int bgWidth;
    private int bgHeight;
    private int itemHeight;
    private OnHongBaoActionListener listener;

    public HongBaoDetailAdapter(Context context,List<HongBaoOwnerBean> items) {
        this.context = context;
        this.items = items;
        // 44dp comes off the shorter side before it is split in five: at 1080px and density 3,
        // (1080 - 132) / 5 = 189px.
        itemWidth = (App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(context, 44.0)) / 5;
        bgWidth = itemWidth;
        // Keeps a 99:115 width-to-height ratio. Multiplying first keeps the integer result close:
        // 189 * 115 / 99 = 219px.
        bgHeight = bgWidth * 115 / 99;
        // Adds 32dp below the background: 219 + 96 = 315px at density 3.
        itemHeight = bgHeight + CommonUtils2.dpToPx(context, 32.0);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HongBaoViewHolder)holder,position);
    }

    public void setItems(List<HongBaoOwnerBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindItem(HongBaoViewHolder holder, int position) {
        HongBaoOwnerBean item = items.get(position);

        WquanImageLoader.getInstance().displayImage(holder.avatarView, item.getAvatar(), R.drawable.user60_60, true, null);

        // The branches below may hide the fee view and holders are recycled, so it is made visible
        // first; otherwise a reused row would stay hidden.
        holder.feeView.setVisibility(View.VISIBLE);
        // For RP type the raw cost string is shown. For DEE type the cost is parsed as a double:
        // above zero shows the accepted text, below zero shows the not-valuable text, and zero
        // hides the line. Any other type hides it. The type must be non-null.
        if (item.getHongbao_type().equals(PayTypeForUse.PayTypeForName.RP_Type.getValue())) {
            holder.feeView.setText(item.getCost());
        } else if (item.getHongbao_type().equals(PayTypeForUse.PayTypeForName.DEE_Type.getValue())){
            // The cost must parse as a number for DEE entries; Double.parseDouble throws
            // NumberFormatException otherwise.
            if (Double.parseDouble(item.getCost())>0) {
                holder.feeView.setText(context.getResources().getString(R.string.hongbao_has_accept));
            } else if (Double.parseDouble(item.getCost())<0) {
                holder.feeView.setText(context.getResources().getString(R.string.hongbao_not_valuable));
            } else {
                holder.feeView.setVisibility(View.GONE);
            }
        } else {
            holder.feeView.setVisibility(View.GONE);
        }
        holder.nameView.setText(item.getNick_name());
    }

    public void setListener(OnHongBaoActionListener listener) {
        this.listener = listener;
    }

    public HongBaoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HongBaoViewHolder(LayoutInflater.from(context).inflate(R.layout.hongbaodetail_item, parent, false));
    }

    public final class HongBaoViewHolder extends RecyclerView.ViewHolder {
        private View bgLayout;
        private ImageView avatarView;
        private TextView feeView;
        private TextView nameView;

        public HongBaoViewHolder(View view) {
            super(view);

            bgLayout = view.findViewById(R.id.hongbao_bgrl);
            avatarView = (ImageView) view.findViewById(R.id.head_riv);
            feeView = (TextView) view.findViewById(R.id.fee);
            nameView = (TextView) view.findViewById(R.id.name);
            // hongbao_bgrl must sit in a LinearLayout whose parent is the row root, or these casts
            // fail.
            LinearLayout.LayoutParams ilp = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
            ilp.height = bgHeight;
            ilp.width = bgWidth;
            RecyclerView.LayoutParams vlp = (RecyclerView.LayoutParams) ((View) bgLayout.getParent()).getLayoutParams();
            vlp.height = itemHeight;
            vlp.width = itemWidth;
        }
    }

    public interface OnHongBaoActionListener {
        void onItemClick(View view, int position, Object data);

        void onItemLongClick(View view, int position, Object data);
    }
}
