package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

/**
 * Cell of the photo picker grid: the picture, filling the cell, with a check mark in its top right
 * corner that shows whether the picture is picked.
 */
public class PhotoGridItem extends RelativeLayout implements Checkable {
	private ImageView mImageView;
	private ImageView mSelect;
	private boolean mChecked;

	public PhotoGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSelect = new ImageView(context);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(mSelect, lp);
		setChecked(false);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public ImageView getmSelect() {
		return mSelect;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		mSelect.setImageResource(checked ? R.drawable.ic_checkbox_checked1 : R.drawable.ic_checkbox_normal2);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
