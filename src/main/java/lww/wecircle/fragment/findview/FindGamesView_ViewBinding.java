/*
 * Assigns FindGamesView's title text, game list and container fields from a view tree by id, and
 * nulls them on unbind. Each lookup throws when the id is missing or the view has a different
 * type.
 */
package lww.wecircle.fragment.findview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindGamesView_ViewBinding<T extends FindGamesView> implements Unbinder {
	protected T target;

	@UiThread
	public FindGamesView_ViewBinding(T target, View source) {
		this.target = target;

		target.tvFindGamesBar = Utils.findRequiredViewAsType(source, R.id.tv_find_games_bar, "field 'tvFindGamesBar'", TextView.class);
		target.mGamesLv = Utils.findRequiredViewAsType(source, R.id.lv_games, "field 'mGamesLv'", RecyclerView.class);
		target.rlFindGames = Utils.findRequiredViewAsType(source, R.id.rl_find_games, "field 'rlFindGames'", RelativeLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		// A repeated unbind throws IllegalStateException, since the first call cleared target.
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.tvFindGamesBar = null;
		target.mGamesLv = null;
		target.rlFindGames = null;

		this.target = null;
	}
}
