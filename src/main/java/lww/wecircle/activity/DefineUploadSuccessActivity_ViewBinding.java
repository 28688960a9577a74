/*
 * Binds the three annotated view fields of DefineUploadSuccessActivity for ButterKnife. The
 * constructor looks up each view by id in the given source view and casts it to the field's type,
 * and unbind nulls the fields so the activity no longer holds the views.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.RoundImageView;

/**
 * 上传成功审核提示
 */
public class DefineUploadSuccessActivity_ViewBinding<T extends DefineUploadSuccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DefineUploadSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error that is raised when the id is missing or
    // the view has the wrong type.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rivIcon = Utils.findRequiredViewAsType(source, R.id.riv_icon, "field 'rivIcon'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.rivIcon = null;
    target.tvName = null;

    this.target = null;
  }
}
