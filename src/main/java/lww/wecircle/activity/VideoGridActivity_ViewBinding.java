/*
 * ButterKnife binding that assigns target.gridView from the required view with id gridView and
 * sets it back to null in unbind. Calling unbind a second time throws IllegalStateException,
 * because the target has already been cleared.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class VideoGridActivity_ViewBinding<T extends VideoGridActivity> implements Unbinder {

    protected T target;

    @UiThread
    public VideoGridActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.gridView = null;
        this.target = null;
    }
}
