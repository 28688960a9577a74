/*
 * Activity for viewing and editing the signed-in user's avatar, nickname and sex. onCreate fills
 * the views from the UserInfo singleton. Clicks open a photo dialog, a large-image viewer, or edit
 * screens whose results come back through onActivityResult. Camera (2) and gallery (3) results
 * start a crop whose output URI is kept in photoUri and read when the crop result (4) arrives, so
 * 2 or 3 must come before 4. Every accepted change goes through updateUserInfo; a successful reply
 * updates preferences and UserInfo, sends a broadcast and sets dataChanged, which picks the result
 * code given when the screen is left.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.FileUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class PersionInfoSettingActivity extends BaseActivity implements
		OnClickListener {
	private ImageView headImageView;
	private TextView nameTextView;
	private TextView sexTextView;
	private String sex;
	/**
	 * Set only after a successful server update; leaving by back or the title button reports
	 * RESULT_OK when true, otherwise RESULT_CANCELED.
	 */
	private boolean dataChanged = false;
	private Dialog headDialog;
	/**
	 * Crop output URI returned by MediaHelper for request codes 2 and 3 and decoded for request
	 * code 4; stays null if no crop was started in this instance.
	 */
	Uri photoUri;
	/**
	 * Message 100 shows the loading indicator plus a long toast; every other code is ignored.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showLoading(true, -1);
				ToastUtils.showToast(PersionInfoSettingActivity.this,
						R.string.loadingvoice, Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends one key/value pair to the server. mode selects which local copy is refreshed: 1
	 * avatar, 2 nick_name, 4 sex; any other mode only broadcasts. For modes 2 and 4 the stored
	 * value is the caller's value, while mode 1 stores the avatar path from the response.
	 */
	private void updateUserInfo(String key, final String value, final int mode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		HttpRequester updateRequester = new HttpRequester(this, true,
				ApiParams.updateUserInfoParams(params), new ResponseParser(
						new TypeReference<Object>() {
						}.getType()), new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> data,
							int requestCode) {
						if (data != null) {
							// The first key of the SparseArray is the result code: 0 means success
							// and the value is the response body; otherwise the value is cast to
							// String and shown as the error text.
							int code = data.keyAt(0);
							Object obj = data.get(code);
							if (code == 0) {
								dataChanged = true;
								try {
									JSONObject jobj = new JSONObject(obj
											.toString());
									// Every mode reads "avatar" here. If the key is missing, the
									// JSONException goes to the catch, so nothing is saved or
									// broadcast, though dataChanged is already true.
									String avterPath = jobj.getString("avatar");

									SharedPreferences.Editor editor = ((App) getApplication())
											.getDefaultPreferences().edit();
									switch (mode) {
									case 1:
										if (!avterPath.contains("mid_")) {
											String tempPath1 = avterPath
													.substring(
															0,
															avterPath
																	.lastIndexOf("/") + 1);
											String tempPath2 = avterPath
													.substring(avterPath
															.lastIndexOf("/") + 1);
											String newPath = tempPath1
													+ "mid_" + tempPath2;
											avterPath = newPath;
											editor.putString("avatar",
													newPath);
											UserInfo.getInstance().avatar = newPath;
										} else {
											editor.putString("avatar",
													avterPath);
											UserInfo.getInstance().avatar = avterPath;
										}
										break;
									case 2:
										editor.putString("nick_name",
												value);
										UserInfo.getInstance().nick_name = value;
										break;
									case 4:
										editor.putString("sex", value);
										UserInfo.getInstance().sex = value;

										break;

									default:
										break;
									}
									// commit writes synchronously, so the preferences are stored
									// before listeners get the broadcast.
									editor.commit();
									// 发送广播
									Intent intent = new Intent();
									intent.setAction("has_changed_head");
									// Carries the mid_ path for mode 1 and the raw server path for
									// the other modes, together with the nickname currently on
									// screen.
									intent.putExtra("myavatar", avterPath);
									intent.putExtra("model", 1);
									intent.putExtra("niname", nameTextView
											.getText().toString());
									sendBroadcast(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								ToastUtils.showTextToast(
										getApplicationContext(),
										(String) obj,
										Toast.LENGTH_SHORT);
							}
						}
					}
				}, this);
		updateRequester.request(null);
	}

	private void initViews() {
		setTitleTextNoColor(getString(R.string.persioninfo_setting),
				9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		// Built once and reused; the top row toggles it and the back key closes it first.
		headDialog = CommonUtils2.showPhotoLargeDialog(this,
				R.string.edit_head, 1, 0, this);

		headImageView = (ImageView) findViewById(R.id.persioninfo_head);
		// The tag holds the path shown by the large-image viewer; after a crop it is replaced by
		// MediaHelper.headPhotoPath.
		headImageView.setTag(UserInfo.getInstance().avatar);
		WquanImageLoader.getInstance().displayUniversalImage(
				UserInfo.getInstance().avatar, headImageView,
				R.drawable.user60_60, true, null);

		nameTextView = (TextView) findViewById(R.id.name_tv);
		nameTextView.setText(UserInfo.getInstance().nick_name!=null?UserInfo.getInstance().nick_name:"");

		sex = UserInfo.getInstance().sex;

		sexTextView = (TextView) findViewById(R.id.sex_tv);

		// "1" shows male and "2" shows female; any other value, including null, leaves the label
		// as the layout set it.
		if (sex != null && sex.equals("1")) {
			sexTextView.setText(getString(R.string.man));
			sexTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.hot_male, 0, 0, 0);
		} else if (sex != null && sex.equals("2")) {
			sexTextView.setText(getString(R.string.femail));
			sexTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.hot_female, 0, 0, 0);
		}

		bindClickListeners();

	}

	private void bindClickListeners() {
		headImageView.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.persioninfo_top))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.persioninfo_name))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.persioninfo_sex))
				.setOnClickListener(this);
	}

	private void finishWithResult(int result) {
		setResult(result, new Intent());
		finish();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				// Camera capture finished. The crop square's side is 4/5 of the shorter screen
				// side (1080 gives 864), at aspect ratio 1:1.
				photoUri = MediaHelper.startCropFromCamera(this, ((App)getApplication()).getMinScreenSide() * 4 / 5, ((App)getApplication()).getMinScreenSide() * 4 / 5, 1, 1);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK && data != null) {

				// Gallery pick; the chosen image's URI from data.getData() is the crop source.
				photoUri = MediaHelper.startCropFromUri(this, data.getData(), ((App)getApplication()).getMinScreenSide() * 4 / 5, ((App)getApplication()).getMinScreenSide() * 4 / 5,1, 1);
			}
			break;
		case 4:
			if (data != null) {

				if (resultCode == RESULT_OK) {
					if (photoUri!=null) {
						Bitmap bitmap = BitmapUtil.decodeUri(this, photoUri);
						if (bitmap == null) {
							headImageView.setImageResource(R.drawable.user60_60);
						} else {
							// Only the displayed copy is rounded and scaled to 0.75; the
							// unmodified decoded bitmap is what gets saved at JPEG quality 90.
							headImageView
									.setImageBitmap(BitmapUtil
											.scaleBitmap(
													BitmapUtil.roundCorners(
															bitmap,
															Color.BLACK, 0),
													0.75f, 0.75f));
							
							// Writes head.jpg into photoDir, then MediaHelper.headPhotoPath is
							// sent under the key "image" with mode 1.
							BitmapUtil.saveBitmap(MediaHelper.photoDir, "head.jpg", bitmap, 90, true);
							headImageView.setTag(MediaHelper.headPhotoPath);
							// 更新头像
							updateUserInfo("image", MediaHelper.headPhotoPath, 1);
						}
					 }
				}
			} else {
				// no crop result data: leave without passing the result on
				return;
			}
			break;

		case 220:
			// Mode 1 is the nickname edit started from onClick. Mode 2 does
			// nothing.
			if (RESULT_OK == resultCode) {
				// The edit screen returns the text in "content" and echoes back the mode it was
				// started with.
				String result = data.getExtras().getString("content");
				int mode = data.getExtras().getInt("mode");
				switch (mode) {
				case 2:
					break;
				case 1:
					nameTextView.setText(result);
					updateUserInfo("nick_name", result, 2);
					break;
				}
			}
			break;
		case 221:
			// Empty or null sex leaves everything unchanged. A value other than "1" or "2" is
			// still sent, but the label is not updated.
			String result = data.getExtras().getString("sex");
			if (result != null && result.length() > 0) {
				sex = result;
				if (result.equals("1")) {
					// 更新性别
					sexTextView.setText(getString(R.string.man));
					sexTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.hot_male, 0, 0, 0);

				} else if (result.equals("2")) {
					// 更新性别
					sexTextView.setText(getString(R.string.femail));
					sexTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.hot_female, 0, 0, 0);

				}
				updateUserInfo("sex", sex, 4);
			}

			break;
		default:
			break;
		}
		// Reached for every request code except a crop result with no data, which returns before
		// this call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes the photo dialog first; only a second press leaves the screen.
		if (headDialog.isShowing()) {
			headDialog.dismiss();
		} else {
			// finishWithResult has already called finish before super.onBackPressed runs.
			finishWithResult(dataChanged ? RESULT_OK : RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finishWithResult(dataChanged ? RESULT_OK : RESULT_CANCELED);
			break;
		case R.id.persioninfo_top:
			if (headDialog.isShowing()) {
				headDialog.dismiss();
			} else {
				headDialog.show();
			}
			break;
		case R.id.persioninfo_head:
			ArrayList<String> mPicList = new ArrayList<String>();
			// The tag is the current avatar path, or the local head photo path after a crop.
			mPicList.add((String) v.getTag());
			Intent intent2 = new Intent(this,
					LookLargeImageActivity.class);
			intent2.putExtra("begin_show_id", 0);
			intent2.putExtra("imagepath", mPicList);
			intent2.putExtra("model", 2);
			startActivity(intent2);
			break;
		case R.id.persioninfo_name:

			Intent intent = new Intent(this,
					UserInfoUpdateNameActivity.class);
			intent.putExtra("name",nameTextView.getText().toString());
			intent.putExtra("title",
					getResources().getString(R.string.updatename));
			// Mode 1 is what the 220 handler treats as a nickname change.
			intent.putExtra("mode", 1);
			startActivityForResult(intent,
					220);

			break;

		case R.id.persioninfo_sex:
			Intent intent2sex = new Intent(this,
					UserInfoUpdateSexActivity.class);
			// The current sex is passed along and may be null.
			intent2sex.putExtra("sex", sex);
			startActivityForResult(intent2sex,
					221);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persioninfosetting);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		// Deletes the local head photo file when the activity is destroyed.
		FileUtils2.deleteFile(MediaHelper.headPhotoPath);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the dataChanged result, and the method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(dataChanged ? RESULT_OK : RESULT_CANCELED);
		}

		return false;
	}
}
