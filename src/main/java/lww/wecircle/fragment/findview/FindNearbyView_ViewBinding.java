package lww.wecircle.fragment.findview;

import android.support.annotation.ai;
import android.support.annotation.h;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.MyGridView2;

/**
 * Binds FindNearbyView's more link and grid by id.
 */
public class FindNearbyView_ViewBinding<T extends FindNearbyView> implements Unbinder {
    protected T target;

    @ai
    public FindNearbyView_ViewBinding(T target, View source) {
        this.target = target;

        target.moreNewscir = Utils.b(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
        target.gridview = Utils.b(source, R.id.gridview, "field 'gridview'", MyGridView2.class);
    }

    @Override
    @h
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.moreNewscir = null;
        target.gridview = null;

        this.target = null;
    }
}
