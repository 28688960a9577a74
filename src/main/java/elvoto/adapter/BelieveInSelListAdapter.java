/*
 * RecyclerView adapter that lists CircleDataItem circles, showing the picture, permission badge,
 * verified icon, group tag, name, description and member count. setData stores the list and
 * redraws it. bindItem then fills one MyViewHolder per position and attaches the optional item
 * listener. The follow and unread views are always hidden in this list.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.WquanImageLoader;

public class BelieveInSelListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CircleDataItem> circleItems;
    private int imageWidth;
    private String peopleCountFormat;

    public BelieveInSelListAdapter(Context context) {
        this.context = context;
        // A third of the screen's shorter side; MyViewHolder makes the picture this wide and half
        // as high, for example 1080 gives 360 by 180.
        imageWidth = App.instance.getMinScreenSide() / 3;
        peopleCountFormat = context.getString(R.string.people_count);
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind runs before setData.
        return circleItems == null ? 0 : circleItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a MyViewHolder.
        bindItem(((MyViewHolder) holder), position);
    }


    public void setData(List<CircleDataItem> data) {
        this.circleItems = data;
        notifyDataSetChanged();
    }

    public void bindItem(final MyViewHolder holder, final int position) {


        CircleDataItem item = circleItems.get(position);
        WquanImageLoader.getInstance().loadGlideImage(holder.ivCircleImg, item.circle_pic, R.drawable.default_circle_logo, true);

        // The badge is made visible first so a recycled row that hid it can show it again.
        holder.circlePermissionIv.setVisibility(View.VISIBLE);
        // Permission 2 or 3 shows the confirm icon. Permission 4 shows the private icon, except
        // for circle_id "1". Any other case hides the badge. With permission 4, a null circle_id
        // throws here.
        if (item.circle_permission == 2 || item.circle_permission == 3) {
            holder.circlePermissionIv.setImageResource(R.drawable.circle_permission_confirm);
        } else if (item.circle_permission == 4 && !item.circle_id.equals("1")) {
            holder.circlePermissionIv.setImageResource(R.drawable.circle_permission_private);
        } else {
            holder.circlePermissionIv.setVisibility(View.GONE);
        }

        //设置蓝v
        holder.tvCircleGroupTag.setCompoundDrawablesWithIntrinsicBounds(item.auth == 1 ? R.drawable.ic_vip : 0, 0, 0, 0);
        //集团圈子
        holder.tvCircleGroupTag.setText(!"0".equals(item.root_circle_id) ? context.getResources().getString(R.string.cir_group_tag) : "");

        holder.tvCircleName.setText(item.circle_name);
        holder.tvCircleContent.setText(item.circle_description);

        //圈子成员
        if (item.member_count > 0) {
            holder.tvCircleMemberCount.setText(String.format(peopleCountFormat, item.member_count));
        } else {
            holder.tvCircleMemberCount.setText(context.getResources().getString(R.string.had_set_nosee_cirnum));
        }

        // These four visibilities are fixed on every bind, so recycled rows cannot carry over
        // another state.
        holder.viewCircleDivider.setVisibility(View.VISIBLE);
        holder.tvCircleYiguanzhu.setVisibility(View.GONE);
        holder.tvCircleGuanzhu.setVisibility(View.GONE);
        holder.tvCircleUnreadCount.setVisibility(View.GONE);


        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time index and is refreshed when setData redraws the
                    // list.
                    itemClickListener.onItemClick(v, position, circleItems.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(holder.itemView, position, circleItems.get(position));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }


    private lww.wecircle.view.XRecyclerView.ItemClickListener itemClickListener;


    public void setOnItemClickListener(lww.wecircle.view.XRecyclerView.ItemClickListener listener) {
        itemClickListener = listener;
    }


    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.believe_in_sel_item, parent, false));
    }


    public final class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_circle_img)
        ImageView ivCircleImg;
        @BindView(R.id.circle_permission_iv)
        ImageView circlePermissionIv;
        @BindView(R.id.tv_circle_name)
        TextView tvCircleName;
        @BindView(R.id.iv_circle_notice)
        ImageView ivCircleNotice;
        @BindView(R.id.tv_circle_content)
        TextView tvCircleContent;
        @BindView(R.id.tv_circle_member_count)
        TextView tvCircleMemberCount;
        @BindView(R.id.ll_circle_content)
        LinearLayout llCircleContent;
        @BindView(R.id.view_circle_divider)
        View viewCircleDivider;
        @BindView(R.id.tv_circle_yiguanzhu)
        TextView tvCircleYiguanzhu;
        @BindView(R.id.tv_circle_guanzhu)
        TextView tvCircleGuanzhu;
        @BindView(R.id.tv_circle_unread_count)
        TextView tvCircleUnreadCount;
        @BindView(R.id.tv_circle_group_tag)
        TextView tvCircleGroupTag;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, since the next lines read ivCircleImg.
            ButterKnife.bind(this, itemView);

            ((RelativeLayout.LayoutParams)ivCircleImg.getLayoutParams()).width = imageWidth;
            ivCircleImg.getLayoutParams().height = imageWidth / 2;

        }
    }


}
