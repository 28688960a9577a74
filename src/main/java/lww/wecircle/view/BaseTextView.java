package lww.wecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import lww.wecircle.utils.TextFormatter;

/**
 * Text view for posts, comments and chat messages: the text goes through TextFormatter
 * (faces and mentions, by mode), a search keyword can be shown in a highlight colour, spans are
 * clickable, and a click anywhere else goes to the listener given with setOnClickListener2.
 */
public class BaseTextView extends TextView {

	private String highlightText;
	private int highlightColor = Color.BLUE;
	private OnClickListener clickListener2;
	private String content;
	private BufferType bufferType = BufferType.NORMAL;
	private int mode;

	public BaseTextView(Context context) {
		super(context);
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows text formatted by TextFormatter in the given mode; listener (if any) takes clicks. */
	public void setFormattedText(String text, OnClickListener listener, BufferType type, int mode) {
		this.content = text;
		this.bufferType = type;
		this.mode = mode;
		if (listener != null) {
			clickListener2 = listener;
			setClickable(true);
		}
		CharSequence formatted = TextFormatter.getInstance().format(getContext(), text == null ? "" : text, mode);
		if (getMovementMethod() != ClickSpanLinkMovementMethod.getInstance()) {
			// The movement method makes the view clickable and focusable; keep the view's own
			// settings, so a tap beside the spans still reaches the parent when no listener is set.
			boolean clickable = isClickable();
			boolean longClickable = isLongClickable();
			boolean focusable = isFocusable();
			setMovementMethod(ClickSpanLinkMovementMethod.getInstance());
			setClickable(clickable || clickListener2 != null);
			setLongClickable(longClickable);
			setFocusable(focusable);
		}
		setText(highlight(formatted), type);
	}

	/** As setFormattedText; the keyword set by setHlightAndClickText is highlighted. */
	public void setContentText(String text, OnClickListener listener, BufferType type, int mode) {
		setFormattedText(text, listener, type, mode);
	}

	/** Shows the last content again (for a reused row). */
	public void refresh() {
		if (content != null) {
			setFormattedText(content, null, bufferType, mode);
		}
	}

	public void setHlightAndClickText(String keyword) {
		this.highlightText = keyword;
	}

	public void setHlightcolor(int color) {
		this.highlightColor = color;
	}

	/** Forgets the keyword, so the next content is shown without highlight. */
	public void clearHighlight() {
		this.highlightText = null;
	}

	/** Listener for clicks on the text outside its clickable spans. */
	public void setOnClickListener2(OnClickListener listener) {
		this.clickListener2 = listener;
		if (listener != null) {
			setClickable(true);
		}
	}

	private CharSequence highlight(CharSequence text) {
		if (highlightText == null || highlightText.length() == 0 || text == null) {
			return text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String plain = text.toString();
		int from = plain.indexOf(highlightText);
		while (from >= 0) {
			builder.setSpan(new ForegroundColorSpan(highlightColor), from, from + highlightText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = plain.indexOf(highlightText, from + highlightText.length());
		}
		return builder;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && clickListener2 != null && !isOnSpan(event)) {
			clickListener2.onClick(this);
			return true;
		}
		return handled || clickListener2 != null;
	}

	private boolean isOnSpan(MotionEvent event) {
		Layout layout = getLayout();
		if (layout == null || !(getText() instanceof Spannable)) {
			return false;
		}
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		return ((Spannable) getText()).getSpans(off, off, ClickableSpan.class).length > 0;
	}
}
