/*
 * Connects the activity's six view fields to the views in a layout, and later disconnects them.
 * The constructor looks up each view in source by resource id and assigns it to the matching
 * target field; ButterKnife's lookup fails with the quoted field name if a view is missing or has
 * the wrong type. unbind sets the same fields and the held target to null, and a second call
 * throws IllegalStateException.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class SMSNoticeDetailActivity_ViewBinding<T extends SMSNoticeDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; setting it to null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public SMSNoticeDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.hasSendTvtag = Utils.findRequiredViewAsType(source, R.id.has_send_tvtag, "field 'hasSendTvtag'", TextView.class);
    target.hasSendRv = Utils.findRequiredViewAsType(source, R.id.has_send_rv, "field 'hasSendRv'", RecyclerView.class);
    target.moreHasSendTv = Utils.findRequiredViewAsType(source, R.id.more_has_send_tv, "field 'moreHasSendTv'", TextView.class);
    target.cannotSendTvtag = Utils.findRequiredViewAsType(source, R.id.cannot_send_tvtag, "field 'cannotSendTvtag'", TextView.class);
    target.cannotSendRv = Utils.findRequiredViewAsType(source, R.id.cannot_send_rv, "field 'cannotSendRv'", RecyclerView.class);
    target.moreCannotSendTv = Utils.findRequiredViewAsType(source, R.id.more_cannot_send_tv, "field 'moreCannotSendTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hasSendTvtag = null;
    target.hasSendRv = null;
    target.moreHasSendTv = null;
    target.cannotSendTvtag = null;
    target.cannotSendRv = null;
    target.moreCannotSendTv = null;

    this.target = null;
  }
}
