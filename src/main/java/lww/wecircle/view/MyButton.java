/*
 * TextView that keeps its own copy of the click listener so callOnClick can run it directly.
 * setOnClickListener2 stores a listener without registering it with the view, so only callOnClick
 * reaches it and touches do not.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyButton extends TextView {

    View.OnClickListener clickListener;

    public MyButton(Context context) {
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean callOnClick() {
        if (clickListener != null)
            clickListener.onClick(this);
        // Returns false whether or not a listener ran.
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    public void setOnClickListener2(View.OnClickListener l) {
        clickListener = l;
    }
}
