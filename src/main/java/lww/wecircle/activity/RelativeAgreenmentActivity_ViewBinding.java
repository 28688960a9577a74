/*
 * Fills and clears the two ButterKnife-bound TextViews of RelativeAgreenmentActivity. The
 * constructor looks up each id in the source view and assigns it to the target's field. unbind
 * nulls both fields and forgets the target.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class RelativeAgreenmentActivity_ViewBinding<T extends RelativeAgreenmentActivity> implements Unbinder {
    protected T target;

    @UiThread
    public RelativeAgreenmentActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view is not a TextView.
        target.defaultTvPrice = Utils.findRequiredViewAsType(source, R.id.default_tv_price, "field 'defaultTvPrice'", TextView.class);
        target.defaultTvReset = Utils.findRequiredViewAsType(source, R.id.default_tv_reset, "field 'defaultTvReset'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.defaultTvPrice = null;
        target.defaultTvReset = null;

        this.target = null;
    }
}
