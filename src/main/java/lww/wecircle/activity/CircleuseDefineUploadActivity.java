package lww.wecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Adds a custom app (a name, a web address and an icon) to a circle's app grid ("circle_id"),
 * uploaded to /Hyhh/Apps/UploadCircleDefineApp for review; then DefineUploadSuccessActivity shows it
 * waiting, and this screen closes with RESULT_OK (CircleUseActivity reloads on request 120).
 */
public class CircleuseDefineUploadActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_SUCCESS = 5;
	private Dialog nameDialog;
	private Dialog urlDialog;
	private Dialog pickImageDialog;
	private Uri cropUri;
	private String appName;
	private String appUrl;
	private String iconPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circleusedefineupload);
		setTitleTextNoColor(getString(R.string.custom), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		nameDialog = DialogUtils.createAddUserNameDialog(this, this);
		urlDialog = DialogUtils.createAddUserUrlDialog(this, this);
		pickImageDialog = CommonUtils2.createPhotoPickDialog(this, -1, 1, 0, this);
		findViewById(R.id.define_name_rl).setOnClickListener(this);
		findViewById(R.id.define_url_rl).setOnClickListener(this);
		findViewById(R.id.define_icon_iv).setOnClickListener(this);
		findViewById(R.id.define_upload_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.define_name_rl:
			nameDialog.show();
			break;
		case R.id.define_url_rl:
			urlDialog.show();
			break;
		case R.id.define_icon_iv:
			pickImageDialog.show();
			break;
		case R.id.yes:
			appName = ((EditText) ((View) v.getParent()).findViewById(R.id.addusename_edt)).getText().toString().trim();
			((TextView) findViewById(R.id.define_name_tv)).setText(appName);
			nameDialog.dismiss();
			break;
		case R.id.yes_url:
			appUrl = ((EditText) ((View) v.getParent()).findViewById(R.id.adduseurl_edt)).getText().toString().trim();
			((TextView) findViewById(R.id.define_url_tv)).setText(appUrl);
			urlDialog.dismiss();
			break;
		case R.id.define_upload_btn:
			if (appName == null || appName.length() == 0) {
				ToastUtils.showTextToast(this, getString(R.string.define_name_empty), Toast.LENGTH_SHORT);
			} else if (appUrl == null || appUrl.length() == 0) {
				ToastUtils.showTextToast(this, getString(R.string.define_url_empty), Toast.LENGTH_SHORT);
			} else {
				upload();
			}
			break;
		}
	}

	private void upload() {
		showLoading(true, R.string.connecting);
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_id", getIntent().getStringExtra("circle_id")));
		vp.add(new BasicNameValuePair("app_name", appName));
		vp.add(new BasicNameValuePair("url", appUrl));
		if (iconPath != null) {
			vp.add(new BasicNameValuePair("image", iconPath));
		}
		new HttpRequester(this, vp, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object item, int type) {
				showLoading(false, R.string.connecting);
				if (item == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject((String) item);
					if ("0".equals(object.getString("code"))) {
						Intent intent = new Intent(CircleuseDefineUploadActivity.this, DefineUploadSuccessActivity.class);
						intent.putExtra("name", appName);
						intent.putExtra("icon", iconPath);
						intent.putExtra("is_upload", iconPath != null);
						intent.putExtra("add_time", System.currentTimeMillis() / 1000);
						startActivityForResult(intent, REQUEST_SUCCESS);
					} else {
						ToastUtils.showTextToast(CircleuseDefineUploadActivity.this, object.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Apps/UploadCircleDefineApp");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int width = ((App) getApplication()).getScreenWidth() / 4;
		switch (requestCode) {
		case MediaHelper.REQUEST_CAMERA:
			if (resultCode == Activity.RESULT_OK)
				cropUri = MediaHelper.startCropFromCamera(this, width, width, 1, 1);
			break;
		case MediaHelper.REQUEST_ALBUM:
			if (resultCode == Activity.RESULT_OK && data != null)
				cropUri = MediaHelper.startCropFromUri(this, data.getData(), width, width, 1, 1);
			break;
		case MediaHelper.REQUEST_CROP:
			if (data != null && resultCode == Activity.RESULT_OK && cropUri != null) {
				Bitmap bitmap = BitmapUtil.decodeUri(this, cropUri);
				String filename = System.currentTimeMillis() + ".jpg";
				iconPath = MediaHelper.photoCacheDir + filename;
				BitmapUtil.saveBitmap(MediaHelper.photoCacheDir, filename, bitmap, 90, true);
				((ImageView) findViewById(R.id.define_icon_iv)).setImageBitmap(bitmap);
			}
			break;
		case REQUEST_SUCCESS:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
