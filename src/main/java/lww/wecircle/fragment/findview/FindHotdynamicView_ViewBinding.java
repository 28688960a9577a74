/*
 * Fills and clears the avatar and text fields of a FindHotdynamicView by view id.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.RoundImageView;

public class FindHotdynamicView_ViewBinding<T extends FindHotdynamicView> implements Unbinder {
    protected T target;

    /**
     * Each id must be present in source with the given type, or ButterKnife throws naming the
     * field; the two avatars are looked up as RoundImageView.
     */
    @UiThread
    public FindHotdynamicView_ViewBinding(T target, View source) {
        this.target = target;

        target.riv = Utils.findRequiredViewAsType(source, R.id.riv, "field 'riv'", RoundImageView.class);
        target.tvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tvDynamic'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
        target.rivNext = Utils.findRequiredViewAsType(source, R.id.riv_next, "field 'rivNext'", RoundImageView.class);
    }

    /**
     * Nulls all four fields and then target, so calling unbind twice throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.riv = null;
        target.tvDynamic = null;
        target.tvNext = null;
        target.rivNext = null;

        this.target = null;
    }
}
