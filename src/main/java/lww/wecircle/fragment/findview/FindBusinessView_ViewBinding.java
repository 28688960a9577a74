/*
 * Connects `FindBusinessView`'s tab strip, pager and "more" link to child views found by id under
 * a source view, and nulls them again in `unbind`.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.PagerSlidingTabStripExtend;
import lww.wecircle.view.WrapContentViewPager;

public class FindBusinessView_ViewBinding<T extends FindBusinessView> implements Unbinder {
  protected T target;

  @UiThread
  public FindBusinessView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the layout must
    // contain all three views.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStripExtend.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", WrapContentViewPager.class);
    target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second `unbind`, which would otherwise null fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.viewpager = null;
    target.moreNewscir = null;

    // Dropping the target reference is what marks the bindings as cleared for the check above.
    this.target = null;
  }
}
