/*
 * Edits the user's nickname and avatar within one circle. initViews reads circleid, circlename,
 * nickname and avatar from the Intent extras and shows them. Tapping the avatar toggles a photo
 * dialog; the camera or album result is cropped to a square, saved as a JPEG under
 * MediaHelper.photoDir and marked as changed. Confirming posts the nickname to ChangeCircleCard,
 * plus the new image path only when the avatar changed. On code "0" it broadcasts
 * "has_changed_head" with the new values and finishes with RESULT_OK.
 */
package lww.wecircle.activity;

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
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCircleCardActivity extends BaseActivity implements View.OnClickListener {
	private EditText nicknameInput;
	private TextView clearNicknameButton;
	String circleId = "";
	/**
	 * Decides whether submitChanges sends the image and what myavatar carries in the broadcast. It
	 * is set only after a crop is decoded and saved.
	 */
	private boolean avatarChanged = false;
	private Dialog headDialog;
	/**
	 * Output of the crop started from the camera or album result. The crop result is decoded from
	 * it, so it must still be set when REQUEST_CROP arrives.
	 */
	Uri imageUri;
	/**
	 * Holds the avatar address passed in at first, and the locally saved file path after a crop.
	 */
	String avatarUrl;
	String nickname;

	private void initViews() {
		setTitleTextNoColor(getString(R.string.circlenamecard), 9);
		setTitleLeftIcon(R.drawable.cancel_s, true, this);
		setTitleRightDrawableLeft(R.drawable.confirm_s, R.string.confirm, true, this);
		this.circleId = this.getIntent().getExtras().getString("circleid");
		String mCicleName = this.getIntent().getExtras().getString("circlename");
		this.nickname = this.getIntent().getExtras().getString("nickname");
		this.avatarUrl = this.getIntent().getExtras().getString("avatar");
		clearNicknameButton = ((TextView) findViewById(R.id.cancle_inputnickname));
		this.clearNicknameButton.setOnClickListener(this);
		this.nicknameInput = ((EditText) findViewById(R.id.nickname));
		this.nicknameInput.setText(this.nickname);
		ImageView headImage = (ImageView) findViewById(R.id.imgHead);
		// The tag keeps the avatar address as passed in, before "mid_" is removed below.
		headImage.setTag(avatarUrl);

		// Needs a non-null avatar extra. Every "mid_" is removed, so ".../mid_a.jpg" loads
		// ".../a.jpg".
		if (avatarUrl.contains("mid_")) {
			avatarUrl = avatarUrl.replace("mid_", "");
		}

		WquanImageLoader.getInstance().displayUniversalImage(avatarUrl,
				(ImageView) findViewById(R.id.imgHead), R.drawable.user60_60,
				false, null);
		((TextView) findViewById(R.id.txtTips)).setText(String.format(
				getString(R.string.circleauth_description), mCicleName));
		// The dialog gets this activity as its click listener.
		headDialog = CommonUtils2.showPhotoLargeDialog(this, R.string.edit_head, 1, 0, this);
		findViewById(R.id.imgHead).setOnClickListener(this);
	}

	private void submitChanges() {
		String niname = this.nicknameInput.getText().toString();

		// Only the exact empty string is rejected. The text is not trimmed, so spaces are sent as
		// typed.
		if (niname.equals("")) {
			ToastUtils.showToast(this, R.string.empty_input_circlename, Toast.LENGTH_SHORT);
		} else {
			String url = App.BASE_URL + "/Hyhh/Circles/ChangeCircleCard";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", EditCircleCardActivity.this.circleId));
			params.add(new BasicNameValuePair("nick_name", niname));

			if (this.avatarChanged) {
				params.add(new BasicNameValuePair("image", this.avatarUrl));
			}

			new HttpRequester(this, params, true, true, new ObjectIntCallback() {
						@Override
						public void onItemEvent(Object response, int errorCode) {
							try {
								if (response != null) {
									JSONObject json = new JSONObject(
											(String) response);
									String code = json.getString("code");

									if (code != null && code.equals("0")) {
										Intent intent = new Intent();
										// An empty myavatar tells receivers the avatar did not
										// change. niname carries the field's current text.
										intent.setAction("has_changed_head");

										if (avatarChanged) {
											intent.putExtra("myavatar", avatarUrl);
										} else {
											intent.putExtra("myavatar", "");
										}

										intent.putExtra("niname", nicknameInput.getText().toString());
										EditCircleCardActivity.this.sendBroadcast(intent);
										ToastUtils.showToast(EditCircleCardActivity.this, R.string.mod_circlecard_suss, Toast.LENGTH_SHORT);
										EditCircleCardActivity.this.setResult(RESULT_OK);
										EditCircleCardActivity.this.finish();
									} else {
										String message = json.getString("msg");
										ToastUtils.showTextToast(EditCircleCardActivity.this, message, Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, this).request(url);
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// photo taken with the camera
		case MediaHelper.REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// The crop size is four fifths of the shorter screen side with a 1:1 ratio, so a
				// 1080-pixel side gives 864 by 864.
				this.imageUri = MediaHelper.startCropFromCamera(this, ((App) this.getApplication()).getMinScreenSide() * 4 / 5,
						((App) this.getApplication()).getMinScreenSide() * 4 / 5, 1, 1);
			}
			break;
		// image picked from the phone
		case MediaHelper.REQUEST_ALBUM:
			if ((resultCode == RESULT_OK) && (data != null)) {
				this.imageUri = MediaHelper.startCropFromUri(this, data.getData(), ((App) this.getApplication()).getMinScreenSide() * 4 / 5,
						((App) this.getApplication()).getMinScreenSide() * 4 / 5, 1, 1);
			}
			break;
		// cropped image
		case MediaHelper.REQUEST_CROP:
			// A crop without data returns before super.onActivityResult is called.
			if (data != null) {
				if ((resultCode == RESULT_OK) && (this.imageUri != null)) {
					Bitmap bitmap = BitmapUtil.decodeUri(this, this.imageUri);

					// An image that cannot be decoded shows the default head and leaves
					// avatarChanged as it was.
					if (bitmap == null) {
						((ImageView) this.findViewById(R.id.imgHead)).setImageResource(R.drawable.info_head);
						break;
					}

					// The file name comes from the current time in milliseconds, so each crop
					// writes a new file.
					String path = System.currentTimeMillis() + ".jpg";
					((ImageView) this.findViewById(R.id.imgHead)).setImageBitmap(BitmapUtil.roundCorners(bitmap, 0xFF000000, 0.0F));
					BitmapUtil.saveBitmap(MediaHelper.photoDir, path, bitmap, 90, true);
					// avatarUrl now points to the local file, which is what submitChanges sends as
					// image.
					this.avatarUrl = MediaHelper.photoDir + path;
					this.avatarChanged = true;
				}
			} else {
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			submitChanges();
			break;
		case R.id.imgHead:
			// Each tap on the avatar toggles the photo dialog.
			if (headDialog.isShowing()) {
				headDialog.dismiss();
			} else {
				headDialog.show();
			}
			break;
		case R.id.cancle_inputnickname:
			this.nicknameInput.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclecard);
		initViews();
		hideActionButton();
	}
}
