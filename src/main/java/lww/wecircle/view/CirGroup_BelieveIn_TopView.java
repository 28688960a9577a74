package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.CirGroupDataItem;

/**
 * Banner over the circle-group screen telling that a circle has pending applications, with
 * "later" (do_later) and "handle now" (do_now) buttons. The banner's tag (the circle) is also
 * the buttons' tag, so the click listener learns which circle was meant.
 */
public class CirGroup_BelieveIn_TopView extends FrameLayout {

	private static final int ANIMATION_DURATION = 300;

	private final TextView textView;
	private final ImageView iconView;
	private final View laterView;
	private final View nowView;
	private View frontView;
	private List<CirGroupDataItem> loopList = new ArrayList<CirGroupDataItem>();

	public CirGroup_BelieveIn_TopView(Context context) {
		this(context, null);
	}

	public CirGroup_BelieveIn_TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_cirgroup_believein_top, this);
		textView = (TextView) findViewById(R.id.believein_text);
		iconView = (ImageView) findViewById(R.id.believein_icon);
		laterView = findViewById(R.id.do_later);
		nowView = findViewById(R.id.do_now);
	}

	/** The circles with pending applications, shown one after another. */
	public void setLoop_list(List<CirGroupDataItem> list) {
		loopList = list == null ? new ArrayList<CirGroupDataItem>() : list;
		if (loopList.isEmpty()) {
			hide();
		}
	}

	public CirGroup_BelieveIn_TopView setCircleName(String name) {
		textView.setText(getResources().getString(R.string.believein_pending, name == null ? "" : name));
		return this;
	}

	/** Size of the icon and its offset (left, top) in pixels. */
	public CirGroup_BelieveIn_TopView setIconParams(int width, int height, int offsetLeft, int offsetTop) {
		ViewGroup.LayoutParams lp = iconView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iconView.setLayoutParams(lp);
		iconView.setTranslationX(offsetLeft);
		iconView.setTranslationY(offsetTop);
		return this;
	}

	/** The view (the title bar) the banner is placed below. */
	public void setFrontView(View frontView) {
		this.frontView = frontView;
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		laterView.setTag(tag);
		nowView.setTag(tag);
	}

	public void setCallbackListener(OnClickListener listener) {
		laterView.setOnClickListener(listener);
		nowView.setOnClickListener(listener);
	}

	public void show() {
		if (frontView != null && frontView.getHeight() > 0) {
			setTranslationY(frontView.getBottom());
		}
		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			TranslateAnimation slide = new TranslateAnimation(0, 0, -getHeight(), 0);
			slide.setDuration(ANIMATION_DURATION);
			startAnimation(slide);
		}
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isHidden() {
		return getVisibility() != VISIBLE;
	}
}
