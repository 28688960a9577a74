package lww.wecircle.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.utils.QRCodeUtil;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.WquanImageLoader;

/**
 * A circle's QR code, opened from the circle feed's action menu (CircleNewsActivity.openQrCode).
 * The code holds the link that CommonUtils2.handleUrl reads back after a scan: "#1#user id" for the
 * friends circle (model 2), "#circle id#user id" for any other circle (model 1).
 */
public class RQCodeCircleActivity extends BaseActivity implements OnClickListener {

	private static final String QR_LINK = "http://d.circle-site.example";

	private String circleId;
	private int model;

	private void initViews() {
		circleId = getIntent().getExtras().getString("circleid");
		model = getIntent().getExtras().getInt("model");
		String circleName = getIntent().getExtras().getString("circlename");
		String circleKey = getIntent().getExtras().getString("circle_key");
		String coverUrl = getIntent().getExtras().getString("signnature_image");

		setTitleTextNoColor(getString(R.string.rqcode_circle_title), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		WquanImageLoader.getInstance().loadGlideImage((ImageView) findViewById(R.id.rqcode_cover), coverUrl,
				R.drawable.topbar_bg, false);
		((TextView) findViewById(R.id.rqcode_name)).setText(model == 2 ? UserInfo.getInstance().nick_name : circleName);
		((TextView) findViewById(R.id.rqcode_key)).setText(model == 2 ? "" : circleKey);

		// The friends circle shows the user's own code; any other circle carries the inviting user.
		String contents = model == 2 ? QR_LINK + "#1#" + UserInfo.getInstance().user_id
				: QR_LINK + "#" + circleId + "#" + UserInfo.getInstance().user_id;
		try {
			Bitmap qr = new QRCodeUtil().encodeString(contents, App.getInstance().getMinScreenSide() * 2 / 3);
			((ImageView) findViewById(R.id.rqcode_image)).setImageBitmap(qr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rqcode_circle);
		initViews();
		hideActionButton();
	}
}
