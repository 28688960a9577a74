/*
 * Fills and clears the widget fields of a FindHotcircleView by view id.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindHotcircleView_ViewBinding<T extends FindHotcircleView> implements Unbinder {
    protected T target;

    /**
     * Each lookup in source must find a view of the given type, or ButterKnife throws with the
     * quoted field name, so the layout must contain all four ids.
     */
    @UiThread
    public FindHotcircleView_ViewBinding(T target, View source) {
        this.target = target;

        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
        target.nextgroup = Utils.findRequiredViewAsType(source, R.id.nextgroup, "field 'nextgroup'", TextView.class);
    }

    /**
     * Nulls the four fields and drops target; a second call throws because target is then null.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCount = null;
        target.moreNewscir = null;
        target.gridview = null;
        target.nextgroup = null;

        this.target = null;
    }
}
