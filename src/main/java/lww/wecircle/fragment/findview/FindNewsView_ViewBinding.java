/*
 * Fills and clears the widget fields of a FindNewsView by view id.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

import lww.wecircle.view.MyRecyclerView;

public class FindNewsView_ViewBinding<T extends FindNewsView> implements Unbinder {
    protected T target;

    /**
     * Each of the four ids must exist in source with the given type, or ButterKnife throws naming
     * the field. lvNews is taken as MyRecyclerView, which FindNewsView then sizes and configures.
     */
    @UiThread
    public FindNewsView_ViewBinding(T target, View source) {
        this.target = target;

        target.tvFindNewsBar = Utils.findRequiredViewAsType(source, R.id.tv_find_news_bar, "field 'tvFindNewsBar'", TextView.class);
        target.lvNews = Utils.findRequiredViewAsType(source, R.id.lv_news, "field 'lvNews'", MyRecyclerView.class);
        target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
        target.rlFindNews = Utils.findRequiredViewAsType(source, R.id.rl_find_news, "field 'rlFindNews'", RelativeLayout.class);
    }

    /**
     * Nulls all four fields and then target, so a second unbind throws IllegalStateException
     * instead of silently doing nothing.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvFindNewsBar = null;
        target.lvNews = null;
        target.moreNewscir = null;
        target.rlFindNews = null;

        this.target = null;
    }
}
