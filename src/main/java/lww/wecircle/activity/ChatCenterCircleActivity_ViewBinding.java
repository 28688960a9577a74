/*
 * Binds the two views of ChatCenterCircleActivity: the constructor looks up tv_stanger and
 * ll_stanger in the given source view and stores them in the target's fields, and unbind sets
 * those fields back to null.
 */
package lww.wecircle.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class ChatCenterCircleActivity_ViewBinding<T extends ChatCenterCircleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatCenterCircleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStanger = Utils.findRequiredViewAsType(source, R.id.tv_stanger, "field 'tvStanger'", TextView.class);
    target.llStanger = Utils.findRequiredViewAsType(source, R.id.ll_stanger, "field 'llStanger'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStanger = null;
    target.llStanger = null;

    this.target = null;
  }
}
