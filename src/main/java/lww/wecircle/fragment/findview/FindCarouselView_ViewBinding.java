/*
 * Fills FindCarouselView's pager, indicator row and wrapper fields from a view tree by id, and
 * clears them again on unbind. Each lookup throws when the id is missing or the view has another
 * type, so the layout and the fields must stay in step.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindCarouselView_ViewBinding<T extends FindCarouselView> implements Unbinder {
	protected T target;

	@UiThread
	public FindCarouselView_ViewBinding(T target, View source) {
		this.target = target;

		target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
		target.containerIndicator = Utils.findRequiredViewAsType(source, R.id.container_indicator, "field 'containerIndicator'", LinearLayout.class);
		target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		// Unbinding twice throws, since the first call already cleared target.
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.viewpager = null;
		target.containerIndicator = null;
		target.rl = null;

		this.target = null;
	}
}
