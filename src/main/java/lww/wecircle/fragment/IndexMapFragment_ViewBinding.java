/*
 * Looks up the RecyclerView with id recommend_cirs in the source view and stores it in the target
 * fragment's recommendCirs field, then clears that field on unbind.
 */
package lww.wecircle.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class IndexMapFragment_ViewBinding<T extends IndexMapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public IndexMapFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recommendCirs = Utils.findRequiredViewAsType(source, R.id.recommend_cirs, "field 'recommendCirs'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once, because target is set to null below and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recommendCirs = null;

    this.target = null;
  }
}
