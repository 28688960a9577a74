/*
 * Connects FindYoulikeView's gridview by id from source, checking that it is a GridView, and
 * stores it in the target. unbind nulls the field and the target, so a repeated unbind throws
 * IllegalStateException.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindYoulikeView_ViewBinding<T extends FindYoulikeView> implements Unbinder {
  protected T target;

  @UiThread
  public FindYoulikeView_ViewBinding(T target, View source) {
    this.target = target;

    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridview = null;

    this.target = null;
  }
}
