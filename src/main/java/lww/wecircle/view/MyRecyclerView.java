/*
 * RecyclerView that resizes each visible child by its x position: cards, their logo and their name
 * text grow toward a focus slot centred on the shorter screen side and shrink away from it. Sizes
 * are computed once from App's screen sides in the constructor. The scroll listener reapplies them
 * on each scroll and when scrolling stops, and the child at index 1 is reported to
 * OnItemScrollChangeListener as the focused item.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;

/**
 * 当前显示在recyclerview中间的item会显示大一点.
 *
 */
public class MyRecyclerView extends RecyclerView {
    /**
     * Makes the first layout apply the sizes to children that are already laid out.
     */
    private boolean needsInit = true;
    private int layoutCount = 0;
    private View centerChild;
    public OnItemScrollChangeListener itemScrollListener;
    /**
     * Most sp added to the 13 sp name size; the result is then clamped to 13..15.
     */
    private int sizeFactor = 2;
    private int cardWidth, focusCardWidth, cardHeight, focusCardHeight, logoWidth, focusLogoWidth, focusLogoHeight, logoHeight, focusLeft, focusRight, widthDelta, heightDelta, logoWidthDelta, logoHeightDelta, gapSize;
    private Context context;
    private int textSize;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        needsInit = true;
        // One third of the shorter screen side after subtracting dpToPx of 22 twice.
        cardWidth = (App.instance.getMinScreenSide() - CommonUtils2.dpToPx(context, 22.0) * 2) / 3;
        focusCardWidth = App.getInstance().getMinScreenSide() * 300 / 750;
        cardHeight = cardWidth * 3 / 4;
        focusCardHeight = App.getInstance().getMaxScreenSide() * 200 / 1134;
        logoWidth = cardWidth - CommonUtils2.dpToPx(context, 3.0);
        focusLogoWidth = App.getInstance().getMinScreenSide() * 300 / 750;
        focusLogoHeight = focusLogoWidth / 2;
        logoHeight = logoWidth / 2;
        // Edges of a focused card centred on the shorter side: with a side of 720, focusCardWidth
        // is 288, so the edges are 216 and 504.
        focusLeft = (App.instance.getMinScreenSide() - focusCardWidth) / 2;
        focusRight = App.instance.getMinScreenSide() / 2 + focusCardWidth / 2;
        widthDelta = focusCardWidth - cardWidth;
        heightDelta = focusCardHeight - cardHeight;
        logoWidthDelta = focusLogoWidth - logoWidth;
        logoHeightDelta = focusLogoHeight - logoHeight;
        gapSize = CommonUtils2.dpToPx(context, 10.0);
        this.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is SCROLL_STATE_IDLE, so sizes are applied once more when scrolling
                // settles.
                if (newState == 0) updateChildren(getChildCount());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateChildren(getChildCount());
                // The second visible child is treated as focused; the listener hears about it only
                // when that view changes.
                if (getChildCount() > 1) {
                    View child = getChildAt(1);
                    if (itemScrollListener != null && child != null && child != centerChild) {
                        centerChild = child;
                        itemScrollListener.onItemFocused(centerChild, getChildAdapterPosition(centerChild));
                    }
                }
            }
        });
    }

    /**
     * Returns a tent-shaped bonus in 0..maxOffset. It rises from the left, peaks when childX plus
     * maxOffset reaches half of the side minus focusCardWidth, and falls to 0 where that sum
     * reaches the side minus cardWidth. With side 720, focusCardWidth 288, cardWidth 200 and
     * maxOffset 88, the peak is at childX 128, and childX 0 gives 88 times 176 over 432, which is
     * 35.
     */
    private int calcScrollOffset(int maxOffset, int childX) {
        int offset = 0;
        int childX2 = childX + maxOffset;
        if (childX2 <= App.getInstance().getMinScreenSide() / 2 - focusCardWidth / 2)
            offset = (childX2) * (maxOffset * 2) / (App.getInstance().getMinScreenSide() - focusCardWidth);
        else
            offset = (childX2 - App.getInstance().getMinScreenSide() + cardWidth) * maxOffset / (cardWidth - App.getInstance().getMinScreenSide() / 2 - focusCardWidth / 2);
        // Past the right end, the second formula turns negative and is clamped to 0 here.
        if (offset < 0) offset = 0;
        return offset;
    }

    private void updateChildren(int childCount) {
        for (int i = 0; i < childCount; i++) {
            int childX = (int) getChildAt(i).getX();
            AppLog.info("MyRecyclerView", "(int)getChildAt(i).getX()=" + (int) getChildAt(i).getX());
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.height = cardHeight + calcScrollOffset(heightDelta, childX);
            lp.width = cardWidth + calcScrollOffset(widthDelta, childX);
            getChildAt(i).findViewById(R.id.cir_logo).getLayoutParams().height = logoHeight + calcScrollOffset(logoHeightDelta, childX);
            getChildAt(i).findViewById(R.id.cir_logo).getLayoutParams().width = logoWidth + calcScrollOffset(logoWidthDelta, childX);
            textSize = 13 + calcScrollOffset(sizeFactor, childX);
            if (textSize > 15) textSize = 15;
            if (textSize < 13) textSize = 13;
            TextView name = ((TextView) getChildAt(i).findViewById(R.id.name));
            // Inside this x range the name is highlighted and set to 15 sp, whatever size was
            // computed.
            if (childX >= focusLeft - widthDelta && childX <= App.getInstance().getMinScreenSide() / 2 - widthDelta) {
                name.setTextColor(context.getResources().getColor(R.color.color_FFA815));
                textSize = 15;
            } else
                name.setTextColor(context.getResources().getColor(R.color.color_373737));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Needed because the layout params were changed in place.
            getChildAt(i).requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutCount++;
        super.onLayout(changed, l, t, r, b);
        if (needsInit) {
            needsInit = false;
            updateChildren(getChildCount());
        }
        // Unlike onScrolled, every layout reports the child at index 1, even when it has not
        // changed.
        if (getChildCount() > 1) {
            centerChild = getChildAt(1);
            if (itemScrollListener != null)
                itemScrollListener.onItemFocused(centerChild, getChildAdapterPosition(centerChild));
        }
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.itemScrollListener = listener;
    }

    public interface OnItemScrollChangeListener {
        public void onItemFocused(View view, int pos);
    }

}
