/*
 * Connects ChatCenterGroupActivity's annotated view fields to views in a given source view and
 * clears them again. The constructor looks up each id and casts the view to the field's type;
 * unbind sets the same fields and the stored target to null.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class ChatCenterGroupActivity_ViewBinding<T extends ChatCenterGroupActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatCenterGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in its message.
    target.llChatroom1 = Utils.findRequiredViewAsType(source, R.id.ll_chatroom_1, "field 'llChatroom1'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.inputSearchEdittext = Utils.findRequiredViewAsType(source, R.id.input_search_edittext, "field 'inputSearchEdittext'", EditText.class);
    target.deleteInput = Utils.findRequiredViewAsType(source, R.id.delete_input, "field 'deleteInput'", TextView.class);
    target.llSearchedt = Utils.findRequiredViewAsType(source, R.id.ll_searchedt, "field 'llSearchedt'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.llEdt2 = Utils.findRequiredViewAsType(source, R.id.ll_edt_2, "field 'llEdt2'", LinearLayout.class);
    target.rlChatroom = Utils.findRequiredViewAsType(source, R.id.rl_chatroom, "field 'rlChatroom'", RelativeLayout.class);
    target.llChatroom = Utils.findRequiredViewAsType(source, R.id.ll_chatroom, "field 'llChatroom'", LinearLayout.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llChatroom1 = null;
    target.tvSearch = null;
    target.inputSearchEdittext = null;
    target.deleteInput = null;
    target.llSearchedt = null;
    target.tvCancel = null;
    target.llEdt2 = null;
    target.rlChatroom = null;
    target.llChatroom = null;
    target.tvNodata = null;

    // Clearing the reference lets the activity be collected and marks this binding as used up.
    this.target = null;
  }
}
