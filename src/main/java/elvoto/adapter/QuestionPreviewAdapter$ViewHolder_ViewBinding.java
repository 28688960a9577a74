/*
 * Binds the question_ll layout found in a view to a ViewHolder's questionLl and nulls it again on
 * unbind, which may run only once.
 */
package elvoto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class QuestionPreviewAdapter$ViewHolder_ViewBinding<T extends QuestionPreviewAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public QuestionPreviewAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.questionLl = Utils.findRequiredViewAsType(source, R.id.question_ll, "field \'questionLl\'", LinearLayout.class);
    }

    /**
     * CallSuper requires any subclass binding that clears more fields to also call this, so target
     * is released and the second-call check still holds.
     */
    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionLl = null;
    }
}
