/*
 * Binds three RoundImageView fields of a RIVMany2 target in the Butter Knife manner. The
 * constructor looks each view up by id in the source view and assigns it. unbind then nulls all
 * three fields and drops the target.
 */
package lww.wecircle.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class RIVMany2_ViewBinding<T extends RIVMany2> implements Unbinder {
  protected T target;

  @android.support.annotation.UiThread
  public RIVMany2_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a RoundImageView, and
    // names the field in that error.
    target.circlechatRiv3 = Utils.findRequiredViewAsType(source, R.id.circlechat_riv3, "field 'circlechatRiv3'", RoundImageView.class);
    target.circlechatRiv2 = Utils.findRequiredViewAsType(source, R.id.circlechat_riv2, "field 'circlechatRiv2'", RoundImageView.class);
    target.circlechatRiv1 = Utils.findRequiredViewAsType(source, R.id.circlechat_riv1, "field 'circlechatRiv1'", RoundImageView.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circlechatRiv3 = null;
    target.circlechatRiv2 = null;
    target.circlechatRiv1 = null;

    this.target = null;
  }
}
