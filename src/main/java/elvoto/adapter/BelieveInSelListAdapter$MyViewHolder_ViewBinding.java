/*
 * Connects the twelve view fields of a BelieveInSelListAdapter.MyViewHolder to the children of an
 * inflated circle row, and clears them on unbind. The constructor uses Butter Knife's required
 * lookups, so a missing id throws immediately with the quoted field name. unbind empties the
 * binding and can run only once.
 */
package elvoto.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public final class BelieveInSelListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings were already cleared.
     */
    private BelieveInSelListAdapter.MyViewHolder target;

    @UiThread
    public BelieveInSelListAdapter$MyViewHolder_ViewBinding(BelieveInSelListAdapter.MyViewHolder target, View source) {
        this.target = target;

        // The typed lookup also checks the view's class, so a layout change to another widget type
        // fails here rather than later.
        target.ivCircleImg = Utils.findRequiredViewAsType(source, R.id.iv_circle_img, "field 'ivCircleImg'", ImageView.class);
        target.circlePermissionIv = Utils.findRequiredViewAsType(source, R.id.circle_permission_iv, "field 'circlePermissionIv'", ImageView.class);
        target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tvCircleName'", TextView.class);
        target.ivCircleNotice = Utils.findRequiredViewAsType(source, R.id.iv_circle_notice, "field 'ivCircleNotice'", ImageView.class);
        target.tvCircleContent = Utils.findRequiredViewAsType(source, R.id.tv_circle_content, "field 'tvCircleContent'", TextView.class);
        target.tvCircleMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_circle_member_count, "field 'tvCircleMemberCount'", TextView.class);
        target.llCircleContent = Utils.findRequiredViewAsType(source, R.id.ll_circle_content, "field 'llCircleContent'", LinearLayout.class);
        // The divider is bound as a plain View, so only its presence is checked, not its class.
        target.viewCircleDivider = Utils.findRequiredView(source, R.id.view_circle_divider, "field 'viewCircleDivider'");
        target.tvCircleYiguanzhu = Utils.findRequiredViewAsType(source, R.id.tv_circle_yiguanzhu, "field 'tvCircleYiguanzhu'", TextView.class);
        target.tvCircleGuanzhu = Utils.findRequiredViewAsType(source, R.id.tv_circle_guanzhu, "field 'tvCircleGuanzhu'", TextView.class);
        target.tvCircleUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_circle_unread_count, "field 'tvCircleUnreadCount'", TextView.class);
        target.tvCircleGroupTag = Utils.findRequiredViewAsType(source, R.id.tv_circle_group_tag, "field 'tvCircleGroupTag'", TextView.class);
    }

    @Override
    public void unbind() {
        BelieveInSelListAdapter.MyViewHolder target = this.target;
        // A second unbind throws here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the holder's references to the row's views.
        target.ivCircleImg = null;
        target.circlePermissionIv = null;
        target.tvCircleName = null;
        target.ivCircleNotice = null;
        target.tvCircleContent = null;
        target.tvCircleMemberCount = null;
        target.llCircleContent = null;
        target.viewCircleDivider = null;
        target.tvCircleYiguanzhu = null;
        target.tvCircleGuanzhu = null;
        target.tvCircleUnreadCount = null;
        target.tvCircleGroupTag = null;
    }
}
