/*
 * Runs the full-screen intro pager: a ScrollLayout of pages with a row of dot indicators, ending
 * in a swipe that opens the login screen. initViews ties each dot to its page index and sizes the
 * guide images against the shorter screen side, using a 640-wide design as the scale base. The
 * ScrollLayout calls onIndexSelected, which highlights the current dot and records whether the
 * last page is showing. dispatchTouchEvent uses that flag to catch a leftward swipe on the last
 * page. Releasing the menu, back or home key calls finishAllActivities instead of the default key
 * handling.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.view.IndexSelectListener;
import lww.wecircle.view.ScrollLayout;

public class GuidesActivity extends BaseActivity implements View.OnClickListener, IndexSelectListener {

	private ScrollLayout scrollLayout;
	private ImageView pointViews[];
	/**
	 * True while the last page is showing; set in onIndexSelected and read by dispatchTouchEvent.
	 */
	private boolean atLastPage;
	private float touchDownX;
	/**
	 * The design canvas the guide images were drawn for; only the width is used, as the divisor
	 * when scaling.
	 */
	private final int designWidth = 640;
	private final int designHeight = 1136;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature and fullscreen flags are set before super.onCreate and setContentView,
		// because a window feature must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guides);

		initViews();
	}

	private void initViews() {
		setTitleBarVisible(false);

		scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		scrollLayout.setPageListener(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layPoint);
		int len = layout.getChildCount();
		// One dot per child of layPoint; each dot's tag holds its index, which onClick reads back.
		pointViews = new ImageView[len];

		for (int i = 0; i < pointViews.length; i++) {
			pointViews[i] = (ImageView) layout.getChildAt(i);
			pointViews[i].setOnClickListener(this);
			pointViews[i].setTag(i);
		}
		
		BitmapUtil.getResourceSize(this, R.drawable.guides11);
		BitmapUtil.getResourceSize(this, R.drawable.guides21);
		BitmapUtil.getResourceSize(this, R.drawable.guides31);
		
		int[] img12Size = BitmapUtil.getResourceSize(this, R.drawable.guides12);
		int[] img22Size = BitmapUtil.getResourceSize(this, R.drawable.guides22);
		int[] img32Size = BitmapUtil.getResourceSize(this, R.drawable.guides32);
		
		ImageView img11 = (ImageView) findViewById(R.id.guides11);
		ImageView img12 = (ImageView) findViewById(R.id.guides12);
		ImageView img21 = (ImageView) findViewById(R.id.guides21);
		ImageView img22 = (ImageView) findViewById(R.id.guides22);
		ImageView img31 = (ImageView) findViewById(R.id.guides31);
		ImageView img32 = (ImageView) findViewById(R.id.guides32);
		
		//full scale to width
		FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) img11.getLayoutParams();
		FrameLayout.LayoutParams params12 = (FrameLayout.LayoutParams) img12.getLayoutParams();
		FrameLayout.LayoutParams params21 = (FrameLayout.LayoutParams) img21.getLayoutParams();
		FrameLayout.LayoutParams params22 = (FrameLayout.LayoutParams) img22.getLayoutParams();
		FrameLayout.LayoutParams params31= (FrameLayout.LayoutParams) img31.getLayoutParams();
		FrameLayout.LayoutParams params32 = (FrameLayout.LayoutParams) img32.getLayoutParams();
		
		int minScreenSide = ((App) this.getApplication()).getMinScreenSide();
		int maxScreenSide = ((App) this.getApplication()).getMaxScreenSide();
		// The background images span the shorter screen side in width, and their height is left to
		// the layout.
		params11.width = minScreenSide;
		
		params21.width = minScreenSide;
		
		params31.width = minScreenSide;
		
		// The overlay images keep their design proportions scaled to the screen. On a 1080 px
		// side, a 320x200 image becomes 1080*320/640 = 540 by 1080*200/640 = 337 px. Its top
		// margin is a tenth of the longer side and its right margin a fiftieth of the shorter.
		params12.width = minScreenSide * img12Size[0] / designWidth;
		params12.height = minScreenSide * img12Size[1] / designWidth;
		params12.setMargins(0, maxScreenSide/10, minScreenSide / 50, 0);
		
		params22.width = minScreenSide * img22Size[0] / designWidth;
		params22.height = minScreenSide * img22Size[1] / designWidth;
		params22.setMargins(0, maxScreenSide/10, minScreenSide / 50, 0);
		
		params32.width = minScreenSide * img32Size[0] / designWidth;
		params32.height = minScreenSide * img32Size[1] / designWidth;
		params32.setMargins(0, maxScreenSide/10, minScreenSide / 50, 0);
	}

	/**
	 * Passes the stored user name, nickname and avatar to LoginActivity, then finishes so that
	 * back does not return to the intro.
	 */
	private void openLoginPage() {
		Intent intent = new Intent(this, LoginActivity.class);
		UserInfo userInfo = UserInfo.getInstance();
		intent.putExtra("mobile", userInfo.user_name);
		intent.putExtra("name", userInfo.nick_name);
		intent.putExtra("avatar", userInfo.avatar);
		
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before the last page, every touch passes straight through to the pager.
		if (!atLastPage) {
			return super.dispatchTouchEvent(ev);
		}
		else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The down position is kept so that the up event can measure horizontal
					// travel.
					touchDownX = ev.getX();
					break;
				case MotionEvent.ACTION_UP:
					// A rightward move still goes to the pager, so the user can page back from the
					// last page.
					if (ev.getX() > touchDownX) {
						return super.dispatchTouchEvent(ev);
					}

					// Leftward travel of more than 10 px opens login; a down at 500 and an up at
					// 480 gives -20. The event then still falls through to the pager below.
					if (ev.getX() - touchDownX < -10) {
						openLoginPage();
					}
					else {
						return super.dispatchTouchEvent(ev);
					}
					break;
			}

			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void onIndexSelected(int index) {
		// The last page is the ScrollLayout's final child; the dots are then recoloured so that
		// only the selected index is white.
		atLastPage = (index == scrollLayout.getChildCount() - 1);
		for (int i = 0, len = pointViews.length; i < len; i++) {
			if (index == i) {
				pointViews[i].setImageResource(R.drawable.point_white);
			}
			else {
				pointViews[i].setImageResource(R.drawable.point_black);
			}
		}
		if (atLastPage) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layPoint);
			layout.setVisibility(View.VISIBLE);
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layPoint);
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the dot's index, set in initViews.
		int pos = Integer.parseInt(v.getTag().toString());
		scrollLayout.snapToPage(pos);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false after finishAllActivities reports these key releases as not consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			this.finishAllActivities();
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
