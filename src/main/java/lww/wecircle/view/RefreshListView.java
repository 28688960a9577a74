/*
 * An ExpandableListView with a pull-down header that triggers a refresh callback, plus an
 * end-of-list hook for loading more. The header is inflated and measured once, then hidden by a
 * negative top padding equal to its height. Touch moves drive a four-state machine (normal, pull,
 * release, refreshing), and each transition calls updateHeaderState to swap the arrow, spinner and
 * text. Pulling is off until setOnRefreshListner is called, and the caller ends a refresh with
 * resetHeader. Reaching the last item asks the caller to add a footer, the next idle scroll asks
 * it to load, and removeFooter rearms both steps.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenex.nearby.R;

public class RefreshListView extends ExpandableListView implements AbsListView.OnScrollListener
{
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * The pull distance is divided by this, so the finger must travel three times the header
	 * height to reach the release state.
	 */
	private static final float PULL_RATIO = 3.0f;

	private int headState;

	private int headWidth;
	private int headHeight;

	private int firstVisibleItem;
	private int totalItemCount;
	private int lastVisibleItem;

	/**
	 * isRecorded marks that a pull start point was taken while the list top was showing. isBack
	 * marks a move from release back to pull, so the arrow rotates back.
	 */
	private boolean isRecorded;
	private boolean isBack;

	private float startY;

	private boolean refreshable;

	private OnRefreshListener refreshListener;

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	// 用于加载更多
	private boolean canLoadMore = false;
	private boolean isLoadingMore = false; // 是否加载更多
	public OnAddFootListener onAddFootListener;
	public OnFootLoadingListener onFootLoadingListener;

	private View footerView;

	public RefreshListView(Context context)
	{
		super(context);
		isRecorded = false;
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		isRecorded = false;
		initView(context);
	}

	private void initView(Context context)
	{
		setCacheColorHint(0);
		headView = View.inflate(context, R.layout.refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headView);
		headWidth = headView.getMeasuredWidth();
		headHeight = headView.getMeasuredHeight();

		// A negative top padding equal to the measured height pushes the header fully out of view
		// while it stays at position 0.
		headView.setPadding(0, -1 * headHeight, 0, 0);

		// The header occupies position 0, so firstVisibleItem == 0 later means the top of the list
		// is showing.
		addHeaderView(headView);
		setOnScrollListener(this);

		// fillAfter keeps each animation's end angle. rotateDown turns the arrow by -180 degrees
		// on entering release, and rotateUp turns it back.
		rotateUpAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());

		rotateDownAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());

		headState = STATE_NORMAL;
		
		// Pull-to-refresh stays off until a refresh listener is set.
		setRefreshable(false);
	}

	/**
	 * Measures a view that is not yet attached so its natural height is known. A positive fixed
	 * height is measured exactly; anything else is measured unspecified, so it comes out as the
	 * content height.
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null)
		{
			lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int lpWidth = lp.width;
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lpWidth);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.firstVisibleItem = firstVisibleItem;
		lastVisibleItem = getLastVisiblePosition();
		this.totalItemCount = totalItemCount;
		// The positions compared include the header and any footers. A value of -1 means nothing
		// is laid out yet.
		if (lastVisibleItem == this.totalItemCount - 1)
		{
			// canLoadMore makes the footer request fire once until removeFooter clears it.
			if (!canLoadMore && lastVisibleItem != -1)
			{
				this.canLoadMore = true;
				notifyAddFoot();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The load request waits for scrolling to stop, and isLoadingMore keeps later idle events
		// from repeating it until removeFooter.
		if (isLoadingMore == false && canLoadMore == true && scrollState == SCROLL_STATE_IDLE)
		{
			isLoadingMore = true;
			notifyFootLoading();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!refreshable)
		{
			return super.onTouchEvent(event);
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			startY = event.getRawY();
			// The start point is taken on every press, but isRecorded is set only when the list
			// top is showing.
			if (firstVisibleItem == 0 && !isRecorded)
			{
				isRecorded = true;
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			if (headState != STATE_REFRESHING)
			{
				if (headState == STATE_PULL_TO_REFRESH)
				{
					headState = STATE_NORMAL;
					updateHeaderState();
				} else if (headState == STATE_RELEASE_TO_REFRESH)
				{
					headState = STATE_REFRESHING;
					updateHeaderState();
					int defaultHeadHeight = headView.getMeasuredHeight();
					// The refresh listener runs only if the header's measured height is at least
					// the height recorded in initView; otherwise the header drops straight back to
					// normal.
					if (defaultHeadHeight >= headHeight)
					{
						notifyRefresh();
					} else
					{
						resetHeader();
					}
				}
			}
			isRecorded = false;
			isBack = false;
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			float currentY = event.getRawY();
			// If the list reaches its top during a drag, the pull is measured from that point, not
			// from the original press.
			if (firstVisibleItem == 0 && !isRecorded)
			{
				startY = currentY;
				isRecorded = true;
			}
			if (headState != STATE_REFRESHING)
			{
				if (headState == STATE_PULL_TO_REFRESH)
				{
					// For example, with headHeight 60, a drag of 240 px gives 80 ≥ 60, so the
					// state becomes release.
					if ((currentY - startY) / PULL_RATIO >= headHeight && currentY - startY > 0)
					{
						headState = STATE_RELEASE_TO_REFRESH;
						updateHeaderState();
					} else if (currentY - startY <= 0)
					{
						headState = STATE_NORMAL;
						updateHeaderState();
					}
				} else if (headState == STATE_RELEASE_TO_REFRESH)
				{
					if ((currentY - startY) / PULL_RATIO < headHeight && currentY - startY > 0)
					{
						headState = STATE_PULL_TO_REFRESH;
						updateHeaderState();
						isBack = true;
					} else if (currentY - startY <= 0)
					{
						headState = STATE_NORMAL;
						updateHeaderState();
					}
				} else if (headState == STATE_NORMAL)
				{
					if (isRecorded && firstVisibleItem == 0 && currentY - startY > 0)
					{
						headState = STATE_PULL_TO_REFRESH;
						updateHeaderState();
					}
				}

				if (headState == STATE_PULL_TO_REFRESH)
				{
					// The header follows the finger at a third of its speed. A 90 px drag with
					// headHeight 60 gives padding 30 - 60 = -30, showing half the header; at 240
					// px the padding is +20.
					headView.setPadding(0, (int) ((currentY - startY) / PULL_RATIO - headHeight), 0, 0);
				}
				if (headState == STATE_RELEASE_TO_REFRESH)
				{
					headView.setPadding(0, (int) ((currentY - startY) / PULL_RATIO - headHeight), 0, 0);
				}
			}
		}
			break;
		default:
			break;
		}
		// Whatever the state, the event also reaches the list's own handling.
		return super.onTouchEvent(event);
	}

	private void updateHeaderState()
	{
		switch (headState)
		{
		case STATE_NORMAL:
		{
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			tipsTextView.setText("下拉可以刷新");
			// Restoring the full negative padding hides the header again.
			headView.setPadding(0, -1 * headHeight, 0, 0);
		}
			break;
		case STATE_PULL_TO_REFRESH:
		{
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			tipsTextView.setText("下拉可以刷新");

			// The arrow flips back only when returning from the release state, not on first
			// entering pull.
			if (isBack)
			{
				isBack = false;
				arrowImageView.startAnimation(rotateUpAnimation);
			}
		}
			break;
		case STATE_RELEASE_TO_REFRESH:
		{
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateDownAnimation);
			tipsTextView.setText("松开可以刷新");
		}
			break;
		case STATE_REFRESHING:
		{
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			tipsTextView.setText("正在刷新...");
			// Zero padding keeps the header fully visible while refreshing.
			headView.setPadding(0, 0, 0, 0);
		}
			break;
		default:
			break;
		}
	}

	private void notifyRefresh()
	{
		if (refreshListener != null)
		{
			refreshListener.onRefresh();
		}
	}

	// 当下拉刷新结束的时候调用此方法.
	public void resetHeader()
	{
		// Touches are ignored while refreshing, so only this call leaves that state.
		headState = STATE_NORMAL;
		updateHeaderState();
	}

	public void notifyFootLoading()
	{
		if (onFootLoadingListener != null && isLoadingMore)
		{
			onFootLoadingListener.onRefresh2();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
	}

	@Override
	public void addFooterView(View view)
	{
		// Only the most recently added footer is remembered, and removeFooter removes that one.
		footerView = view;
		super.addFooterView(view);
	};

	public void notifyAddFoot()
	{
		if (this.onAddFootListener != null && this.canLoadMore)
		{
			this.onAddFootListener.onAddFoot();
		}
	}

	public void removeFooter()
	{
		// Clearing both flags lets the end of the list request a footer and a load again.
		canLoadMore = false;
		isLoadingMore = false;
		if (footerView != null)
		{
			removeFooterView(footerView);
		}
	}

	public void setOnAddFootListener(OnAddFootListener onAddFootListener)
	{
		this.onAddFootListener = onAddFootListener;
	}

	// 加载更多的监听接口
	public interface OnAddFootListener
	{
		public void onAddFoot();
	}

	public void setOnFootLoadingListener(OnFootLoadingListener onFootLoadingListener)
	{
		this.onFootLoadingListener = onFootLoadingListener;
	}

	// 加载更多的监听接口
	public interface OnFootLoadingListener
	{
		public void onRefresh2();
	}

	public boolean isRefreshable()
	{
		return refreshable;
	}

	public void setOnRefreshListner(OnRefreshListener refreshListener)
	{
		// Setting a listener also turns pulling on; setRefreshable(false) can turn it off again
		// while the listener is kept.
		setRefreshable(true);
		this.refreshListener = refreshListener;
	}

	public void setRefreshable(boolean refreshable)
	{
		this.refreshable = refreshable;
	}

	public interface OnRefreshListener
	{
		void onRefresh();
	}
}
