/*
 * A HorizontalScrollView that keeps its click listener in a field instead of registering it with
 * View, so touches never fire it; only a call to dispatchClick does, passing this view.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HorizontalClickScrollView extends HorizontalScrollView {
    public HorizontalClickScrollView(Context context) {
        this(context, null);
    }

    public HorizontalClickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalClickScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void dispatchClick(){
    	if(clickListener!=null){
    		clickListener.onClick(this);
    	}
    }
    
    View.OnClickListener clickListener;
    
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    	clickListener = l;
    }
}
