/*
 * A settings row inflated from view_rl_slidetoggle, holding a title, a SlideButton and a
 * right-hand text. Attributes from the slidetoggle styleable set the title's text, color, size and
 * left padding, and choose whether the switch or the text shows. The public methods pass toggle
 * calls straight through to the SlideButton.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;

public class SlideToggle extends RelativeLayout{
	private TextView titleView;
	private SlideButton slideButton;
	private TextView rightView;
	public SlideToggle(Context context) {
		this(context, null);
	}
	
	public SlideToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated before bindViews looks up the children, and the children
		// must be bound before applyAttributes writes to them.
		inflate(context, R.layout.view_rl_slidetoggle, this);
		bindViews();
		applyAttributes(context, attrs);
	}
	
	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ChatStyleable.slidetoggle);
		final String text = a.getString(R.styleable.slidetoggle_st_text);
		// st_rightVisibility chooses the right side: 1 (the default) shows the switch and hides the text,
		// 2 keeps the switch's space but shows the text. Any other value leaves the layout as
		// inflated.
		final int visiity = a.getInteger(R.styleable.slidetoggle_st_rightVisibility, 1);
		final int textcolor =a.getColor(R.styleable.slidetoggle_st_textColor, Color.BLACK);
		// Size is applied in sp, 18 by default.
		final float textsize =a.getFloat(R.styleable.slidetoggle_st_textSize, 18);
		// Left padding is taken as raw pixels, because setPadding works in pixels; the default is
		// 0.
		final int textpadleft =a.getInteger(R.styleable.slidetoggle_st_textPaddingLeft, 0);		
		titleView.setText(text);		
		titleView.setTextColor(textcolor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		titleView.setPadding(textpadleft, 0, 0, 0);	
		if (visiity ==1) {
			slideButton.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
		}else if (visiity ==2) {
			slideButton.setVisibility(View.INVISIBLE);
			rightView.setVisibility(View.VISIBLE);
		}
		
		a.recycle();
	}
	
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.slidetoggle_tv);
		slideButton = (SlideButton) findViewById(R.id.slidetoggle_iv);
		rightView = (TextView) findViewById(R.id.slidetoggle_iv2);
	}
	
	public void toggle()
	{
		// Commits a drag still pending on the switch; with none pending, the switch only redraws.
		slideButton.finishToggle();
	}
	
	public void getToggleState()
	{
		slideButton.getToggleState();
	}
	
	public void setOnToggleStateChangedListener(StateChangeListener stateChangeListener)
	{
		slideButton.setOnToggleStateChangedListener(stateChangeListener);
	}
	
	public void setRightText(String rightText)
	{
		rightView.setText(rightText);
	}
	/**
	 * 设置文字
	 * @param text
	 */
	public void setText(String text) {
		titleView.setText(text);
	}
	
	/**
	 * The switch's listener is called only if this changes the state.
	 */
	public void setToggleState(boolean state) {
		slideButton.setToggleState(state);
	}
}
