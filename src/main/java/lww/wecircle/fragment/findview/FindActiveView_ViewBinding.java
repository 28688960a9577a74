/*
 * Connects `FindActiveView`'s `@BindView` fields to child views found by id under a source view,
 * and clears them again in `unbind`.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindActiveView_ViewBinding<T extends FindActiveView> implements Unbinder {
  protected T target;

  @UiThread
  public FindActiveView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type, so
    // the layout must contain all three views.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCount = null;
    target.moreNewscir = null;
    target.listview = null;

    this.target = null;
  }
}
