/*
 * Builds a panel of 43 smiley images, with view ids 1 to 43, shared across three horizontal rows.
 * A click on any image is passed to the listener set through setSmileyOnClickListener, and the
 * clicked view's id is the smiley index.
 */
package com.lorlalia.circe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lww.wecircle.utils.SmileyUtils;

public class SmileyPlan extends LinearLayout implements View.OnClickListener {

	private LinearLayout smileyLinearLayout1;
	private LinearLayout smileyLinearLayout2;
	private LinearLayout smileyLinearLayout3;

	private OnClickListener smileyOnClickListener;
	
	public SmileyPlan(Context context) {
		super(context);
		init();
	}
	
	public SmileyPlan(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		smileyLinearLayout1 = new LinearLayout(getContext());
		smileyLinearLayout2 = new LinearLayout(getContext());
		smileyLinearLayout3 = new LinearLayout(getContext());

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		smileyLinearLayout1.setLayoutParams(params);
		smileyLinearLayout2.setLayoutParams(params);
		smileyLinearLayout3.setLayoutParams(params);
		
		smileyLinearLayout1.setWeightSum(1);
		smileyLinearLayout2.setWeightSum(1);
		smileyLinearLayout3.setWeightSum(1);
		
		smileyLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		smileyLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		smileyLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);

		// i runs from 1 to 43, and each image's id is its index, which is how a click handler
		// tells smileys apart.
		for (int i = 1; i < 44; i++) {
			try {

				ImageView image = new ImageView(getContext());
				image.setImageResource(SmileyUtils.getSmileyResId(i));
				image.setOnClickListener(this);
				image.setId(i);

				// Images are sorted into rows by i%3. For example, 1, 4, ... 43 go to row 2 (15
				// images), 2, 5, ... 41 to row 3 (14 images), and 3, 6, ... 42 to row 1 (14
				// images).
				switch (i % 3) {
				case 0:
					smileyLinearLayout1.addView(image);
					break;
				case 1:
					smileyLinearLayout2.addView(image);
					break;
				case 2:
					smileyLinearLayout3.addView(image);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The first failure stops the loop, and any images already added stay in place.
				break;
			}
		}

		// This layout's own orientation is not set here, so how the three rows are arranged
		// depends on the attributes it was built with.
		addView(smileyLinearLayout1);
		addView(smileyLinearLayout2);
		addView(smileyLinearLayout3);
		postInvalidate();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if(smileyOnClickListener != null){
			smileyOnClickListener.onClick(v);
		}
	}

	public void setSmileyOnClickListener(OnClickListener onClickListener) {
		smileyOnClickListener = onClickListener;
	}
}
