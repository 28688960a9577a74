/*
 * Assigns FindFeatureView's five tile layouts and its image view from a view tree by id, then
 * nulls all six fields on unbind. Each lookup throws if the id is missing or the view is not of
 * the expected type, so the layout must provide every one of them.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindFeatureView_ViewBinding<T extends FindFeatureView> implements Unbinder {
	protected T target;

	@UiThread
	public FindFeatureView_ViewBinding(T target, View source) {
		this.target = target;

		target.findHotLl = Utils.findRequiredViewAsType(source, R.id.find_hot_ll, "field 'findHotLl'", LinearLayout.class);
		target.findActiveLl = Utils.findRequiredViewAsType(source, R.id.find_active_ll, "field 'findActiveLl'", LinearLayout.class);
		target.findNearbyLl = Utils.findRequiredViewAsType(source, R.id.find_nearby_ll, "field 'findNearbyLl'", LinearLayout.class);
		target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
		target.findVoteLl = Utils.findRequiredViewAsType(source, R.id.find_vote_ll, "field 'findVoteLl'", LinearLayout.class);
		target.findQuesLl = Utils.findRequiredViewAsType(source, R.id.find_ques_ll, "field 'findQuesLl'", LinearLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		// Calling unbind a second time throws, because the first call cleared target. Only the
		// field references are dropped; the views themselves are left in place.
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.findHotLl = null;
		target.findActiveLl = null;
		target.findNearbyLl = null;
		target.imageView = null;
		target.findVoteLl = null;
		target.findQuesLl = null;

		this.target = null;
	}
}
