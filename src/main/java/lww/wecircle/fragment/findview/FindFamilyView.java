/*
 * Shows a horizontal, single-row list of circles with a "more" link that opens FamilyActivity.
 * initView inflates and binds the layout, sets up the RecyclerView with its adapter, and routes
 * the list's touches to touchListener. setData then hands each new list to the adapter.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import elvoto.adapter.FindFamilyAdapter;
import lww.wecircle.fragment.findact.FamilyActivity;

public class FindFamilyView extends BaseFindView implements View.OnClickListener {
    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    @BindView(R.id.listview)
    public RecyclerView listview;
    private View rootView;
    private FindFamilyAdapter adapter;

    public FindFamilyView(Context context) {
        super(context);
    }

    public FindFamilyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindFamilyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = inflate(context, R.layout.view_find_family, this);
        ButterKnife.bind(rootView);

        adapter = new FindFamilyAdapter(context);
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        listview.setAdapter(adapter);
        // touchListener is assigned only after the super constructor returns, so look it up per touch.
        listview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchListener != null && touchListener.onTouch(v, event);
            }
        });

        moreNewscir.setOnClickListener(this);
    }

    /**
     * While a finger is on the list, the enclosing scroll view is told not to take over the
     * gesture, and ACTION_UP releases it. Returning false lets the RecyclerView still scroll.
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
    public void setData(List circles) {
        // Requires initView to have run first, because adapter is created there.
        adapter.setCircles(circles);
    }

    @Override
    public void onClick(View view) {
        // Only the more link registers this listener; any other id falls through and does nothing.
        switch (view.getId()) {
            // 更多动态
            case R.id.more_newscir:
                activity.startActivity(new Intent(activity, FamilyActivity.class));
                break;
        }
    }
}
