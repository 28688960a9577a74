/*
 * Connects FindVoteView's more_newscir TextView by id from source into the target's field, and
 * releases it again. unbind nulls the field and then the target, so calling unbind twice throws
 * IllegalStateException.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindVoteView_ViewBinding<T extends FindVoteView> implements Unbinder {
  protected T target;

  @UiThread
  public FindVoteView_ViewBinding(T target, View source) {
    this.target = target;

    target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreNewscir = null;

    this.target = null;
  }
}
