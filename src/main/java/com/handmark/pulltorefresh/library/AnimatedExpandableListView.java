package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups open and close with an animation: while a group animates, its
 * children are drawn inside one placeholder row whose height grows (or shrinks), then the real
 * rows take over. Per group, the adapter's GroupInfo names views that fade in while the group
 * animates and views that take no clicks until it is done.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	/** Space between the child rows drawn in the placeholder row (pixels). */
	private static int ITEM_MARGIN = 0;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void setITEM_MARGIN(int margin) {
		ITEM_MARGIN = margin;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
			this.adapter.setParent(this);
		}
	}

	/** Expands the group, animating its children in (plain expand when its row is off screen). */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter == null) {
			return expandGroup(groupPos);
		}
		int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		if (groupFlatPos != -1) {
			int childIndex = groupFlatPos - getFirstVisiblePosition();
			if (childIndex < getChildCount()) {
				View v = getChildAt(childIndex);
				if (v != null && v.getBottom() >= getBottom()) {
					adapter.notifyGroupExpanded(groupPos);
					return expandGroup(groupPos);
				}
			}
		}
		adapter.startExpandAnimation(groupPos, 0);
		return expandGroup(groupPos);
	}

	/** Collapses the group, animating its children out (plain collapse when off screen). */
	public boolean collapseGroupWithAnimation(int groupPos) {
		if (adapter == null) {
			return collapseGroup(groupPos);
		}
		int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		if (groupFlatPos != -1) {
			int childIndex = groupFlatPos - getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < getChildCount()) {
				View v = getChildAt(childIndex);
				if (v.getBottom() >= getBottom()) {
					return collapseGroup(groupPos);
				}
			} else {
				return collapseGroup(groupPos);
			}
		}
		long packedPos = getExpandableListPosition(getFirstVisiblePosition());
		int firstChildPos = getPackedPositionChild(packedPos);
		int firstGroupPos = getPackedPositionGroup(packedPos);
		firstChildPos = firstChildPos == -1 || firstGroupPos != groupPos ? 0 : firstChildPos;
		adapter.startCollapseAnimation(groupPos, firstChildPos);
		adapter.notifyDataSetChanged();
		return isGroupExpanded(groupPos);
	}

	private int getAnimationDuration() {
		return ANIMATION_DURATION;
	}

	/** Animation state of one group, with the views tied to it. */
	public static class GroupInfo {
		public boolean animating = false;
		boolean expanding = false;
		int firstChildPosition;
		int dummyHeight = -1;
		private List<View> aniViews = new ArrayList<View>();
		private List<View> dealViews = new ArrayList<View>();

		/** Views that fade in while the group opens or closes. */
		public void setAniview(List<View> views) {
			aniViews = views == null ? new ArrayList<View>() : views;
		}

		/** Views that take no clicks while the group opens or closes. */
		public void setDealV(List<View> views) {
			dealViews = views == null ? new ArrayList<View>() : views;
		}

		public void enableDealV(boolean enabled) {
			for (View v : dealViews) {
				v.setEnabled(enabled);
			}
		}

		void fadeAniViews(int duration) {
			for (View v : aniViews) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(duration);
				v.startAnimation(fade);
			}
		}
	}

	/** Adapter of an AnimatedExpandableListView: give the real child rows and their count. */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		private static final int STATE_IDLE = 0;
		private static final int STATE_EXPANDING = 1;
		private static final int STATE_COLLAPSING = 2;

		private final SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
		private AnimatedExpandableListView parent;

		private void setParent(AnimatedExpandableListView parent) {
			this.parent = parent;
		}

		public int getRealChildType(int groupPosition, int childPosition) {
			return 0;
		}

		public int getRealChildTypeCount() {
			return 1;
		}

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		public GroupInfo getGroupInfo(int groupPosition) {
			GroupInfo info = groupInfo.get(groupPosition);
			if (info == null) {
				info = new GroupInfo();
				groupInfo.put(groupPosition, info);
			}
			return info;
		}

		private void notifyGroupExpanded(int groupPosition) {
			getGroupInfo(groupPosition).dummyHeight = -1;
		}

		private void startExpandAnimation(int groupPosition, int firstChildPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			info.animating = true;
			info.firstChildPosition = firstChildPosition;
			info.expanding = true;
			info.enableDealV(false);
			info.fadeAniViews(ANIMATION_DURATION);
		}

		private void startCollapseAnimation(int groupPosition, int firstChildPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			info.animating = true;
			info.firstChildPosition = firstChildPosition;
			info.expanding = false;
			info.enableDealV(false);
			info.fadeAniViews(ANIMATION_DURATION);
		}

		private void stopAnimation(int groupPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			info.animating = false;
			info.enableDealV(true);
		}

		@Override
		public final int getChildType(int groupPosition, int childPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			if (info.animating) {
				return 0;
			}
			return getRealChildType(groupPosition, childPosition) + 1;
		}

		@Override
		public final int getChildTypeCount() {
			return getRealChildTypeCount() + 1;
		}

		@Override
		public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final GroupInfo info = getGroupInfo(groupPosition);
			if (!info.animating) {
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			if (!(convertView instanceof DummyView)) {
				convertView = new DummyView(parent.getContext());
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			}
			if (childPosition < info.firstChildPosition) {
				convertView.getLayoutParams().height = 0;
				return convertView;
			}

			final ExpandableListView listView = (ExpandableListView) parent;
			final DummyView dummyView = (DummyView) convertView;
			dummyView.clearViews();
			dummyView.setDivider(listView.getDivider(), parent.getMeasuredWidth(), listView.getDividerHeight());

			final int measureSpecW = MeasureSpecs.exactly(parent.getWidth());
			final int measureSpecH = MeasureSpecs.unspecified();
			int totalHeight = 0;
			int clipHeight = parent.getHeight();
			int len = getRealChildrenCount(groupPosition);
			for (int i = info.firstChildPosition; i < len; i++) {
				View childView = getRealChildView(groupPosition, i, i == len - 1, null, parent);
				ViewGroup.LayoutParams p = childView.getLayoutParams();
				if (p == null) {
					p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					childView.setLayoutParams(p);
				}
				int lpHeight = p.height;
				int childHeightSpec = lpHeight > 0 ? MeasureSpecs.exactly(lpHeight) : measureSpecH;
				childView.measure(measureSpecW, childHeightSpec);
				totalHeight += childView.getMeasuredHeight() + ITEM_MARGIN;
				dummyView.addFakeView(childView);
				if (totalHeight >= clipHeight) {
					// Rows below the visible area are not needed; count the rest at this height.
					totalHeight += (len - i - 1) * (totalHeight / (i - info.firstChildPosition + 1));
					break;
				}
			}

			Object tag = dummyView.getTag();
			int state = tag == null ? STATE_IDLE : (Integer) tag;
			if (info.expanding && state != STATE_EXPANDING) {
				ExpandAnimation ani = new ExpandAnimation(dummyView, 0, totalHeight, info);
				ani.setDuration(this.parent == null ? ANIMATION_DURATION : this.parent.getAnimationDuration());
				ani.setAnimationListener(new AnimationEnd() {
					@Override
					public void onAnimationEnd(Animation animation) {
						stopAnimation(groupPosition);
						notifyDataSetChanged();
						dummyView.setTag(STATE_IDLE);
					}
				});
				dummyView.startAnimation(ani);
				dummyView.setTag(STATE_EXPANDING);
			} else if (!info.expanding && state != STATE_COLLAPSING) {
				if (info.dummyHeight == -1) {
					info.dummyHeight = totalHeight;
				}
				ExpandAnimation ani = new ExpandAnimation(dummyView, info.dummyHeight, 0, info);
				ani.setDuration(this.parent == null ? ANIMATION_DURATION : this.parent.getAnimationDuration());
				ani.setAnimationListener(new AnimationEnd() {
					@Override
					public void onAnimationEnd(Animation animation) {
						stopAnimation(groupPosition);
						listView.collapseGroup(groupPosition);
						notifyDataSetChanged();
						info.dummyHeight = -1;
						dummyView.setTag(STATE_IDLE);
					}
				});
				dummyView.startAnimation(ani);
				dummyView.setTag(STATE_COLLAPSING);
			}
			return convertView;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			if (info.animating) {
				return info.firstChildPosition + 1;
			}
			return getRealChildrenCount(groupPosition);
		}
	}

	private static final class MeasureSpecs {
		static int exactly(int size) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}

		static int unspecified() {
			return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
	}

	private abstract static class AnimationEnd implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** The row that draws a group's child rows while the group animates. */
	private static class DummyView extends View {
		private final List<View> views = new ArrayList<View>();
		private Drawable divider;
		private int dividerWidth;
		private int dividerHeight;

		DummyView(Context context) {
			super(context);
		}

		void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
			if (divider != null) {
				this.divider = divider;
				this.dividerWidth = dividerWidth;
				this.dividerHeight = dividerHeight;
				divider.setBounds(0, 0, dividerWidth, dividerHeight);
			}
		}

		void addFakeView(View childView) {
			childView.layout(0, 0, getWidth(), childView.getMeasuredHeight());
			views.add(childView);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			for (View v : views) {
				v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
			}
		}

		void clearViews() {
			views.clear();
		}

		@Override
		public void dispatchDraw(Canvas canvas) {
			canvas.save();
			if (divider != null) {
				divider.setBounds(0, 0, dividerWidth, dividerHeight);
			}
			for (View v : views) {
				canvas.save();
				canvas.clipRect(0, 0, getWidth(), v.getMeasuredHeight());
				v.draw(canvas);
				canvas.restore();
				if (divider != null) {
					divider.draw(canvas);
					canvas.translate(0, dividerHeight);
				}
				canvas.translate(0, v.getMeasuredHeight() + ITEM_MARGIN);
			}
			canvas.restore();
		}
	}

	private static class ExpandAnimation extends Animation {
		private final int baseHeight;
		private final int delta;
		private final View view;
		private final GroupInfo groupInfo;

		ExpandAnimation(View v, int startHeight, int endHeight, GroupInfo info) {
			baseHeight = startHeight;
			delta = endHeight - startHeight;
			view = v;
			groupInfo = info;
			view.getLayoutParams().height = startHeight;
			view.requestLayout();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int val = interpolatedTime < 1.0f ? baseHeight + (int) (delta * interpolatedTime) : baseHeight + delta;
			view.getLayoutParams().height = val;
			groupInfo.dummyHeight = val;
			view.requestLayout();
		}
	}
}
