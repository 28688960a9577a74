/*
 * Binds the activity's two @BindView fields to their views in the layout, and clears them again in
 * unbind.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.XListView;

public class BelieveInSelCGLocationActivity_ViewBinding<T extends BelieveInSelCGLocationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BelieveInSelCGLocationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cirgrouplist = Utils.findRequiredViewAsType(source, R.id.cirgrouplist, "field 'cirgrouplist'", XListView.class);
    target.cirGroupManagerLl = Utils.findRequiredViewAsType(source, R.id.cir_group_manager_ll, "field 'cirGroupManagerLl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cirgrouplist = null;
    target.cirGroupManagerLl = null;

    this.target = null;
  }
}
