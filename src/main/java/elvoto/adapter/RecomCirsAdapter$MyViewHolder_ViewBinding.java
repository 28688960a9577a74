/*
 * Binds the circle-name text view of a recommended-circle item to MyViewHolder.cirname and nulls
 * it on unbind; a second unbind throws.
 */
package elvoto.adapter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.FocusedTextView;

public final class RecomCirsAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private RecomCirsAdapter.MyViewHolder target;

    @UiThread
    public RecomCirsAdapter$MyViewHolder_ViewBinding(RecomCirsAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Throws, naming cirname, if the id is missing from source or the view is not a
        // FocusedTextView.
        target.cirname = Utils.findRequiredViewAsType(source, R.id.cirname, "field \'cirname\'", FocusedTextView.class);
    }

    @Override
    public void unbind() {
        RecomCirsAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cirname = null;
    }
}
