package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

/**
 * A text (desc_tv, a BaseTextView) cut to a number of lines, with a toggle (desc_op_tv_left)
 * that shows the whole text and folds it again. Model 1 offers the toggle; model 2 only cuts the
 * text at the line count.
 */
public class CollapsibleTextView extends LinearLayout {

	private static final int DEFAULT_LINES = 6;
	private static final int DEFAULT_MODE = 3;

	private BaseTextView descView;
	private TextView opView;
	private int model = 1;
	private int line = DEFAULT_LINES;
	private boolean expanded;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_collapsible_text, this);
		descView = (BaseTextView) findViewById(R.id.desc_tv);
		opView = (TextView) findViewById(R.id.desc_op_tv_left);
		opView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				applyLines();
			}
		});
	}

	public void setModel(int model) {
		this.model = model;
	}

	/** Lines shown while folded. */
	public void setLine(int line) {
		this.line = line;
	}

	public void setDesc(CharSequence desc) {
		descView.setText(desc);
		measureLines();
	}

	public void setContent(String text, OnClickListener listener, TextView.BufferType type) {
		setContentWithLines(text, listener, type, DEFAULT_MODE);
	}

	public void setContentText(String text, OnClickListener listener, TextView.BufferType type) {
		setContentWithLines(text, listener, type, DEFAULT_MODE);
	}

	/** Sets the text formatted in the given TextFormatter mode, folded to the line count. */
	public void setContentWithLines(String text, OnClickListener listener, TextView.BufferType type, int mode) {
		descView.setContentText(text, listener, type, mode);
		measureLines();
	}

	private void measureLines() {
		expanded = false;
		descView.setMaxLines(Integer.MAX_VALUE);
		opView.setVisibility(GONE);
		descView.post(new Runnable() {
			@Override
			public void run() {
				applyLines();
			}
		});
	}

	private void applyLines() {
		boolean overflow = descView.getLineCount() > line;
		if (model == 1 && overflow) {
			opView.setVisibility(VISIBLE);
			opView.setText(expanded ? R.string.collapsible_collapse : R.string.collapsible_expand);
			descView.setMaxLines(expanded ? Integer.MAX_VALUE : line);
		} else {
			opView.setVisibility(GONE);
			descView.setMaxLines(line);
		}
	}
}
