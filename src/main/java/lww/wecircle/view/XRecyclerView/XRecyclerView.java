package lww.wecircle.view.XRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.torvenex.nearby.R;

/**
 * RecyclerView with a pull-down refresh header, extra header views and a load-more footer.
 * The adapter given to setAdapter is wrapped: position 0 is the refresh header, then the added
 * headers, then the adapter's rows (or an empty-tips row when it has none), then the footer.
 */
public class XRecyclerView extends RecyclerView {

    /** Refresh and load-more callbacks. */
    public interface LoadingListener {
        void onRefresh2();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -5;
    private static final int TYPE_FOOTER = -3;
    private static final int TYPE_EMPTY_TIPS = -4;
    private static final int TYPE_HEADER_BASE = -1000;
    private static final float DRAG_RATE = 2f;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private final ArrayList<View> headerViews = new ArrayList<View>();
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;

    private LinearLayout refreshHeader;
    private ImageView arrowView;
    private ProgressBar refreshProgress;
    private TextView refreshHint;
    private int refreshState = STATE_NORMAL;
    private int refreshHeight;

    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerHint;

    private LinearLayout emptyTipsView;
    private TextView emptyTipsText;
    private boolean showEmptyTips;

    private float lastY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = dp(60);

        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setOrientation(LinearLayout.HORIZONTAL);
        arrowView = new ImageView(context);
        refreshHeader.addView(arrowView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        refreshProgress = new ProgressBar(context);
        refreshProgress.setVisibility(GONE);
        refreshHeader.addView(refreshProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        refreshHint = new TextView(context);
        refreshHint.setPadding(dp(8), 0, 0, 0);
        refreshHint.setText(R.string.xrecyclerview_refresh_normal);
        refreshHeader.addView(refreshHint);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setPadding(0, dp(10), 0, dp(10));
        footerProgress = new ProgressBar(context);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = new TextView(context);
        footerHint.setPadding(dp(8), 0, 0, 0);
        footerHint.setText(R.string.xrecyclerview_loading);
        footerView.addView(footerHint);
        footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setVisibility(GONE);

        emptyTipsView = new LinearLayout(context);
        emptyTipsView.setGravity(Gravity.CENTER);
        emptyTipsView.setOrientation(LinearLayout.VERTICAL);
        emptyTipsText = new TextView(context);
        emptyTipsText.setGravity(Gravity.CENTER);
        emptyTipsView.addView(emptyTipsText);
        emptyTipsView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerView.setVisibility(GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Style number of the refresh spinner (kept; a plain ProgressBar is drawn). */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /** Style number of the load-more spinner (kept; a plain ProgressBar is drawn). */
    public void setLaodingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Text shown in place of the rows while the adapter is empty (an empty text hides it).
     * Colour, size (sp) and the drawable's padding are left at their defaults when -1; drawable
     * is shown above the text; topMargin is in pixels.
     */
    public void setEmptyTips(String text, int textColor, int textSize, int drawablePadding,
                             int drawableRes, int topMargin) {
        showEmptyTips = text != null && text.length() > 0;
        emptyTipsText.setText(text);
        if (textColor != -1) {
            emptyTipsText.setTextColor(textColor);
        }
        if (textSize != -1) {
            emptyTipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (drawablePadding != -1) {
            emptyTipsText.setCompoundDrawablePadding(drawablePadding);
        }
        if (drawableRes > 0) {
            emptyTipsText.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        }
        emptyTipsView.setPadding(0, topMargin, 0, topMargin);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the refresh header in its refreshing state and asks the listener for new data. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            setRefreshState(STATE_REFRESHING);
            setHeaderHeight(refreshHeight);
            loadingListener.onRefresh2();
        }
    }

    public void refreshComplete() {
        setRefreshState(STATE_NORMAL);
        setHeaderHeight(0);
        isNoMore = false;
        footerView.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (!isNoMore) {
            footerView.setVisibility(GONE);
        }
    }

    /** No further pages: the footer says so and scrolling to the end loads nothing more. */
    public void noMoreLoading() {
        isLoadingData = false;
        isNoMore = true;
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.xrecyclerview_nomore);
        footerView.setVisibility(VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public Adapter getAdapter() {
        return innerAdapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData
                || !loadingMoreEnabled || isNoMore || refreshState == STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || wrapAdapter == null) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = into[0];
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            return;
        }
        if (layoutManager.getChildCount() > 0 && lastVisible >= wrapAdapter.getItemCount() - 1
                && wrapAdapter.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            footerProgress.setVisibility(VISIBLE);
            footerHint.setText(R.string.xrecyclerview_loading);
            footerView.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop() && refreshState != STATE_REFRESHING) {
                    int height = Math.max(0, refreshHeader.getLayoutParams().height + (int) (deltaY / DRAG_RATE));
                    if (height > 0 || refreshHeader.getLayoutParams().height > 0) {
                        setHeaderHeight(height);
                        setRefreshState(height > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                        if (height > 0) {
                            return false;
                        }
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshState != STATE_REFRESHING) {
                    if (refreshState == STATE_RELEASE_TO_REFRESH && loadingListener != null) {
                        setRefreshState(STATE_REFRESHING);
                        setHeaderHeight(refreshHeight);
                        loadingListener.onRefresh2();
                    } else {
                        setRefreshState(STATE_NORMAL);
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return !canScrollVertically(-1) || refreshHeader.getLayoutParams().height > 0;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private void setRefreshState(int state) {
        refreshState = state;
        arrowView.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
        refreshProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        refreshHint.setText(state == STATE_REFRESHING ? R.string.xrecyclerview_refreshing
                : state == STATE_RELEASE_TO_REFRESH ? R.string.xrecyclerview_refresh_release
                : R.string.xrecyclerview_refresh_normal);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        int headersCount() {
            return 1 + headerViews.size();
        }

        private boolean showsEmptyTips() {
            return showEmptyTips && (innerAdapter == null || innerAdapter.getItemCount() == 0);
        }

        private int rowsCount() {
            if (showsEmptyTips()) {
                return 1;
            }
            return innerAdapter == null ? 0 : innerAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headersCount() + rowsCount() + (loadingMoreEnabled || isNoMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headersCount()) {
                return TYPE_HEADER_BASE - position;
            }
            int row = position - headersCount();
            if (row >= rowsCount()) {
                return TYPE_FOOTER;
            }
            if (showsEmptyTips()) {
                return TYPE_EMPTY_TIPS;
            }
            return innerAdapter.getItemViewType(row);
        }

        @Override
        public long getItemId(int position) {
            int row = position - headersCount();
            if (innerAdapter != null && row >= 0 && row < rowsCount() && !showsEmptyTips()) {
                return innerAdapter.getItemId(row);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(detach(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(detach(footerView));
            }
            if (viewType == TYPE_EMPTY_TIPS) {
                return new SimpleHolder(detach(emptyTipsView));
            }
            if (viewType <= TYPE_HEADER_BASE - 1 && viewType > TYPE_HEADER_BASE - headersCount()) {
                return new SimpleHolder(detach(headerViews.get(TYPE_HEADER_BASE - viewType - 1)));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int row = position - headersCount();
            if (holder instanceof SimpleHolder || row < 0 || row >= rowsCount()) {
                return;
            }
            innerAdapter.onBindViewHolder(holder, row);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        boolean full = type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER
                                || type == TYPE_EMPTY_TIPS || type <= TYPE_HEADER_BASE;
                        return full ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (holder instanceof SimpleHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
