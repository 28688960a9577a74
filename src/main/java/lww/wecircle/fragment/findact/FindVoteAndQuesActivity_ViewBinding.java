/*
 * Looks up three required views in a source view and assigns them to the activity's fields; unbind
 * later sets those fields to null. A binding can be unbound once, and a second unbind throws
 * IllegalStateException because the target was already cleared.
 */
package lww.wecircle.fragment.findact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.XListView;

public class FindVoteAndQuesActivity_ViewBinding<T extends FindVoteAndQuesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindVoteAndQuesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has a
    // different type.
    target.inputSearchEdittext = Utils.findRequiredViewAsType(source, R.id.input_search_edittext, "field 'inputSearchEdittext'", EditText.class);
    target.deleteInput = Utils.findRequiredViewAsType(source, R.id.delete_input, "field 'deleteInput'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputSearchEdittext = null;
    target.deleteInput = null;
    target.listview = null;

    this.target = null;
  }
}
