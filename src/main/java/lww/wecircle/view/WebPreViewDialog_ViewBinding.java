/*
 * ButterKnife binding for WebPreViewDialog. The constructor fills the dialog's close, webRl and pb
 * fields from the source view, and unbind clears them. The fields are package-private, so this
 * class in the same package assigns them directly.
 */
package lww.wecircle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class WebPreViewDialog_ViewBinding<T extends WebPreViewDialog> implements Unbinder {
    protected T target;

    @UiThread
    public WebPreViewDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing view or one of another type fails here, with the
        // field name in the message.
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
        target.webRl = Utils.findRequiredViewAsType(source, R.id.web_rl, "field 'webRl'", RelativeLayout.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the first call clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.close = null;
        target.webRl = null;
        target.pb = null;

        this.target = null;
    }
}
