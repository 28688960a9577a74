/*
 * Wraps an AnimatedExpandableListView in the pull-to-refresh layout and fixes the pull direction
 * to vertical. A flag set through setIsNoTouchMove makes the whole widget swallow touches. The two
 * inner list classes link an ExpandableListView back to this wrapper for overscroll and empty-view
 * handling.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * An implementation of {@link PullToRefreshAdapterViewBase} which handles
 * pull-to-refresh on a ExpandableListView. This Layout is what is wrapped around
 * ExpandableListView, and utilised by ExpandableListView. It is possible to create your
 * own derivative.
 */
public class PullToRefreshAnimatedExpandableListView extends PullToRefreshAdapterViewBase<AnimatedExpandableListView> {
	/**
	 * When true, every touch event is consumed at this level before the pull logic or the list can
	 * see it.
	 */
	boolean isNoTouchMove = false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(isNoTouchMove){
			// Returning true marks the event as handled, so the pull gesture and list scrolling
			// are both frozen.
			return true;
		}else{
			return super.dispatchTouchEvent(event);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	final class InternalExpandableListViewSDK9 extends InternalExpandableListView {

		public InternalExpandableListViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The list's own overscroll runs first, and its result is returned unchanged.
			// OverscrollHelper is then given the same deltas so the outer layout can react to the
			// overscroll.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshAnimatedExpandableListView.this, deltaX, scrollX, deltaY, scrollY,
					 isTouchEvent);

			return returnValue;
		}
	}

	public PullToRefreshAnimatedExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshAnimatedExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshAnimatedExpandableListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public PullToRefreshAnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Fixed to vertical, to match a list that scrolls up and down.
		return Orientation.VERTICAL;
	}
	
	public void setIsNoTouchMove(boolean flag){
		isNoTouchMove = flag;
	}
	

	@Override
	protected AnimatedExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		AnimatedExpandableListView lv;
		// Both branches build the same AnimatedExpandableListView, so the API level does not
		// change the result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new AnimatedExpandableListView(context, attrs);
		} else {
			lv = new AnimatedExpandableListView(context, attrs);
		}

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * The public setEmptyView sends callers to the wrapper's empty-view handling.
	 * setEmptyViewInternal reaches ExpandableListView's own method, so the wrapper can set the
	 * view without going round in a loop.
	 */
	class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshAnimatedExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

}
