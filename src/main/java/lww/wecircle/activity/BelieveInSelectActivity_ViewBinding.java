/*
 * Binds the four views that BelieveInSelectActivity annotates with @BindView and clears them again
 * on unbind. The constructor looks each view up by id in the given root view and assigns it to the
 * activity's field; unbind nulls those fields and may be called only once.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.SearchBar;
import lww.wecircle.view.XRecyclerView.XRecyclerView;

public class BelieveInSelectActivity_ViewBinding<T extends BelieveInSelectActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BelieveInSelectActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type fails here, and the
        // quoted field name is used in that error.
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
        target.cirList = Utils.findRequiredViewAsType(source, R.id.cir_list, "field 'cirList'", XRecyclerView.class);
        target.beliInNtice1 = Utils.findRequiredViewAsType(source, R.id.beli_in_ntice1, "field 'beliInNtice1'", TextView.class);
        target.beliInNtice2 = Utils.findRequiredViewAsType(source, R.id.beli_in_ntice2, "field 'beliInNtice2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.searchBar = null;
        target.cirList = null;
        target.beliInNtice1 = null;
        target.beliInNtice2 = null;

        this.target = null;
    }
}
