/*
 * Shows circle cards in a RecyclerView, three to the width of the shorter screen side, each with a
 * logo, a name and a member count. The constructor computes the card width once. The holder
 * derives the logo and name sizes from that width, and bindItem fills the views from each
 * CircleInfo. setCircles swaps the list and refreshes it, and getCircle gives checked access by
 * index.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

/**
 *  描述：       圈子引导的Adapter
 */

public class CircleGuideAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CircleInfo> circles;
    private int itemWidth;

    public CircleGuideAdapter(Context context) {
        this.context = context;
        // Two 4dp gaps come off the shorter side before it is split in three: at 1080px and
        // density 3 that is (1080 - 24) / 3 = 352px per card.
        this.itemWidth = (App.instance.getMinScreenSide() - CommonUtils2.dpToPx(context, 4.0d) * 2) / 3;
    }

    @Override
    public int getItemCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CircleGuideViewHolder) holder, position);
    }

    public void setCircles(ArrayList<CircleInfo> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    public void bindItem(CircleGuideViewHolder holder, int position) {
        CircleInfo info = circles.get(position);
        WquanImageLoader.getInstance().displayImage(holder.logoView, info.circle_pic, R.drawable.default_circle_logo, true, null);
        holder.nameView.setText(info.circle_name);
        // The count is always formatted. When member_count is zero or below it is hidden with
        // INVISIBLE, which keeps its space so the card layout does not shift.
        holder.countView.setText(String.format(context.getString(R.string.people_count), info.member_count));
        holder.countView.setVisibility(info.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public CircleGuideViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CircleGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_complete, parent, false));
    }


    public final class CircleGuideViewHolder extends RecyclerView.ViewHolder {
        private mImageView logoView;
        private TextView nameView;
        private TextView countView;

        public CircleGuideViewHolder(View itemView) {
            super(itemView);
            logoView = (mImageView) itemView.findViewById(R.id.cir_logo);
            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.circle_count);
            // The name takes 0.618 of the card width, which is 217px for a 352px card.
            nameView.getLayoutParams().width = (int) (itemWidth * 0.618f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            // The logo is 2dp narrower than the card and its height is width / 1.9: with 352px at
            // density 3, 352 - 6 = 346px wide and 182px tall.
            params.width = itemWidth - CommonUtils2.dpToPx(context, 2d);
            params.height = (int) (params.width / 1.9);

            // Three getParent calls reach the root of item_guide_complete. Only its width is
            // forced; the height comes from the layout.
            RecyclerView.LayoutParams lps = (RecyclerView.LayoutParams) ((View) logoView.getParent().getParent().getParent()).getLayoutParams();
            lps.width = itemWidth;
        }
    }

    /**
     * Returns null instead of throwing for an index out of range, but expects setCircles to have
     * given a non-null list.
     */
    public CircleInfo getCircle(int index) {
        if(index >= 0 && index < circles.size()) return circles.get(index);
        return null;
    }
}
