/*
 * Uses the device location to open one of two screens. Tapping set_lei or check_lei records a
 * mode, disables that button and starts LocationHelper. When locationHandler gets message 0, it
 * re-enables the button. Mode 0 then opens SetlandmineActivity with the location string; mode 1
 * opens AroundHereMapList with the App's stored latitude and longitude.
 */
package lww.wecircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.LocationHelper;

public class LeiMainMenuActivity extends BaseActivity implements View.OnClickListener {

	private LocationHelper locationHelper;
	/**
	 * 0 means set, 1 means check; set in onClick before the location request and read when the
	 * result arrives.
	 */
	private int mode = 0;
	
	/**
	 * Built with no looper argument, so it uses the looper of the thread creating the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler locationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj must be a String for this cast; only mode 0 uses it.
				String local = (String) msg.obj;
				Intent intent;
				if (mode == 0) {
					findViewById(R.id.set_lei).setEnabled(true);
					intent = new Intent(LeiMainMenuActivity.this, SetlandmineActivity.class);
					intent.putExtra("location_str", local);
					startActivity(intent);
				} else if (mode == 1) {
					findViewById(R.id.check_lei).setEnabled(true);
					intent = new Intent(LeiMainMenuActivity.this, AroundHereMapList.class);
					// Mode 1 ignores the message payload and reads the coordinates stored on App.
					intent.putExtra("last_latitude", ((App) getApplication()).latitude);
					intent.putExtra("last_longitude", ((App) getApplication()).longitude);
					startActivity(intent);
				}
				break;
			}
		};
	};

	private void initViews() {
		setTitleTextNoColor(getString(R.string.here_say), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		locationHelper = new LocationHelper(LeiMainMenuActivity.this, locationHandler, 1);
		findViewById(R.id.set_lei).setOnClickListener(this);
		findViewById(R.id.check_lei).setOnClickListener(this);

		findViewById(R.id.my_set_lei).setOnClickListener(this);
		findViewById(R.id.my_check_lei).setOnClickListener(this);

	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.set_lei:
			mode = 0;
			locationHelper.start();
			// The button stays disabled until a message 0 arrives for this mode.
			findViewById(R.id.set_lei).setEnabled(false);
			break;
		case R.id.check_lei:
			mode = 1;
			locationHelper.start();
			findViewById(R.id.check_lei).setEnabled(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leimainmenu);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationHelper is non-null here because onCreate always builds it through initViews.
		locationHelper.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
	}
}
