package lww.wecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for search results: shows a text with the matched part in the highlight colour.
 */
public class ColorTextView extends TextView {

	private static final int HIGHLIGHT_COLOR = Color.parseColor("#34A0FB");

	public ColorTextView(Context context) {
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows text with its first occurrence of part highlighted. */
	public void setHighlightRange(String text, String part) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		int start = part == null || part.length() == 0 ? -1 : span.toString().indexOf(part);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(span);
	}

	/** Shows text with every occurrence of keyword (ignoring case) highlighted. */
	public void setHighlightText(String text, String keyword) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		if (keyword != null && keyword.length() > 0) {
			String lower = span.toString().toLowerCase();
			String key = keyword.toLowerCase();
			int start = lower.indexOf(key);
			while (start >= 0) {
				span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = lower.indexOf(key, start + key.length());
			}
		}
		setText(span);
	}
}
