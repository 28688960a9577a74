/*
 * Binds Circle records to plaza rows that show a picture, a name, a description, a member count,
 * an optional distance and a join button, and sends taps on a row's content or its join icon to
 * IntentRouter. setCircles swaps in the list and refreshes the adapter. getView reads the list by
 * position and tags the circle onto the clickable views, and onClick casts it back. A shared
 * clickPending flag, cleared by a delayed Handler message after one second, drops repeated taps
 * across both targets.
 */
package lww.wecircle.fragment.findact;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.WquanImageLoader;

public class PlazaCircleAdapter extends BaseAdapter implements View.OnClickListener {

    private List<Circle> circles;
    private LayoutInflater inflater;
    private Context context;
    private int itemImageWidth;
    private String peopleCountFormat;

    /**
     * True from an accepted click until MSG_RESET_CLICK arrives; any click in that time is
     * ignored.
     */
    private boolean clickPending;
    private static final int MSG_RESET_CLICK = 100;
    private static final int MSG_UNUSED = 101;
    /**
     * Built during construction, so it handles messages on the looper of the constructing thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_CLICK:
                    clickPending = false;
                    break;

                default:
                    break;
            }
        }
    };

    public PlazaCircleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        peopleCountFormat = this.context.getString(R.string.people_count);
        int paddingTotal = context.getResources().getDimensionPixelSize(R.dimen.dem12);
        // Splits the screen's shorter side into three columns after removing three paddings; with
        // 1080 px and 36 px padding this is (1080 - 108) / 3 = 324.
        itemImageWidth = (App.instance.getMinScreenSide() - paddingTotal * 3) / 3;
    }

    public void setCircles(List<Circle> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circles != null ? circles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlazaViewHolder holder;
        // A view without a tag holds no PlazaViewHolder, so it is handled like a missing view and
        // a fresh row is inflated.
        if (convertView == null || (convertView != null && convertView.getTag() == null)) {
            convertView = inflater.inflate(R.layout.item_plaza_circle, null);
            holder = new PlazaViewHolder();
            convertView.setTag(holder);
            holder.picView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_pic);
            holder.permissionView = convertView.findViewById(R.id.circle_permission_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_name);
            holder.userCountView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_usercount);
            holder.descView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_des);
            holder.joinView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_join);
            holder.contentView = convertView.findViewById(R.id.item_plaza_circle_content);
            holder.distanceView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_distance);
            // The image and its LinearLayout parent get the same size, set only at inflate time
            // because the size never changes. The height is half the width, so 324 gives 162. The
            // param objects are changed in place before the row is first laid out.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.picView.getLayoutParams();
            LinearLayout.LayoutParams containerParam = (LinearLayout.LayoutParams) ((View) holder.picView.getParent()).getLayoutParams();
            layoutParams.width = containerParam.width = itemImageWidth;
            layoutParams.height = containerParam.height = layoutParams.width / 2;
        } else {
            holder = (PlazaViewHolder) convertView.getTag();
        }
        Circle circle = circles.get(position);
        // Values 2 and 3 show the permission icon; every other value hides it with GONE so it
        // takes no space.
        if (circle.circle_permission == 2
                || circle.circle_permission == 3) {
            holder.permissionView.setVisibility(View.VISIBLE);
        } else {
            holder.permissionView.setVisibility(View.GONE);
        }
        // An empty or null distance clears the text and removes the view, so a recycled row cannot
        // show an earlier circle's distance.
        if (!TextUtils.isEmpty(circle.distance)) {
            holder.distanceView.setText(circle.distance);
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceView.setText("");
            holder.distanceView.setVisibility(View.GONE);
        }
        WquanImageLoader.getInstance().loadGlideImage(holder.picView, circle.circle_pic, R.drawable.default_circle_logo, true);
        holder.nameView.setText(circle.circle_name);
        holder.descView.setText(circle.circle_description);
        holder.userCountView.setText(String.format(peopleCountFormat, circle.member_count));
        // INVISIBLE keeps the count's space in the layout when there are no members.
        holder.userCountView.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
        // An already joined circle gets the done icon, the joined label and no join listener.
        // Otherwise the circle is tagged onto the icon so onClick can read it. The label is looked
        // up on each bind because the holder does not keep it.
        if (circle.is_in_circle == 1) {
            holder.joinView.setImageResource(R.drawable.ic_join_cir_done);
            ((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_have_jion);
            holder.joinView.setOnClickListener(null);
        } else {
            holder.joinView.setImageResource(R.drawable.ic_join_cir);
            ((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_join);
            holder.joinView.setTag(circle);
            holder.joinView.setOnClickListener(this);
        }
        // The drawable is set or cleared in both branches, so a reused row drops an earlier badge.
        if (circle.auth == 1) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_vip), null, null, null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        holder.contentView.setTag(circle);
        holder.contentView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled for the list itself, so clicks come only through the listeners on
        // contentView and joinView.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both cases route with the same arguments, taken from the circle in the view's tag; they
        // differ only in which view was tapped.
        switch (view.getId()) {
            case R.id.item_plaza_circle_content: {
                if (!clickPending) {
                    clickPending = true;
                    handler.sendEmptyMessageDelayed(MSG_RESET_CLICK, 1000);
                    Circle circle = (Circle) view.getTag();
                    new IntentRouter(context).routeCircle(circle.getIs_in_circle(),
                            circle.getCircle_permission(),
                            circle.getCircle_id(),
                            circle.getCircle_name(),
                            "0",
                            2);
                }
                break;
            }
            case R.id.item_plaza_circle_iv_join:// 该圈还没加入，现在要加入
                if (!clickPending) {
                    clickPending = true;
                    handler.sendEmptyMessageDelayed(MSG_RESET_CLICK, 1000);
                    Circle circle = (Circle) view.getTag();
                    new IntentRouter(context).routeCircle(circle.getIs_in_circle(), circle.getCircle_permission(), circle.getCircle_id(), circle.getCircle_name(), "0",
                            2);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Static holder kept in the row's tag so that rebinding skips findViewById for the cached
     * views.
     */
    public static class PlazaViewHolder {
        public ImageView picView;
        public View permissionView;
        public TextView nameView;
        public TextView userCountView;
        public TextView descView;
        public TextView distanceView;
        public ImageView joinView;
        public View contentView;
    }

}
