package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import lww.wecircle.utils.TextFormatter;

/**
 * Bottom area holding the smiley panel (a SmileyPlan) under the screen's own children, on the
 * bottom of their panel area ll_facechoose where there is one (the parent's bottom would stretch
 * a wrap_content bar over the screen). A tapped smiley is put into the edit text as its tag
 * "[smiley_N]" shown as the image; the panel is sized to the soft keyboard's height so it can
 * stand in its place.
 */
public class FaceRelativeLayout extends RelativeLayout {

	private HorizontalScrollView facePanel;
	private EditText editText;

	public FaceRelativeLayout(Context context) {
		super(context);
		addFacePanel(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addFacePanel(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addFacePanel(context);
	}

	private void addFacePanel(Context context) {
		facePanel = new HorizontalScrollView(context);
		SmileyPlan smileyPlan = new SmileyPlan(context);
		smileyPlan.setOrientation(SmileyPlan.VERTICAL);
		smileyPlan.setSmileyOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				insertSmiley(v.getId());
			}
		});
		facePanel.addView(smileyPlan);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_BOTTOM, R.id.ll_facechoose);
		addView(facePanel, lp);
	}

	/** The field smileys go into; without it, the first EditText inside this layout. */
	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/** Makes the smiley panel as tall as the soft keyboard. */
	public void setParamsByKeyboardH(int keyboardHeight) {
		ViewGroup.LayoutParams lp = facePanel.getLayoutParams();
		lp.height = keyboardHeight;
		facePanel.setLayoutParams(lp);
	}

	private void insertSmiley(int index) {
		EditText target = editText != null ? editText : findEditText(this);
		if (target == null) {
			return;
		}
		String tag = "[smiley_" + index + "]";
		int start = Math.max(target.getSelectionStart(), 0);
		target.getText().insert(start, TextFormatter.getInstance().toSpannable(getContext(), tag, 1));
	}

	private static EditText findEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
			if (child instanceof ViewGroup) {
				EditText found = findEditText((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
