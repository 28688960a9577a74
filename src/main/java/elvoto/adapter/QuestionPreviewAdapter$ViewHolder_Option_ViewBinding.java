/*
 * Finds the option row's tick image, progress label, vote count label, percentage label and row
 * container in a given view and stores them on a ViewHolder_Option; unbind later nulls the same
 * five fields.
 */
package elvoto.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.ProgressTextView;

public final class QuestionPreviewAdapter$ViewHolder_Option_ViewBinding implements Unbinder{
    private QuestionPreviewAdapter.ViewHolder_Option target;

    @UiThread
    public QuestionPreviewAdapter$ViewHolder_Option_ViewBinding(QuestionPreviewAdapter.ViewHolder_Option target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, and
        // the quoted field name appears in that message.
        target.selTagIv = Utils.findRequiredViewAsType(source, R.id.sel_tag_iv, "field \'selTagIv\'", ImageView.class);
        target.optionTv = Utils.findRequiredViewAsType(source, R.id.option_tv, "field \'optionTv\'", ProgressTextView.class);
        target.snum = Utils.findRequiredViewAsType(source, R.id.snum, "field \'snum\'", TextView.class);
        target.snumP = Utils.findRequiredViewAsType(source, R.id.snum_p, "field \'snumP\'", TextView.class);
        target.optionitemRl = Utils.findRequiredViewAsType(source, R.id.optionitem_rl, "field \'optionitemRl\'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        QuestionPreviewAdapter.ViewHolder_Option target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selTagIv = null;
        target.optionTv = null;
        target.snum = null;
        target.snumP = null;
        target.optionitemRl = null;
    }
}
