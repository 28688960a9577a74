package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.utils.ResourceUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * The call's roster panel (opened from the toolbar): who is in the call, from the call engine's
 * statistics (one line per entry), under a close control that hides it again.
 */
public class CallRosterView extends LinearLayout {

    private final TextView closeView;
    private final TextView rosterView;

    public CallRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        closeView = new TextView(context);
        closeView.setText("\u2715");
        closeView.setGravity(Gravity.END);
        closeView.setPadding(16, 16, 16, 16);
        closeView.setTextColor(Color.WHITE);
        addView(closeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rosterView = new TextView(context);
        rosterView.setTextColor(Color.WHITE);
        rosterView.setPadding(16, 0, 16, 0);
        addView(rosterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the roster from the statistics; nothing is shown while there are none. */
    public void updateRoster(Map<String, Object> statistics) {
        StringBuilder text = new StringBuilder();
        if (statistics != null) {
            for (Map.Entry<String, Object> entry : statistics.entrySet()) {
                // worded by the string named after the engine's key (call_stat_...); a key with none is not shown
                int line = ResourceUtils.getResStringID("call_stat_" + entry.getKey());
                if (line != 0) {
                    text.append(getContext().getString(line, entry.getValue())).append('\n');
                }
            }
        }
        rosterView.setText(text);
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
