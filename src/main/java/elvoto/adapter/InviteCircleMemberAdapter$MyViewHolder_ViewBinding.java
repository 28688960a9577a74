/*
 * Looks up the head image, the name text and the action text of one invite-list row, stores them
 * on an InviteCircleMemberAdapter.MyViewHolder, and clears them again on unbind.
 */
package elvoto.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

import lww.wecircle.view.HeadImageViewWithBg;

public final class InviteCircleMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private InviteCircleMemberAdapter.MyViewHolder target;

  @android.support.annotation.UiThread
  public InviteCircleMemberAdapter$MyViewHolder_ViewBinding(InviteCircleMemberAdapter.MyViewHolder target, View source) {
    this.target = target;

    // head must be a HeadImageViewWithBg; the adapter later searches inside it for head_riv to
    // load the avatar.
    target.head = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", HeadImageViewWithBg.class);
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.conTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.con_tv, "field 'conTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteCircleMemberAdapter.MyViewHolder target = this.target;
    // Throws on a second unbind, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
    target.conTv = null;
  }
}
