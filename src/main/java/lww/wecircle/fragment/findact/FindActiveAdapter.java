/*
 * Binds a list of Circle records to rows that show a picture, a name, the time since the last
 * news, a preview of that news, a member count and a join button, and sends taps on a row or its
 * join button to IntentRouter. setCircles replaces the list and refreshes the adapter, and
 * getCount and getView read that list. The list rows themselves are disabled, so only each row's
 * content view and join icon receive clicks. Both click targets share one clickPending flag that a
 * Handler message clears one second later, so a second tap within that window is ignored.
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
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;

public class FindActiveAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference; null until setCircles is called, and getCount treats that as an empty
     * list.
     */
    private List<Circle> circles;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Picture width in pixels, computed once in the constructor and applied to every bound row.
     */
    private int itemImageWidth;
    private String peopleCountFormat;
    /**
     * Set when a click is accepted and cleared by MSG_RESET_CLICK; while it is true, further
     * clicks on either target do nothing.
     */
    private boolean clickPending;
    private static final int MSG_RESET_CLICK = 100;
    private static final int MSG_UNUSED = 101;
    /**
     * Created during construction, so its messages run on the looper of the thread that builds the
     * adapter; only MSG_RESET_CLICK has an effect.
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

    /**
     * Turns a timestamp in seconds into a short elapsed label; it is compared with the current
     * time in milliseconds divided by 1000. Whole hours take priority over minutes, and hours
     * above 24 are capped at 24. A gap under one minute, or a timestamp at or after now, gives the
     * just-now string. For example, a gap of 5400 s gives 1 hour and 30 minutes, so the label is
     * built from 1 with the hour unit code 2.
     */
    public String formatLastNewsTime(long last_news_time) {
        long now = System.currentTimeMillis() / 1000;
        String timeStr;
        if (last_news_time < now) {
            long timeLong = now - last_news_time;
            long hours = timeLong / 3600;
            // Minutes left over after the whole hours; used only when hours is 0.
            long mintus = (timeLong - (hours * 3600)) / 60;
            if (hours > 0) {
                if (hours > 24) {
                    timeStr = TimeUtil.formatElapsedUnit(context, 24, 2).toString();
                } else {
                    timeStr = TimeUtil.formatElapsedUnit(context, (int) hours, 2).toString();
                }
            } else {
                if (mintus > 0) {
                    timeStr = TimeUtil.formatElapsedUnit(context, (int) mintus, 1).toString();
                } else {
                    timeStr = context.getString(R.string.just_now);
                }
            }
        } else {
            timeStr = context.getString(R.string.just_now);
        }
        return timeStr;
    }

    public FindActiveAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        peopleCountFormat = this.context.getString(R.string.people_count);
        int paddingTotal = context.getResources().getDimensionPixelSize(R.dimen.dem12);
        // Takes the screen's shorter side, removes the padding on both sides and splits the rest
        // into three columns; with a 1080 px side and 36 px padding this is (1080 - 72) / 3 = 336.
        itemImageWidth = (App.instance.getMinScreenSide() - paddingTotal * 2) / 3;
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
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // for newly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_find_active, null);
            holder.contentView = convertView.findViewById(R.id.item_circle_content);
            holder.picView = (ImageView) convertView.findViewById(R.id.item_circle_iv_pic);
            holder.permissionView = (ImageView) convertView.findViewById(R.id.circle_permission_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_time);
            holder.descView = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_des);
            holder.countView = (TextView) convertView.findViewById(R.id.item_circle_count);
            holder.joinView = (ImageView) convertView.findViewById(R.id.item_circle_iv_join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Circle circle = circles.get(position);
        // The size is reset on every bind, and the height keeps a 1.9:1 ratio, so a 336 px width
        // gives (int)(336 / 1.9) = 176.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.picView.getLayoutParams();
        layoutParams.width = itemImageWidth;
        layoutParams.height = (int) (layoutParams.width / 1.9);
        holder.picView.setLayoutParams(layoutParams);
        WquanImageLoader.getInstance().loadGlideImage(holder.picView, circle.circle_pic, R.drawable.default_circle_logo, true);
        holder.nameView.setText(circle.circle_name);
        holder.timeView.setText("[" + formatLastNewsTime(circle.last_news_time) + "]");
        // Empty news shows a fixed placeholder string instead of formatted text.
        if (TextUtils.isEmpty(circle.last_news)) {
            holder.descView.setText(context.getString(R.string._image2_));
        } else {
            holder.descView.setText(TextFormatter.getInstance().formatText(context, circle.last_news, 2));
        }
        holder.countView.setText(String.format(peopleCountFormat, circle.member_count));
        // INVISIBLE rather than GONE keeps the count's space in the layout when there are no
        // members.
        holder.countView.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
        if (circle.circle_permission == 2
                || circle.circle_permission == 3) {
            holder.permissionView.setVisibility(View.VISIBLE);
        } else {
            holder.permissionView.setVisibility(View.GONE);
        }
        // Joined circles get the done icon and lose the join listener. The label view is looked up
        // on each bind because the ViewHolder does not hold it.
        if (circle.is_in_circle == 1) {
            // 已经加入该圈
            holder.joinView.setImageResource(R.drawable.ic_join_cir_done);
            ((TextView) convertView.findViewById(R.id.item_circle_join_word)).setText(R.string.lh_have_jion);
            holder.joinView.setOnClickListener(null);
        } else {
            holder.joinView.setImageResource(R.drawable.ic_join_cir);
            ((TextView) convertView.findViewById(R.id.item_circle_join_word)).setText(R.string.lh_join);
            // The circle is stored in the tag so onClick can recover the row's data without a
            // position.
            holder.joinView.setTag(circle);
            holder.joinView.setOnClickListener(this);
        }
        holder.contentView.setTag(circle);
        holder.contentView.setOnClickListener(this);
        // Both branches set the drawable, so a recycled row never keeps the badge from a previous
        // circle.
        if (circle.auth == 1) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_vip), null, null, null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling every row stops the list's own item clicks, which leaves clicks to the
        // listeners set in getView.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both targets check and set the shared flag, so a tap on either one blocks the other for
        // one second. Both route with the same arguments, built from the circle in the view's tag.
        switch (view.getId()) {
            case R.id.item_circle_content: {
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
            case R.id.item_circle_iv_join:// 加入圈子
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


    class ViewHolder {
        public View contentView;
        public ImageView picView;
        public ImageView permissionView;
        public TextView nameView;
        public TextView timeView;
        public TextView descView;
        public ImageView joinView;// 加入圈子图标
        public TextView countView;
    }

}
