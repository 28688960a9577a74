/*
 * Fills and clears the more link and grid fields of a FindNearbyView by view id.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.MyGridView2;

public class FindNearbyView_ViewBinding<T extends FindNearbyView> implements Unbinder {
    protected T target;

    /**
     * Both ids must be present in source with the given types, or ButterKnife throws naming the
     * field.
     */
    @UiThread
    public FindNearbyView_ViewBinding(T target, View source) {
        this.target = target;

        target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", MyGridView2.class);
    }

    /**
     * Nulls both fields and then target; a second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.moreNewscir = null;
        target.gridview = null;

        this.target = null;
    }
}
