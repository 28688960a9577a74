/*
 * Shows a horizontal strip of cards backed by NewsAdapter and sized from the screen width.
 * initView inflates and binds the layout, sets the list height from a three-across card size and
 * forwards the list's touches to touchListener. setData passes each new list to the adapter.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.NewsAdapter;

public class FindGamesView extends BaseFindView {
    @BindView(R.id.tv_find_games_bar)
    TextView tvFindGamesBar;
    @BindView(R.id.lv_games)
    public RecyclerView mGamesLv;
    @BindView(R.id.rl_find_games)
    RelativeLayout rlFindGames;

    private View rootView;
    private NewsAdapter adapter;
    private int cardSize;

    public FindGamesView(Context context) {
        super(context);
    }

    public FindGamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FindGamesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = inflate(context, R.layout.view_find_games, this);
        ButterKnife.bind(rootView);

        adapter = new NewsAdapter(activity, 2);

        // Card width is a third of the shorter screen side after dem12 padding on both sides, and
        // the list is three quarters of that tall. For example, 1080px with a 36px dem12 gives
        // (1080 - 72) / 3 = 336 and 336 * 3 / 4 = 252px, with integer division truncating.
        cardSize = (App.instance.getMinScreenSide() - getResources().getDimensionPixelSize(R.dimen.dem12) * 2) / 3;
        mGamesLv = (RecyclerView) rootView.findViewById(R.id.lv_games);
        mGamesLv.getLayoutParams().height = cardSize * 3 / 4;//适配
        // touchListener is assigned only after the super constructor returns, so look it up per touch.
        mGamesLv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchListener != null && touchListener.onTouch(v, event);
            }
        });
        mGamesLv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mGamesLv.setAdapter(adapter);
    }

    /**
     * Keeps the enclosing scroll view off the gesture until ACTION_UP so horizontal drags stay
     * with the list. Returning false keeps the RecyclerView scrolling.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 允许ViewPager的父控件捕获事件，滚动ScrollView
                activity.getScrollView().requestDisallowInterceptTouchEvent(false);
            } else {
                // 请勿捕获ViewPager的父控件的事件
                activity.getScrollView().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };

    @Override
    public void setData(List list) {
        // adapter exists only after initView has run.
        adapter.setCircles(list);
    }
}
