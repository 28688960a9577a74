/*
 * Wires an EditTextActivity to its layout: the constructor finds the text input and the count
 * label by id in the given view and stores them in the activity's fields, and unbind sets both
 * back to null.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class EditTextActivity_ViewBinding<T extends EditTextActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditTextActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textEt = Utils.findRequiredViewAsType(source, R.id.text_et, "field 'textEt'", EditText.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textEt = null;
    target.num = null;

    this.target = null;
  }
}
