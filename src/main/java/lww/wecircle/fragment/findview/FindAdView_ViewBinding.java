/*
 * Fills `FindAdView.gridview` by id from a source view and nulls it again when `unbind` is called.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindAdView_ViewBinding<T extends FindAdView> implements Unbinder {
  protected T target;

  @UiThread
  public FindAdView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the source has no `GridView` with this id.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling `unbind` twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridview = null;

    this.target = null;
  }
}
