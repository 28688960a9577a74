/*
 * Shows a panel of five tiles that each open a discovery screen. initView inflates and binds the
 * layout and registers this view as the click listener of all five tiles. onClick maps the tapped
 * tile to an activity plus an int "type" extra, unless ClickThrottle reports a rapid click.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.fragment.findact.FindCircleListActivity;
import lww.wecircle.fragment.findact.FindVoteAndQuesActivity;
import lww.wecircle.utils.ClickThrottle;

public class FindFeatureView extends BaseFindView implements View.OnClickListener {
    @BindView(R.id.find_hot_ll)
    LinearLayout findHotLl;
    @BindView(R.id.find_active_ll)
    LinearLayout findActiveLl;
    @BindView(R.id.find_nearby_ll)
    LinearLayout findNearbyLl;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.find_vote_ll)
    LinearLayout findVoteLl;
    @BindView(R.id.find_ques_ll)
    LinearLayout findQuesLl;
    private View rootView;

    public FindFeatureView(Context context) {
        super(context);
    }

    public FindFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = inflate(context, R.layout.view_find_feature, this);
        ButterKnife.bind(rootView);

        // The bound imageView gets no listener, so only these five tiles react to taps.
        findHotLl.setOnClickListener(this);
        findActiveLl.setOnClickListener(this);
        findNearbyLl.setOnClickListener(this);
        findVoteLl.setOnClickListener(this);
        findQuesLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When ClickThrottle reports a rapid click, nothing is started.
        if(!ClickThrottle.isRapidClick()) {
            Intent intent = null;
            // FindCircleListActivity receives type 1, 2 or 3 for the hot, active and nearby tiles.
            // FindVoteAndQuesActivity receives 1 for the vote tile and 2 for the questions tile.
            switch (view.getId()) {
                case R.id.find_hot_ll://热门圈子
                    intent = new Intent(activity, FindCircleListActivity.class);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.find_vote_ll://投票功能
                    intent = new Intent(activity, FindVoteAndQuesActivity.class);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.find_active_ll://最近活跃
                    intent = new Intent(activity, FindCircleListActivity.class);
                    intent.putExtra("type", 2);
                    activity.startActivity(intent);
                    break;
                case R.id.find_nearby_ll://附近圈子
                    intent = new Intent(activity, FindCircleListActivity.class);
                    intent.putExtra("type", 3);
                    activity.startActivity(intent);
                    break;
                case R.id.find_ques_ll:
                    intent = new Intent(activity, FindVoteAndQuesActivity.class);
                    intent.putExtra("type", 2);
                    activity.startActivity(intent);
                    break;
            }
        }
    }
}
