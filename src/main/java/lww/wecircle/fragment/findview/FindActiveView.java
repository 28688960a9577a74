/*
 * Shows a list of recently active circles inside a find page, together with a link that opens a
 * fuller list. `initView` inflates the layout into this view, binds its child views and installs
 * `CircleAdapter`; `setData` later swaps in the circle list and refreshes the rows. Each row shows
 * the circle's picture, name, time since its last post, latest text, member count and join state,
 * and tapping the row or its join icon calls `joinOrOpenCircle`. One shared `clickLocked` flag,
 * cleared by a delayed `handler` message, stops all rows from firing twice within a second.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.fragment.findact.FindCircleListActivity;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;

public class FindActiveView extends BaseFindView implements View.OnClickListener {

    @BindView(R.id.tv_count)
    TextView tvCount;

    public FindActiveView(Context context) {
        super(context);
    }

    public FindActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindActiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.listview)
    ListView listview;
    /**
     * Holds the return value of `View.inflate`; because this view is passed as the root, that
     * value is this view itself.
     */
    private View contentView;
    private List<Circle> circles;
    private CircleAdapter adapter;
    /**
     * Width in pixels of each row's picture, computed once in `initView` and reused by every
     * `getView` call.
     */
    private int itemPicWidth;
    private static final int MSG_UNLOCK = 100;

    // blocks repeated clicks until MSG_UNLOCK arrives
    private boolean clickLocked;
    /**
     * Only `MSG_UNLOCK` is handled; it clears `clickLocked` one second after a row click, so that
     * row clicks are accepted again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNLOCK:
                    clickLocked = false;
                    break;
            }
        }
    };

    /**
     * Members (`is_in_circle == 1`) and circles with `circle_permission == 1` go straight to the
     * circle's news feed, passing "0" when there is no root circle id. Every other circle opens
     * its detail page instead.
     */
    private void joinOrOpenCircle(Circle circle) {
        if (circle.is_in_circle == 1 || circle.circle_permission == 1) {
            new IntentRouter(activity).toCircleNews(
                    circle.circle_id,
                    circle.circle_name,
                    circle.root_circle_id == 0 ? "0" : circle.root_circle_id + "",
                    2).start();
        } else {
            // Started for a result with request code 101; the result is handled by the hosting
            // activity, not by this view.
            IntentRouter intentRouter = new IntentRouter(activity);
            intentRouter.toCircleData(circle.circle_id).startForResult(101);
        }
    }

    @Override
    public void initView() {
        // Three pictures share the shortest screen side less 20; for example, 1080 gives (1080 -
        // 20) / 3 = 353, with integer division.
        itemPicWidth = (App.instance.getMinScreenSide() - 20) / 3;
        // With this view as the root, the layout's children are attached to it, so
        // `ButterKnife.bind` fills this object's `@BindView` fields.
        contentView = View.inflate(context, R.layout.view_find_active, this);
        ButterKnife.bind(contentView);
        moreNewscir.setOnClickListener(this);
        adapter = new CircleAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void setData(List list) {
        this.circles = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_newscir:
                Intent intent = new Intent(activity, FindCircleListActivity.class);
                // Type 2 tells `FindCircleListActivity` which list to show; `FindActiveView` only
                // supplies the number.
                intent.putExtra("type", 2);
                activity.startActivity(intent);
                break;
        }
    }

    @BindView(R.id.more_newscir)
    TextView moreNewscir;

    /**
     * Draws rows straight from the outer `circles` list; `getItem` and `getItemId` return
     * placeholders because no caller here reads them.
     */
    class CircleAdapter extends BaseAdapter {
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
            // Recycled row views are reused, so every branch below must reset whatever a previous
            // circle may have set on the view.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_find_active, null);
            }

            final Circle circle = circles.get(position);
            View item_circle_content = convertView.findViewById(R.id.item_circle_content);
            ImageView item_circle_iv_join = (ImageView) convertView.findViewById(R.id.item_circle_iv_join);
            ImageView item_circle_iv_pic = (ImageView) convertView.findViewById(R.id.item_circle_iv_pic);
            ImageView ivPermission = (ImageView) convertView.findViewById(R.id.circle_permission_iv);
            TextView item_circle_tv_circle_name = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_name);
            TextView item_circle_tv_circle_time = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_time);
            TextView item_circle_tv_circle_des = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_des);
            TextView item_tv_people_count3 = (TextView) convertView.findViewById(R.id.item_circle_count);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item_circle_iv_pic.getLayoutParams();
            // The height is half the width; for example, a width of 353 gives a height of 176.
            lp.width = itemPicWidth;
            lp.height = lp.width / 2;
            item_circle_iv_pic.setLayoutParams(lp);
            WquanImageLoader.getInstance().loadGlideImage(item_circle_iv_pic, circle.circle_pic, R.drawable.default_circle_logo, true);
            item_circle_tv_circle_name.setText(circle.circle_name);
            // `last_news_time` is read as a Unix time in seconds, which is what `formatTimeAgo`
            // compares against.
            item_circle_tv_circle_time.setText("[" + formatTimeAgo(circle.last_news_time) + "]");
            // A circle with no text in its last post shows a fixed string resource in place of the
            // post text.
            if(TextUtils.isEmpty(circle.last_news)) {
                item_circle_tv_circle_des.setText(activity.getString(R.string._image2_));
            } else {
                item_circle_tv_circle_des.setText(TextFormatter.getInstance().formatText(activity, circle.last_news, 2));
            }
            setPeopleCount(item_tv_people_count3, circle.member_count);
            // `INVISIBLE` rather than `GONE` keeps the count's space in the layout, so rows
            // without a count line up with the others.
            item_tv_people_count3.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
            // Permission values 2 and 3 show the permission badge; every other value hides it
            // completely.
            if (circle.circle_permission == 2 || circle.circle_permission == 3) {
                ivPermission.setVisibility(View.VISIBLE);
            } else {
                ivPermission.setVisibility(View.GONE);
            }

            if (circle.is_in_circle == 1) {
                item_circle_iv_join.setImageResource(R.drawable.ic_join_cir_done);
                ((TextView) convertView.findViewById(R.id.item_circle_join_word)).setText(R.string.lh_have_jion);
                // Members get no join handler. Clearing it matters because a recycled view may
                // still carry the handler set for a non-member row.
                item_circle_iv_join.setOnClickListener(null);
            } else {
                item_circle_iv_join.setImageResource(R.drawable.ic_join_cir);
                ((TextView) convertView.findViewById(R.id.item_circle_join_word)).setText(R.string.lh_join);
                item_circle_iv_join.setTag(circle);
                item_circle_iv_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lock is shared with the row-content handler below, so a tap on
                        // either one blocks both, across all rows, for 1000 ms.
                        if (!clickLocked) {
                            clickLocked = true;
                            handler.sendEmptyMessageDelayed(MSG_UNLOCK, 1000);
                            joinOrOpenCircle(circle);
                        }
                    }
                });
            }
            // The whole row opens the circle through the same throttled path, whatever the join
            // state.
            item_circle_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handler.sendEmptyMessageDelayed(MSG_UNLOCK, 1000);
                        joinOrOpenCircle(circle);
                    }
                }
            });

            // The VIP icon is drawn to the left of the name, and removed in the else branch so
            // recycled rows do not keep it.
            if (circle.auth == 1) {
                item_circle_tv_circle_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip), null, null, null);
            } else {
                item_circle_tv_circle_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            return convertView;
        }
    }

    /**
     * Takes a Unix time in seconds and returns a short "time ago" text. Hours win over minutes and
     * are capped at 24. For example, 7500 s ago gives 2 hours with unit 2; 30 hours ago gives 24;
     * 90 s ago gives 1 minute with unit 1; 45 s ago, or any future time, gives the "just now"
     * string.
     */
    public String formatTimeAgo(long time) {
        long now = System.currentTimeMillis() / 1000;

        if (time < now) {
            long different = now - time;
            long hour = different / 3600;
            // Whole minutes left over after whole hours; for 7500 s this is (7500 - 7200) / 60 =
            // 5, which is ignored because the hour count is above zero.
            long minuter = (different - hour * 3600) / 60;
            if (hour > 0) {
                if(hour > 24){
                    return TimeUtil.formatElapsedUnit(activity, 24, 2).toString();
                }else {
                    return TimeUtil.formatElapsedUnit(activity, (int) hour, 2).toString();
                }
            } else {
                if (minuter > 0) {
                    return TimeUtil.formatElapsedUnit(activity, (int) minuter, 1).toString();
                } else {
                    return activity.getString(R.string.just_now);
                }
            }
        } else {
            return activity.getString(R.string.just_now);
        }
    }

}
