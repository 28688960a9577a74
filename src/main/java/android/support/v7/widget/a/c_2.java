/*
 * Offers three ways to draw a RecyclerView child shifted by dX and dY, all behind the same
 * interface of two draw calls and two single-view calls. a_2 paints the child itself onto a
 * translated canvas. b_2 moves the real view through its translation properties. c_3 extends b_2
 * and also lifts the view above its siblings by elevation while it is active.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.res.R.DimenIds;

class c_2 {

	static class a_2 implements android.support.v7.widget.a.b_2 {

		/**
		 * Save and restore keep the translation from affecting later drawing on the same canvas.
		 */
		private void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY) {
			canvas.save();
			canvas.translate(dX, dY);
			recyclerView.drawChild(canvas, view, 0L);
			canvas.restore();
		}

		@Override
		public void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			// The two draw calls split on state: a paints for every state except 2, and b paints
			// only for state 2, so if both run for one frame, exactly one of them draws the child.
			if (actionState != 2) {
				a(canvas, recyclerView, view, dX, dY);
			}
		}

		@Override
		public void a(View view) {
			// 0 is View.VISIBLE and the 4 in b(View) is View.INVISIBLE.
			view.setVisibility(0);
		}

		@Override
		public void b(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			if (actionState == 2) {
				a(canvas, recyclerView, view, dX, dY);
			}
		}

		@Override
		public void b(View view) {
			view.setVisibility(4);
		}

	}

	static class b_2 implements android.support.v7.widget.a.b_2 {

		@Override
		public void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			// The shift stays on the view until a(View) sets it back to zero, so b has nothing
			// left to draw.
			ViewCompat.setTranslationX(view, dX);
			ViewCompat.setTranslationY(view, dY);
		}

		@Override
		public void a(View view) {
			ViewCompat.setTranslationX(view, 0.0F);
			ViewCompat.setTranslationY(view, 0.0F);
		}

		@Override
		public void b(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		}

		@Override
		public void b(View view) {
		}

	}

	static class c_3 extends c_2.b_2 {

		// Highest elevation among the other children of the RecyclerView
		private float a(RecyclerView recyclerView, View excluded) {
			// Starting at 0 means the result is never negative, and it is 0 when no other child
			// exists.
			int childCount = recyclerView.getChildCount();
			float maxElevation = 0.0F;

			for (int index = 0; index < childCount; ++index) {
				View child = recyclerView.getChildAt(index);
				if (child != excluded) {
					float elevation = ViewCompat.getElevation(child);
					if (elevation > maxElevation) {
						maxElevation = elevation;
					}
				}
			}

			return maxElevation;
		}

		@Override
		public void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			// The tag doubles as a flag, so the original elevation is saved only on the first
			// active frame and is not overwritten by the raised value. For example, siblings at 2
			// and 4 give this view 5.
			if (isCurrentlyActive && view.getTag(DimenIds.item_touch_helper_previous_elevation) == null) {
				Float previousElevation = ViewCompat.getElevation(view);
				ViewCompat.setElevation(view, 1.0F + this.a(recyclerView, view));
				view.setTag(DimenIds.item_touch_helper_previous_elevation, previousElevation);
			}
			super.a(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public void a(View view) {
			Object tag = view.getTag(DimenIds.item_touch_helper_previous_elevation);
			if (tag != null && tag instanceof Float) {
				ViewCompat.setElevation(view, ((Float) tag).floatValue());
			}
			// The tag is cleared whatever it held, so the next active frame saves a fresh
			// elevation.
			view.setTag(DimenIds.item_touch_helper_previous_elevation, null);
			super.a(view);
		}

	}

}
