package lww.wecircle.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvenex.nearby.R;

/**
 * TextView that shows a text with the part a search matched in the highlight colour.
 */
public class ColorTextView extends TextView {

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows text with the first occurrence of part highlighted.
	 */
	public void setHighlightRange(String text, String part) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		int start = text == null || part == null || part.length() == 0 ? -1 : text.indexOf(part);
		if (start >= 0)
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(ss);
	}

	/**
	 * Shows text with every occurrence of key highlighted, ignoring case.
	 */
	public void setHighlightText(String text, String key) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		if (text != null && key != null && key.length() > 0) {
			String lower = text.toLowerCase();
			String lowerKey = key.toLowerCase();
			int start = lower.indexOf(lowerKey);
			while (start >= 0) {
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = lower.indexOf(lowerKey, start + key.length());
			}
		}
		setText(ss);
	}
}
