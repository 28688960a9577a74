/*
 * Assigns FindFamilyView's more link and list fields from a view tree by id, and sets them back to
 * null on unbind. Each lookup throws if the view is absent or of another type.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindFamilyView_ViewBinding<T extends FindFamilyView> implements Unbinder {
	protected T target;

	@UiThread
	public FindFamilyView_ViewBinding(T target, View source) {
		this.target = target;

		target.moreNewscir = Utils.findRequiredViewAsType(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
		target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		// A second unbind throws because target is already null.
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.moreNewscir = null;
		target.listview = null;

		this.target = null;
	}
}
