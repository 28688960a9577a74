/*
 * Shows votes as a single horizontal row, built the same way as the question row but backed by
 * VoteAdapter. initView inflates and binds the layout, then sets up the RecyclerView with a touch
 * listener, layout manager, spacing and adapter. setData hands the list to VoteAdapter.setVotes.
 * The "more" label opens FindVoteAndQuesActivity with type 1.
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

import elvoto.adapter.VoteAdapter;
import lww.wecircle.fragment.findact.FindVoteAndQuesActivity;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ClickThrottle;

public class FindVoteView extends BaseFindView implements
        View.OnClickListener {

    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    private RecyclerView recyclerView;
    private VoteAdapter voteAdapter;
    private View rootView;

    public FindVoteView(Context context) {
        super(context);
    }

    public FindVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Inflating into this must come before the bind call, because the binding looks up
        // more_newscir in the inflated hierarchy. If the order were reversed, moreNewscir would
        // still be null on the following line.
        rootView = View.inflate(context, R.layout.view_find_vote, this);
        ButterKnife.bind(rootView);
        moreNewscir.setOnClickListener(this);
        voteAdapter = new VoteAdapter(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        // initView runs from the super constructor, before field initializers
        touchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every non-UP action, including the first touch and each move, keeps the parent
                // ViewPager from intercepting. This lets sideways drags scroll the votes rather
                // than the pages. Returning false lets the RecyclerView still handle the gesture
                // itself.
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
        // A span count of 1 with HORIZONTAL orientation lays the votes out in one scrolling row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // The gap between neighbouring vote cards is 10 dp, converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtils2.dpToPx(activity, 10.0)));
        recyclerView.setAdapter(voteAdapter);
    }

    private OnTouchListener touchListener;

    @Override
    public void setData(List data) {
        voteAdapter.setVotes(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_newscir:
                // When ClickThrottle.isRapidClick returns true, the tap does nothing.
                if (!ClickThrottle.isRapidClick()) {
                    Intent intent = new Intent(activity,
                            FindVoteAndQuesActivity.class);
                    // Type 1 selects votes in FindVoteAndQuesActivity; the question row sends 2
                    // instead.
                    intent.putExtra("type", 1);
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
            // The last adapter position gets no right offset and all others get spacing. For
            // example, with 3 votes, positions 0 and 1 get the gap and position 2 gets 0.
            int childCount = voteAdapter.getItemCount();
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
