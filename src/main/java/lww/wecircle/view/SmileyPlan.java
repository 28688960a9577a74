/*
 * Builds a panel of 60 smiley images spread over three horizontal strips and forwards every tap to
 * the one listener set with setSmileyOnClickListener. Each image's view id is its smiley index, so
 * the listener can tell from the clicked view which smiley was tapped.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lww.wecircle.utils.SmileyUtils;

public class SmileyPlan extends LinearLayout implements View.OnClickListener{
	
	private OnClickListener clickListener;

	private LinearLayout firstColumn;

	private LinearLayout secondColumn;

	private LinearLayout thirdColumn;

	public SmileyPlan(Context context) {
		super(context);
		initView();
	}

	public SmileyPlan(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		firstColumn = new LinearLayout(getContext());
		secondColumn = new LinearLayout(getContext());
		thirdColumn = new LinearLayout(getContext());
		// One wrap-content params object is shared by all three strips.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		firstColumn.setLayoutParams(layoutParams);
		secondColumn.setLayoutParams(layoutParams);
		thirdColumn.setLayoutParams(layoutParams);
		firstColumn.setWeightSum(1);
		secondColumn.setWeightSum(1);
		thirdColumn.setWeightSum(1);
		firstColumn.setOrientation(HORIZONTAL);
		secondColumn.setOrientation(HORIZONTAL);
		thirdColumn.setOrientation(HORIZONTAL);
		try
		{
			for(int i=0; i<60; i++)
			{
					ImageView img = new ImageView(getContext());
					img.setImageResource(SmileyUtils.getSmileyResId(i));
					img.setOnClickListener(this);
					img.setId(i);
					// Index i goes to strip i % 3, so each strip gets 20 images; the first holds
					// 0, 3, 6 and so on.
					switch (i % 3)
					{
					case 0:
						firstColumn.addView(img);
						break;
					case 1:
						secondColumn.addView(img);
						break;
					case 2:
						thirdColumn.addView(img);
						break;
					}
			}
		}
		catch (Exception e) 
		{
			// An exception ends the loop, but the strips are still added with the images made so
			// far.
			e.printStackTrace();
		}
		addView(firstColumn);
		addView(secondColumn);
		addView(thirdColumn);
		postInvalidate();
	}

	@Override
	public void onClick(View v) 
	{
		// Taps that arrive before a listener is set are dropped.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	public void setSmileyOnClickListener(OnClickListener onClickListener)
	{
		this.clickListener = onClickListener;
	}
	
}
