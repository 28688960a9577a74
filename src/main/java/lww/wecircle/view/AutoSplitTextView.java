/*
 * Text view that wraps its own text by inserting line breaks wherever the measured character
 * widths exceed the available width. Each continuation line can be indented by the width of a
 * given prefix string. setSplitText sets the raw text first. Unless the view or an ancestor is
 * GONE, it then posts the split so that it runs after layout, when getWidth is known. It reports
 * completion through an optional callback.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

	private SplitCallback splitCallback;

	private boolean visibleInHierarchy = true;

	public AutoSplitTextView(Context context) {
		this(context, null);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String splitText(TextView textView, String firstLineMarks) {
		String orignText = textView.getText().toString();
		Paint textPaint = textView.getPaint();
		float width = textView.getWidth() - textView.getPaddingLeft()
				- textView.getPaddingRight();
		float firstLineMarksChunk = 0;
		String chunk = "";
 
		// spaces as wide as the first line marks, used to indent wrapped lines
		if (!TextUtils.isEmpty(firstLineMarks)) {
			float firstLineMarksWidth = textPaint.measureText(firstLineMarks);
			if (firstLineMarksWidth < width) {
				while (textPaint.measureText(chunk) < firstLineMarksWidth) {
					chunk += " ";
				}
				firstLineMarksChunk = textPaint.measureText(chunk);
			}
		}

		StringBuilder stringBuilder = new StringBuilder();

		for (String str : orignText.replaceAll("\r", "").split("\n")) { // break \n\r to \n
			if (textPaint.measureText(str) <= width) {
				stringBuilder.append(str);
			} else {
				float lineWidth = 0;
				boolean lineHasChar = false;
				for (int i = 0; i != str.length(); ++i) {
					char ch = str.charAt(i);

					// indent each wrapped line
					if (lineWidth < 0.1F && i != 0) {
						stringBuilder.append(chunk);
						lineWidth += firstLineMarksChunk;
					}

					lineWidth += textPaint.measureText(String.valueOf(ch));
					// lineHasChar lets a character wider than the line still be placed, so each
					// line takes at least one character and the loop always advances. Example:
					// width 100, 30-unit characters, no indent. Three characters fit (90), the
					// fourth reaches 120, a break is added, and --i places that character first on
					// the next line.
					if (lineWidth <= width || !lineHasChar) {
						stringBuilder.append(ch);
						lineHasChar = true;
					} else {
						stringBuilder.append("\n");
						lineWidth = 0;
						lineHasChar = false;
						--i;
					}
				}
			}
			stringBuilder.append("\n");
		}

		// Every piece got a trailing newline. The last one is removed unless the original text
		// ended with one, because split drops trailing empty pieces.
		if (!orignText.endsWith("\n")) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		orignText = stringBuilder.toString();
		stringBuilder.setLength(0); // clear

		return orignText;
	}

	private void checkVisibility(View view) {
		if (view != null && view.getVisibility() == View.GONE) {
			visibleInHierarchy = false;
		} else if (view != null) {
			checkVisibility((View) view.getParent());
		}
	}

	public void setSplitText(CharSequence orignText,final String firstLineMarks) {
		super.setText(orignText);

		checkVisibility(this);
		if (visibleInHierarchy) {
			post(new Runnable() {
				@Override
				public void run() {
					setText(splitText(AutoSplitTextView.this, firstLineMarks));
					if(splitCallback != null){
						splitCallback.onSplitDone();
					}
				}
			});
		}
	}

	public void setCallBack(SplitCallback callBack) {
		splitCallback = callBack;
	}

	public interface SplitCallback {
		void onSplitDone();
	}
}
