/*
 * Shows circles in a RecyclerView as equal-width tiles with a logo and a name, either joined
 * circles or recommended ones depending on the mode given at construction. setCircles replaces the
 * list and refreshes. Each bound tile gets a click handler that, in mode 2, opens the circle
 * screen with its id, permission and name, guarded against rapid repeat taps, and otherwise starts
 * an invitation for that circle. Tile sizes are computed once from the shorter screen side and
 * applied as each holder is created.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.RelevanceCircleActivity2;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

/**
 *newsciritem
 *NewsAdapter
 *推荐圈 or 已加圈
 */

public class NewsAdapter extends RecyclerView.Adapter {

    private int itemWidth;
    private List<Circle> circles;
    private Context context;
    private int mode;  // 2 已加圈，其余为推荐圈
    private OnCircleItemListener listener;

    public NewsAdapter(Context context, int mode) {
        super();
        this.context = context;
        this.mode = mode;
        // Three tiles fill the shorter screen side minus two 6dp gaps, e.g. 1080px at density 3
        // gives (1080 - 18 * 2) / 3 = 348px per tile.
        itemWidth = (App.instance.getMinScreenSide() - CommonUtils2.dpToPx(context, 6.0) * 2) / 3;
    }

    @Override
    public int getItemCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        // The second argument is the view type, not a list position, and inflateHolder ignores it,
        // so every row uses the same holder.
        return inflateHolder(vg, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCircle((CircleHolder) holder, position);
    }

    public void setCircles(List<Circle> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    public void bindCircle(CircleHolder holder, int position) {
        // circle is final so the anonymous click listener below captures this position's item
        // rather than reading the list again on tap.
        final Circle circle = circles.get(position);
        WquanImageLoader.getInstance().displayImage(holder.logo, circle.getCircle_pic(), R.drawable.default_circle_logo, true,null);
        holder.nameView.setText(circle.getCircle_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2) { // 跳转到已加的圈圈
                    if (!ClickThrottle.isRapidClick()) {
                        Intent intent = new Intent(context, RelevanceCircleActivity2.class);
                        intent.putExtra("circleid", circle.getCircle_id());
                        intent.putExtra("circle_permission", circle.getCircle_permission());
                        intent.putExtra("circle_name", circle.getCircle_name());
                        context.startActivity(intent);
                    }
                } else { // 点击跳转
                    ImageViewUtils.inviteToCircle(context, circle);
                }
            }
        });
    }

    public void setListener(OnCircleItemListener listener) {
        this.listener = listener;
    }

    public CircleHolder inflateHolder(ViewGroup parent, int position) {
        CircleHolder holder = new CircleHolder(LayoutInflater.from(context).inflate(R.layout.newsciritem,
                parent, false));
        return holder;
    }

    public final class CircleHolder extends RecyclerView.ViewHolder {
        private mImageView logo;
        private TextView nameView;

        public CircleHolder(View itemView) {
            super(itemView);
            logo = (mImageView) itemView.findViewById(R.id.cir_logo);
            logo.setRoundPx(4.0F);
            logo.setPaint_color(0xff424242);
            nameView = (TextView) itemView.findViewById(R.id.name);
            // The name takes 61.8% of the tile width, e.g. 348 * 0.618 = 215px, and the logo is
            // the tile less 3dp (348 - 9 = 339px) and half as tall (169px by integer division).
            nameView.getLayoutParams().width = (int) (itemWidth * 0.618F);
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) logo.getLayoutParams();
            fllp.width = itemWidth - CommonUtils2.dpToPx(context, 3.0);
            fllp.height = fllp.width / 2;

            // The row's RecyclerView layout params are reached by climbing three parents from the
            // logo, so this cast depends on the nesting depth of the logo inside newsciritem.
            RecyclerView.LayoutParams rvlp = (RecyclerView.LayoutParams) ((View) logo.getParent().getParent().getParent()).getLayoutParams();
            rvlp.width = itemWidth;
        }
    }

    public interface OnCircleItemListener {

        void onItemClick(View view, int position, Object data);

        void onItemLongClick(View view, int position, Object data);
    }

    public Circle getCircle(int i) {
        // Returns null for positions outside the list, but the list itself must already have been
        // set.
        if (i < 0 || i >= circles.size())
            return null;
        return circles.get(i);
    }

}
