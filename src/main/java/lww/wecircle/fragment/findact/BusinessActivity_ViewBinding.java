/*
 * Binds BusinessActivity's listview and containerIndicator fields by view id when it is
 * constructed, and checks each view's type. unbind clears both fields and drops the target, so a
 * second unbind throws IllegalStateException.
 */
package lww.wecircle.fragment.findact;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.XListView;

public class BusinessActivity_ViewBinding<T extends BusinessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BusinessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", XListView.class);
    target.containerIndicator = Utils.findRequiredViewAsType(source, R.id.container_indicator, "field 'containerIndicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.containerIndicator = null;

    this.target = null;
  }
}
