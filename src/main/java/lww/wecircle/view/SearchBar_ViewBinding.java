/*
 * Fills SearchBar's three bound view fields by looking up required views by id and type, and
 * clears them again in unbind, for use by ButterKnife.bind.
 */
package lww.wecircle.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

public class SearchBar_ViewBinding<T extends SearchBar> implements Unbinder {
    protected T target;

    @android.support.annotation.UiThread
    public SearchBar_ViewBinding(T target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type.
        target.inputSearchEdittext = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.input_search_edittext, "field 'inputSearchEdittext'", EditText.class);
        target.deleteInput = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.delete_input, "field 'deleteInput'", TextView.class);
        target.searchTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.search_tv, "field 'searchTv'", TextView.class);
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.inputSearchEdittext = null;
        target.deleteInput = null;
        target.searchTv = null;

        this.target = null;
    }
}
