/*
 * Keeps two pause flags for a RecyclerView list across instance-state saves. onSaveInstanceState
 * writes them under fixed keys and onRestoreInstanceState reads them back. Subclasses share
 * listView and both flags.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public class AbsListViewBaseActivity extends BaseActivity {

	protected static final String PAUSE_ON_SCROLL_KEY = "STATE_PAUSE_ON_SCROLL";
	protected static final String PAUSE_ON_FLING_KEY = "STATE_PAUSE_ON_FLING";

	protected RecyclerView listView;

	/**
	 * Both flags start true and are only changed by a restore or by subclasses.
	 */
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;

	private void onRefresh2() {
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// A bundle without the key falls back to true, so a missing entry leaves pausing on.
		pauseOnScroll = state.getBoolean(PAUSE_ON_SCROLL_KEY, true);
		pauseOnFling = state.getBoolean(PAUSE_ON_FLING_KEY, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh2();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PAUSE_ON_SCROLL_KEY, pauseOnScroll);
		outState.putBoolean(PAUSE_ON_FLING_KEY, pauseOnFling);
	}
}
