/*
 * Connects the activity's eight view fields to the views in a layout, and later disconnects them.
 * The constructor looks up each view in source by resource id and assigns it to the matching
 * target field; ButterKnife's lookup fails with the quoted field name if a view is missing or has
 * the wrong type. unbind sets the same fields and the held target to null, and a second call
 * throws IllegalStateException.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.MyScrollView;

public class ReqBelieveInActivity_ViewBinding<T extends ReqBelieveInActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; setting it to null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ReqBelieveInActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.reqbeliInNtice1 = Utils.findRequiredViewAsType(source, R.id.reqbeli_in_ntice1, "field 'reqbeliInNtice1'", TextView.class);
    target.reqbeliInNtice2 = Utils.findRequiredViewAsType(source, R.id.reqbeli_in_ntice2, "field 'reqbeliInNtice2'", TextView.class);
    target.ivCircleImg = Utils.findRequiredViewAsType(source, R.id.iv_circle_img, "field 'ivCircleImg'", ImageView.class);
    target.reqReason = Utils.findRequiredViewAsType(source, R.id.req_reason, "field 'reqReason'", EditText.class);
    target.subreq = Utils.findRequiredViewAsType(source, R.id.subreq, "field 'subreq'", TextView.class);
    target.leftNum = Utils.findRequiredViewAsType(source, R.id.left_num, "field 'leftNum'", TextView.class);
    target.hasReqNotice = Utils.findRequiredViewAsType(source, R.id.has_req_notice, "field 'hasReqNotice'", TextView.class);
    target.mysl = Utils.findRequiredViewAsType(source, R.id.mysl, "field 'mysl'", MyScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reqbeliInNtice1 = null;
    target.reqbeliInNtice2 = null;
    target.ivCircleImg = null;
    target.reqReason = null;
    target.subreq = null;
    target.leftNum = null;
    target.hasReqNotice = null;
    target.mysl = null;

    this.target = null;
  }
}
