/*
 * Connects the search screen's annotated view fields to its inflated layout and later releases
 * them. The constructor looks up each id in the source view and assigns the result to the matching
 * field on the target activity; unbind sets the same fields back to null. The activity's other
 * state, such as the header lists and adapters, is not touched here and is built by the activity
 * after binding.
 */
package lww.wecircle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenex.nearby.R;

import lww.wecircle.view.SearchBar;
import lww.wecircle.view.XListView;

/**
 * Binds view fields on the target from the source layout; each lookup throws if the id is missing
 * or has the wrong type.
 */
public class MutiSearchActivity_ViewBinding<T extends MutiSearchActivity> implements Unbinder {
    /**
     * Holds the activity being bound; it becomes null after unbind, which is how a repeated unbind
     * is detected.
     */
    protected T target;

    @UiThread
    public MutiSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups run in this order, so if one id is missing the exception stops here with earlier
        // fields already assigned and later ones still unset.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
        target.mainSearchCir = Utils.findRequiredViewAsType(source, R.id.main_search_cir, "field 'mainSearchCir'", TextView.class);
        target.mainSearchUser = Utils.findRequiredViewAsType(source, R.id.main_search_user, "field 'mainSearchUser'", TextView.class);
        target.mainSearchNews = Utils.findRequiredViewAsType(source, R.id.main_search_news, "field 'mainSearchNews'", TextView.class);
        target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
        target.searchFl = Utils.findRequiredViewAsType(source, R.id.search_fl, "field 'searchFl'", FrameLayout.class);
        target.lvMycircle = Utils.findRequiredViewAsType(source, R.id.lv_mycircle, "field 'lvMycircle'", PullToRefreshExpandableListView.class);
        target.lvMycircleFl = Utils.findRequiredViewAsType(source, R.id.lv_mycircle_fl, "field 'lvMycircleFl'", FrameLayout.class);
        target.allsearchLv = Utils.findRequiredViewAsType(source, R.id.allsearch_lv, "field 'allsearchLv'", XListView.class);
        target.allsearchFl = Utils.findRequiredViewAsType(source, R.id.allsearch_fl, "field 'allsearchFl'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field assigned in the constructor is cleared here, so adding a bound view needs a
        // matching line in both places.
        target.back = null;
        target.searchBar = null;
        target.mainSearchCir = null;
        target.mainSearchUser = null;
        target.mainSearchNews = null;
        target.searchLl = null;
        target.searchFl = null;
        target.lvMycircle = null;
        target.lvMycircleFl = null;
        target.allsearchLv = null;
        target.allsearchFl = null;

        // Dropping the target reference lets the activity be collected and marks the binding as
        // cleared.
        this.target = null;
    }
}
