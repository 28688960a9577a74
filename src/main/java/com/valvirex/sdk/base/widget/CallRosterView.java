package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The call's roster panel (opened from the toolbar): a titled panel with a close control that
 * hides it again.
 */
public class CallRosterView extends LinearLayout {

    private final TextView closeView;

    public CallRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        closeView = new TextView(context);
        closeView.setText("\u2715");
        closeView.setGravity(Gravity.END);
        closeView.setPadding(16, 16, 16, 16);
        addView(closeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
