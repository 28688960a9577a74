package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One app of a circle's app grid (CircleUseActivity): its icon, name and description, and a button
 * that switches it off ("type" "on": the app is in use) or on ("off" / "no_on") for the circle
 * ("circle_id", app "id") through /Hyhh/Apps/SetCircleAppState. A change closes it with RESULT_OK so
 * the grid reloads.
 */
public class CircleUseSetActivity extends BaseActivity implements View.OnClickListener {

	private String appId;
	private String circleId;
	private boolean isOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circleuseset);
		appId = getIntent().getStringExtra("id");
		circleId = getIntent().getStringExtra("circle_id");
		isOn = "on".equals(getIntent().getStringExtra("type"));
		setTitleTextNoColor(getIntent().getStringExtra("name"), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.app_name_tv)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.app_desc_tv)).setText(getIntent().getStringExtra("desc"));
		WquanImageLoader.getInstance().loadGlideImage((ImageView) findViewById(R.id.app_icon_iv),
				getIntent().getStringExtra("pic"), R.drawable.default_circle_logo, false);
		Button switchButton = (Button) findViewById(R.id.app_switch_btn);
		switchButton.setText(isOn ? R.string.circleuse_close : R.string.circleuse_open);
		switchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.app_switch_btn:
			setAppState(isOn ? 0 : 1);
			break;
		}
	}

	private void setAppState(int state) {
		showLoading(true, R.string.connecting);
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_id", circleId));
		vp.add(new BasicNameValuePair("app_id", appId));
		vp.add(new BasicNameValuePair("state", String.valueOf(state)));
		new HttpRequester(this, vp, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object item, int type) {
				showLoading(false, R.string.connecting);
				if (item == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject((String) item);
					ToastUtils.showTextToast(CircleUseSetActivity.this, object.getString("msg"), Toast.LENGTH_SHORT);
					if ("0".equals(object.getString("code"))) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Apps/SetCircleAppState");
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
