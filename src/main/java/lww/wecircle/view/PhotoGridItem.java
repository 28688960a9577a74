package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

/**
 * Cell of the photo grid: the photo, with a check mark in its top right corner showing whether
 * the photo is selected.
 */
public class PhotoGridItem extends RelativeLayout implements Checkable {

	private final ImageView imageView;
	private final ImageView mSelect;
	private boolean checked;

	public PhotoGridItem(Context context) {
		this(context, null);
	}

	public PhotoGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSelect = new ImageView(context);
		mSelect.setImageResource(R.drawable.checkbox_unchecked);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mSelect.setPadding(pad, pad, pad, pad);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(mSelect, lp);
	}

	public ImageView getImageView() {
		return imageView;
	}

	/** The check mark. */
	public ImageView getmSelect() {
		return mSelect;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		mSelect.setImageResource(checked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
