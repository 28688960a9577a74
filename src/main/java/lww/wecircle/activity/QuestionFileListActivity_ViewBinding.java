/*
 * Connects QuestionFileListActivity's three view fields to views in a layout. The constructor
 * looks each one up by id and type, which throws if a view is missing, and unbind sets the fields
 * back to null.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.XRecyclerView.XRecyclerView;

public class QuestionFileListActivity_ViewBinding<T extends QuestionFileListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionFileListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.filelistV = Utils.findRequiredViewAsType(source, R.id.filelistV, "field 'filelistV'", XRecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", TextView.class);
    target.quesfilesP = Utils.findRequiredViewAsType(source, R.id.quesfiles_p, "field 'quesfilesP'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target was already cleared, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filelistV = null;
    target.nodata = null;
    target.quesfilesP = null;
  }
}
