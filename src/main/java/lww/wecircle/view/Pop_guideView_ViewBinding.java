/*
 * Fills Pop_guideView's seven bound fields from a source view and clears them again on unbind.
 * Each lookup goes through ButterKnife's findRequiredViewAsType, which throws if the id is missing
 * from the source or the view is not of the expected class, and names the field in its message.
 * unbind nulls every field and the stored target, so a second unbind throws IllegalStateException.
 */
package lww.wecircle.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torvenex.nearby.R;

public class Pop_guideView_ViewBinding<T extends Pop_guideView> implements Unbinder {
    protected T target;

    @android.support.annotation.UiThread
    public Pop_guideView_ViewBinding(T target, View source) {
        this.target = target;
        target.popGuideContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pop_guide_content, "field 'popGuideContent'", TextView.class);
        target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.popGuideContentLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pop_guide_content_ll, "field 'popGuideContentLl'", FrameLayout.class);
        target.guideLeftIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.guide_left_iv, "field 'guideLeftIv'", ImageView.class);
        target.guideRightIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.guide_right_iv, "field 'guideRightIv'", ImageView.class);
        target.guideTopIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.guide_top_iv, "field 'guideTopIv'", ImageView.class);
        target.guideBottomIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.guide_bottom_iv, "field 'guideBottomIv'", ImageView.class);
    }
    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        // The target is read into a local before the null check, so the check and the clearing use
        // the same reference.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.popGuideContent = null;
        target.time = null;
        target.popGuideContentLl = null;
        target.guideLeftIv = null;
        target.guideRightIv = null;
        target.guideTopIv = null;
        target.guideBottomIv = null;
        // Dropping the target marks the binding as cleared for the check above.
        this.target = null;
    }
}
