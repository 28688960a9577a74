/*
 * Abstract LinearLayout base for the discover-page sections. Each constructor stores the context,
 * casts it to HYHHMainActivity and then calls initView, so a subclass builds its views while the
 * super constructor is still running. The context must be that activity, or the cast throws
 * ClassCastException. Data arrives through setData, which does nothing unless a subclass overrides
 * it, and setPeopleCount is a shared helper for member-count labels.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.HYHHMainActivity;

public abstract class BaseFindView extends LinearLayout {

    public int mode = 2;
    public HYHHMainActivity activity;
    public OnDataChangedListener listener;
    public Context context;

    public BaseFindView(Context context) {
        super(context);
        this.context = context;
        activity = (HYHHMainActivity) context;
        initView();
    }

    public BaseFindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (HYHHMainActivity) context;
        initView();
    }

    public BaseFindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        activity = (HYHHMainActivity) context;
        initView();
    }

    public abstract void initView();

    /**
     * Counts below 100 show the literal "<100" through people_count2, and any other count is
     * formatted as a number through people_count. For example, 42 gives "<100" and 250 puts 250
     * into the people_count text.
     */
    public void setPeopleCount(TextView peopleCountView, int circleCount) {
        if (circleCount < 100) {
            peopleCountView.setText(String.format(App.instance.getString(R.string.people_count2), "<100"));
        } else {
            peopleCountView.setText(String.format(App.instance.getString(R.string.people_count), circleCount));
        }
    }

    public void setData(List data) {

    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangedListener {
        void onDataChanged(List datas, int tag);
    }

}
