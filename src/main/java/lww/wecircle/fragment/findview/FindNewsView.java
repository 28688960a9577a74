/*
 * Shows news items in a single sideways-scrolling row above a sentence whose look-more part links
 * to the news circle list. initView inflates and binds the layout, sizes the row, sets the adapter
 * and layout manager, and routes row touches through touchListener. setData hands the list to
 * NewsAdapter.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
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
import lww.wecircle.activity.NewsCirListActivity;
import elvoto.adapter.NewsAdapter;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.MyRecyclerView;

public class FindNewsView extends BaseFindView {

    @BindView(R.id.tv_find_news_bar)
    TextView tvFindNewsBar;
    @BindView(R.id.lv_news)
    public MyRecyclerView lvNews;
    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    @BindView(R.id.rl_find_news)
    RelativeLayout rlFindNews;
    private View rootView;
    private NewsAdapter adapter;

    public FindNewsView(Context context) {
        super(context);
    }

    public FindNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = View.inflate(context, R.layout.view_find_news, this);
        // inflate returns this view, so bind fills the four fields through
        // FindNewsView_ViewBinding before lvNews is used below.
        ButterKnife.bind(rootView);
        adapter = new NewsAdapter(context, 1);
        // Height is 200/1134 of the longer screen side, multiplied first so integer division keeps
        // precision: 1920 px gives 384000 / 1134 = 338.
        lvNews.getLayoutParams().height = App.getInstance().getMaxScreenSide() * 200 / 1134;
        // touchListener is assigned only after the super constructor returns, so look it up per touch.
        lvNews.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchListener != null && touchListener.onTouch(v, event);
            }
        });
        lvNews.setAdapter(adapter);
        lvNews.setItemAnimator(new DefaultItemAnimator());
        // One span laid out horizontally makes a single row that scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        lvNews.setLayoutManager(layoutManager);

        String moreText = activity.getResources().getString(R.string.look_more);
        String scrollText = activity.getResources().getString(R.string.scroll_to_read);
        // look_more is put into scroll_to_read's format slot, and highlightText then colors that
        // part and makes it open NewsCirListActivity.
        scrollText = String.format(scrollText, moreText);
        moreNewscir.setText(scrollText);
        CommonUtils2.highlightText(activity, moreNewscir, moreText,
                activity.getResources().getColor(R.color.color_47478C), -1, -1, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, NewsCirListActivity.class);
                        activity.startActivity(intent);
                    }
                });
    }

    @Override
    public void setData(List list) {
        // The list is passed straight to NewsAdapter; this view keeps no copy.
        adapter.setCircles(list);
    }

    /**
     * 来自信息滚动区
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // keep the parent from intercepting touches until the finger is lifted
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.getScrollContainer().requestDisallowInterceptTouchEvent(false);

            } else {
                activity.getScrollContainer().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event to the RecyclerView, so it still scrolls.
            return false;
        }

    };
}
