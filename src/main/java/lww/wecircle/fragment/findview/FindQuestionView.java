/*
 * Shows questions as a single horizontal row. initView inflates the layout into this view, binds
 * the "more" label and sets up a RecyclerView backed by QuestionAdapter. setData passes the list
 * straight to the adapter. The touch listener stops the activity's ViewPager from taking swipes
 * while the row is touched, and the "more" label opens FindVoteAndQuesActivity with type 2.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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

import elvoto.adapter.QuestionAdapter;
import lww.wecircle.fragment.findact.FindVoteAndQuesActivity;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ClickThrottle;

public class FindQuestionView extends BaseFindView implements
        View.OnClickListener {

    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    private RecyclerView recyclerView;
    private QuestionAdapter questionAdapter;
    private View rootView;

    public FindQuestionView(Context context) {
        super(context);
    }

    public FindQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // the bind call below can find more_newscir. Binding before inflating would leave
        // moreNewscir null, and the next line would throw.
        rootView = View.inflate(context, R.layout.view_find_question, this);
        ButterKnife.bind(rootView);
        moreNewscir.setOnClickListener(this);
        questionAdapter = new QuestionAdapter(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        // initView runs from the super constructor, before field initializers
        touchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a gesture is in progress the ViewPager is told not to intercept, so
                // horizontal drags scroll the row instead of switching pages. ACTION_UP hands
                // interception back. Returning false leaves the event for the RecyclerView's own
                // scrolling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.getViewPager().requestDisallowInterceptTouchEvent(
                            false);
                } else {
                    activity.getViewPager().requestDisallowInterceptTouchEvent(
                            true);
                }
                return false;
            }
        };
        recyclerView.setOnTouchListener(touchListener);
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // 10 dp, converted to pixels, is the gap between neighbouring cards.
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtils2.dpToPx(activity, 10.0)));
        recyclerView.setAdapter(questionAdapter);
    }

    private OnTouchListener touchListener;

    @Override
    public void setData(List data) {
        questionAdapter.setQuestions(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_newscir:
                // The tap is skipped when ClickThrottle.isRapidClick reports it as a rapid repeat.
                if (!ClickThrottle.isRapidClick()) {
                    Intent intent = new Intent(activity,
                            FindVoteAndQuesActivity.class);
                    // Type 2 asks the shared activity for questions; FindVoteView passes 1 to the
                    // same activity.
                    intent.putExtra("type", 2);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the last gets spacing on its right edge. For example, with 4
            // questions, positions 0 to 2 get the gap and position 3 gets 0, so the row ends
            // flush.
            int childCount = questionAdapter.getItemCount();
            int itemPosition = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (itemPosition != childCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}
