/*
 * Binds six views of a FamilyActivity instance to its fields from a source view when constructed,
 * and clears them again on unbind. The constructor looks up each id with Butterknife's required
 * lookup, so the activity's fields are set only if every view is found with the expected type.
 * unbind nulls the same six fields and then the stored target, which makes the object single-use.
 */
package lww.wecircle.fragment.findact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.XListView;

public class FamilyActivity_ViewBinding<T extends FamilyActivity> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread, and the target keeps these references until unbind is called.
     */
    @UiThread
    public FamilyActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.inputSearchEdittext = Utils.findRequiredViewAsType(source, R.id.input_search_edittext, "field 'inputSearchEdittext'", EditText.class);
        target.deleteInput = Utils.findRequiredViewAsType(source, R.id.delete_input, "field 'deleteInput'", TextView.class);
        target.circlechatAddmemberLlEdt = Utils.findRequiredViewAsType(source, R.id.circlechat_addmember_ll_edt, "field 'circlechatAddmemberLlEdt'", LinearLayout.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", XListView.class);
        target.noone = Utils.findRequiredViewAsType(source, R.id.noone, "field 'noone'", TextView.class);
        target.flFriendsTitle = Utils.findRequiredViewAsType(source, R.id.fl_friends_title, "field 'flFriendsTitle'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call finds the target already null and throws, so callers must unbind
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.inputSearchEdittext = null;
        target.deleteInput = null;
        target.circlechatAddmemberLlEdt = null;
        target.listview = null;
        target.noone = null;
        target.flFriendsTitle = null;

        // Clearing the target last is what arms the guard above, and it drops this object's
        // reference to the activity.
        this.target = null;
    }
}
