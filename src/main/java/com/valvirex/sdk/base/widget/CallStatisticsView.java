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
 * The call's statistics panel (opened from the toolbar): the call engine's statistics, each
 * worded from its string, under a close control; closing clears them.
 */
public class CallStatisticsView extends LinearLayout {

    private final TextView closeView;
    private final TextView dataView;

    public CallStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        closeView = new TextView(context);
        closeView.setText("\u2715");
        closeView.setGravity(Gravity.END);
        closeView.setPadding(16, 16, 16, 16);
        closeView.setTextColor(Color.WHITE);
        addView(closeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dataView = new TextView(context);
        dataView.setTextColor(Color.WHITE);
        dataView.setPadding(16, 0, 16, 0);
        addView(dataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void updateStatistics(Map<String, Object> statistics) {
        if (statistics == null) {
            clearData();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : statistics.entrySet()) {
            // worded by the string named after the engine's key (call_stat_...); a key with none is not shown
            int line = ResourceUtils.getResStringID("call_stat_" + entry.getKey());
            if (line != 0) {
                text.append(getContext().getString(line, entry.getValue())).append('\n');
            }
        }
        dataView.setText(text);
    }

    public void clearData() {
        dataView.setText("");
    }
}
