/*
 * Binds QuestionModelActivity's modelIv and preview fields by id and type, throwing if either view
 * is missing. unbind clears both fields, and a second call throws.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class QuestionModelActivity_ViewBinding<T extends QuestionModelActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionModelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.modelIv = Utils.findRequiredViewAsType(source, R.id.model_iv, "field 'modelIv'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at once.
    this.target = null;

    target.modelIv = null;
    target.preview = null;
  }
}
