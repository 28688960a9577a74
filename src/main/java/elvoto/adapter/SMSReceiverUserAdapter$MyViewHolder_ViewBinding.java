/*
 * Binds the head, name and time views of a notice member item to
 * SMSReceiverUserAdapter.MyViewHolder and nulls them again on unbind, which may run only once.
 */
package elvoto.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.HeadImageViewWithBg;

public final class SMSReceiverUserAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SMSReceiverUserAdapter.MyViewHolder target;

    @UiThread
    public SMSReceiverUserAdapter$MyViewHolder_ViewBinding(
      SMSReceiverUserAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, quoting the field name, if the id is missing from source or the view
        // has another type.
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", HeadImageViewWithBg.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        SMSReceiverUserAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head = null;
        target.name = null;
        target.time = null;
    }
}
