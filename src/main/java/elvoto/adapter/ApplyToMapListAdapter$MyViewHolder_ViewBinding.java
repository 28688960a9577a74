/*
 * Connects each view field of an ApplyToMapListAdapter.MyViewHolder to the matching child of the
 * inflated item view, and clears those fields again on unbind. The constructor runs first and
 * looks up every id with Butter Knife's required lookup, so a missing view or one of another class
 * throws immediately, with the quoted field name in the message. unbind then drops every reference
 * and can run only once per binding.
 */
package elvoto.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.HeadImageView;

public final class ApplyToMapListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null is the marker that the bindings are already cleared.
     */
    private ApplyToMapListAdapter.MyViewHolder target;

    @UiThread
    public ApplyToMapListAdapter$MyViewHolder_ViewBinding(ApplyToMapListAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each required lookup finds the id under source and casts it to the given class; the
        // string is used only in the error message.
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", HeadImageView.class);
        target.detailTopH = Utils.findRequiredViewAsType(source, R.id.detail_top_h, "field 'detailTopH'", LinearLayout.class);
        target.nname = Utils.findRequiredViewAsType(source, R.id.nname, "field 'nname'", TextView.class);
        target.circleLevel = Utils.findRequiredViewAsType(source, R.id.circle_level, "field 'circleLevel'", TextView.class);
        target.nameGender = Utils.findRequiredViewAsType(source, R.id.name_gender, "field 'nameGender'", LinearLayout.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
        target.detailTopHRl = Utils.findRequiredViewAsType(source, R.id.detail_top_h_rl, "field 'detailTopHRl'", RelativeLayout.class);
        target.applyContent = Utils.findRequiredViewAsType(source, R.id.apply_content, "field 'applyContent'", TextView.class);
        target.cirLogo = Utils.findRequiredViewAsType(source, R.id.cir_logo, "field 'cirLogo'", ImageView.class);
        target.dealTime = Utils.findRequiredViewAsType(source, R.id.deal_time, "field 'dealTime'", TextView.class);
        target.hasAgreeLl = Utils.findRequiredViewAsType(source, R.id.has_agree_ll, "field 'hasAgreeLl'", LinearLayout.class);
        target.refuse = Utils.findRequiredViewAsType(source, R.id.refuse, "field 'refuse'", TextView.class);
        target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", TextView.class);
        target.agreeOrRefuseLl = Utils.findRequiredViewAsType(source, R.id.agree_or_refuse_ll, "field 'agreeOrRefuseLl'", LinearLayout.class);
        target.stateTV = Utils.findRequiredViewAsType(source, R.id.stateTV, "field 'stateTV'", TextView.class);
    }

    @Override
    public void unbind() {
        ApplyToMapListAdapter.MyViewHolder target = this.target;
        // Reading target into a local and checking it first makes a second unbind fail fast
        // instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views so the instance reports "cleared" even if nulling
        // a view fails partway.
        this.target = null;

        // Nulling every field releases the holder's references to the views, so the holder no
        // longer keeps the item's view tree reachable through them.
        target.head = null;
        target.detailTopH = null;
        target.nname = null;
        target.circleLevel = null;
        target.nameGender = null;
        target.timeTv = null;
        target.from = null;
        target.detailTopHRl = null;
        target.applyContent = null;
        target.cirLogo = null;
        target.dealTime = null;
        target.hasAgreeLl = null;
        target.refuse = null;
        target.agree = null;
        target.agreeOrRefuseLl = null;
        target.stateTV = null;
    }
}
