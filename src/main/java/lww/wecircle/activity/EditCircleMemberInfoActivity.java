/*
 * Lets a circle member edit their card in one circle: avatar, nickname and sex. The values passed
 * in the launching intent are drawn into a header view that sits in an otherwise empty list.
 * Tapping a header row opens the avatar source dialog or a child screen, and results come back
 * through onActivityResult. That method updates the header and then sends the change through
 * updateCircleAvatar or updateMemberInfo. The header text views hold the current nickname and sex,
 * and updateMemberInfo and returnResult read their displayed text back into codes. returnResult
 * hands the final values to the caller when the title back button or the back key is used.
 */
package lww.wecircle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.dateselector.animation.widget.DateSelector;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCircleMemberInfoActivity extends BaseActivity implements
		View.OnClickListener, DateSelector.OnDateSelectListener, XListView.XListViewListener {
	private String circleId;
	private String userId;
	private XListView memberListView;
	private View headerView;
	private TextView nicknameView;
	private TextView sexView;
	private Dialog editAvatarDialog;
	private DateSelector dateSelector;
	/**
	 * Avatar sent back to the caller as new_avatar. It starts as the avatar extra and is replaced
	 * by the local file path only after the server accepts an upload.
	 */
	private String avatarUrl;
	private ImageView avatarView;
	/**
	 * Output URI of the crop started from a camera or album result, read back when the
	 * REQUEST_CROP result arrives.
	 */
	private Uri cropImageUri;
	/**
	 * Page 1 with page size 10; loadMemberInfo sends these values as page and pagesize.
	 */
	private UrlReqPaginationParam paginationParam;
	/**
	 * Values taken from the intent extras in onCreate and used to fill the header.
	 */
	String sex, nickName, birth, avatar;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_member_info);
		setTitleBackground(getResources().getColor(R.color.welcome), 2);
		setTitleTextFromRes(R.string.input_circle_identity);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// circle_id and user_id identify the member card that the requests below change.
		circleId = getIntent().getExtras().getString("circle_id");
		userId = getIntent().getExtras().getString("user_id");
		paginationParam = new UrlReqPaginationParam(1,
				10, true, false, 0);
		editAvatarDialog = CommonUtils2.showPhotoLargeDialog(this,
				R.string.edit_head, 1, 0, this);
		memberListView = (XListView) findViewById(R.id.lv_edit_member_info);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.view_edit_member_info, null);
		nicknameView = (TextView) headerView
				.findViewById(R.id.tv_edit_member_info_nickname);
		sexView = (TextView) headerView
				.findViewById(R.id.tv_edit_member_info_sex);
		avatarView = (ImageView) headerView
				.findViewById(R.id.iv_edit_member_info_photo);

		memberListView.addHeaderView(headerView);
		// The adapter reports zero rows, so the list shows nothing but the header view added just
		// above.
		memberListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 0;
			}
		});
		// Both pull gestures are turned off and the footer is hidden, leaving the static header as
		// the whole visible content.
		memberListView.setCacheColorHint(0);
		memberListView.setPullRefreshEnable(false);
		memberListView.setPullLoadEnable(false);
		memberListView.getXListViewFooter().setVisibility(View.GONE);
		avatar = getIntent().getExtras().getString("avatar");
		nickName = getIntent().getExtras().getString("nick_name");
		sex = getIntent().getExtras().getString("sex");
		birth = getIntent().getExtras().getString("birth");
		// The screen is filled from the extras alone; onCreate makes no server request.
		showMemberInfo(avatar, nickName, sex, birth);

	}

	/**
	 * Binds the values into the header and attaches the three row click listeners, and does
	 * nothing if the header is null. Sex "2" shows R.string.femail and every other value,
	 * including "" and "0", shows R.string.man; the icon is hot_male for "1" and hot_female
	 * otherwise.
	 */
	private void showMemberInfo(String avatar, String nickName, String sex,
			String birth) {
		if (headerView != null) {
			avatarUrl = avatar;
			headerView.findViewById(R.id.rl_edit_member_info_photo)
					.setOnClickListener(this);
			headerView.findViewById(R.id.rl_edit_member_info_nickname)
					.setOnClickListener(this);
			headerView.findViewById(R.id.rl_edit_member_info_sex)
					.setOnClickListener(this);
			WquanImageLoader.getInstance().displayUniversalImage(avatar, avatarView,
					R.drawable.user60_60, true, null);
			avatarView.setTag(avatar);
			nicknameView.setText(nickName);
			sexView.setText("2".equals(sex) ? R.string.femail : R.string.man);
			sexView.setCompoundDrawablesWithIntrinsicBounds(
					"1".equals(sex) ? R.drawable.hot_male
							: R.drawable.hot_female, 0, 0, 0);
		}
	}

	/**
	 * Fetches the member card and redraws the header through showMemberInfo; stopRefresh runs on
	 * every reply. On code "0" both data and its circle_user_info field are JSON-encoded strings,
	 * so each is parsed again. birth and sex default to "" when absent, while a missing avatar or
	 * nick_name throws and is only printed. Any other code shows msg for 2000 ms and closes the
	 * screen.
	 */
	private void loadMemberInfo(String circleId, String userId,
			UrlReqPaginationParam paginationParam) {
		StringBuffer url = new StringBuffer(App.BASE_URL);
		url.append("/Hyhh/CirclesInfo/GetCircleMemagerInfo");
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_id", circleId));
		vp.add(new BasicNameValuePair("user_id", userId));
		vp.add(new BasicNameValuePair("page", String.valueOf(paginationParam
				.getCurrentpage())));
		vp.add(new BasicNameValuePair("pagesize", String.valueOf(paginationParam
				.getPagesize())));
		HttpRequester request = new HttpRequester(this, vp, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object item, int type) {
						memberListView.stopRefresh();
						if (item != null) {
							try {
								JSONObject object = new JSONObject(
										(String) item);
								String state = object.getString("code");
								String msg = object.getString("msg");
								if (state.equals("0")) {
									String data = object.getString("data");
									String userInfoString = new JSONObject(data)
											.getString("circle_user_info");
									JSONObject memberInfoObj = new JSONObject(
											userInfoString);

									String birth = memberInfoObj.has("birth") ? memberInfoObj
											.getString("birth") : "";
									String avatar = memberInfoObj
											.getString("avatar");
									String sex = memberInfoObj.has("sex") ? memberInfoObj
											.getString("sex") : "";
									String nickName = memberInfoObj
											.getString("nick_name");
									showMemberInfo(avatar, nickName, sex, birth);
								} else {
									ToastUtils.showTextToast(
											EditCircleMemberInfoActivity.this,
											msg, 2000);
									EditCircleMemberInfoActivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(url.toString());
	}

	/**
	 * Camera and album results start a crop, the crop result saves and uploads the image, and
	 * codes 220 and 221 come back from the nickname and sex screens opened in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnData) {
		switch (requestCode) {
		case MediaHelper.REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// The crop is square at 4/5 of the shorter screen side with aspect 1:1; for a 1080
				// px side that is 1080*4/5 = 864 px each way.
				cropImageUri = MediaHelper
						.startCropFromCamera(
								this,
								(((App) getApplication()).getMinScreenSide() * 4 / 5),
								(((App) getApplication()).getMinScreenSide() * 4 / 5),
								1, 1);
			}
			break;
		case MediaHelper.REQUEST_ALBUM:
			if (resultCode == RESULT_OK && imageReturnData != null) {
				cropImageUri = MediaHelper
						.startCropFromUri(
								this,
								imageReturnData.getData(),
								(((App) getApplication()).getMinScreenSide() * 4 / 5),
								(((App) getApplication()).getMinScreenSide() * 4 / 5),
								1, 1);

			}
			break;
		case MediaHelper.REQUEST_CROP:
			// A crop result without data returns at once, before super.onActivityResult is
			// reached.
			if (imageReturnData == null) {
				return;
			}
			if (resultCode == RESULT_OK && cropImageUri != null) {
				Bitmap cropped = BitmapUtil.decodeUri(this, cropImageUri);
				if (cropped == null) {
					((ImageView) findViewById(R.id.m_head))
							.setImageResource(R.drawable.info_head);
					break;
				}
				// The file is named by the current time in milliseconds inside
				// MediaHelper.photoDir, and that full path is what gets uploaded.
				String filename = System.currentTimeMillis() + ".jpg";
				// The preview is set before the upload reply arrives, so it shows the new image
				// whatever the server answers.
				avatarView.setImageBitmap(BitmapUtil.roundCorners(cropped,
						Color.BLACK, 0F));
				BitmapUtil.saveBitmap(MediaHelper.photoDir, filename, cropped,
						90, true);
				updateCircleAvatar(MediaHelper.photoDir + filename);
			}
			break;
		case 220:
			if (resultCode == RESULT_OK) {
				// Only a non-empty name that differs from the displayed one triggers an update.
				// The text must be set first because updateMemberInfo reads it from nicknameView.
				String nickname = imageReturnData.getExtras().getString(
						"content");
				if (nickname != null && nickname.length() > 0) {
					if (!nickname.equals(nicknameView.getText().toString())) {
						nicknameView.setText(nickname);
						updateMemberInfo();
					}
				}
			}
			break;
		case 221:
			if (resultCode == RESULT_OK) {
				String sex = imageReturnData.getStringExtra("sex");
				// Maps the returned code to display text: "1" and "2" give the two strings, "0"
				// gives "" and anything else null. Both "" and null fail the length check, so only
				// "1" or "2" that differ from the current text update the view and the server.
				String sexString = null;
				if ("1".equals(sex)) {
					sexString = getString(R.string.man);
				}
				if ("2".equals(sex)) {
					sexString = getString(R.string.femail);
				}
				if ("0".equals(sex)) {
					sexString = "";
				}
				if (sexString != null && sexString.length() > 0) {
					if (!sexString.equals(sexView.getText().toString())) {
						sexView.setText(sexString);
						sexView.setCompoundDrawablesWithIntrinsicBounds(
								"1".equals(sex) ? R.drawable.hot_male
										: R.drawable.hot_female, 0, 0, 0);
						updateMemberInfo();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, imageReturnData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The result is set before finish so the caller receives the edited values.
		case R.id.titleleft:
			returnResult();
			finish();
			break;
		case R.id.rl_edit_member_info_photo:
			// Tapping the photo row toggles the avatar source dialog created in onCreate.
			if (editAvatarDialog.isShowing()) {
				editAvatarDialog.dismiss();
			} else {
				editAvatarDialog.show();
			}
			break;
		case R.id.rl_edit_member_info_nickname:
			Intent intent = new Intent(this, UserInfoUpdateNameActivity.class);
			intent.putExtra("name", nicknameView.getText().toString());
			intent.putExtra("title", getResources().getString(R.string.updatecirname));
			intent.putExtra("mode", 1);
			// Request code 220 routes this screen's result to the nickname case in
			// onActivityResult; 221 below does the same for sex.
			startActivityForResult(intent, 220);
			break;
		case R.id.rl_edit_member_info_sex:
			Intent intent2 = new Intent(this, UserInfoUpdateSexActivity.class);
			// Sends the displayed sex text, not a code, to the sex screen.
			intent2.putExtra("sex", sexView.getText().toString());
			startActivityForResult(intent2, 221);
			break;
		}
	}

	/**
	 * Uploads the saved crop path to ChangeCircleCard and sends nothing for an empty path. On code
	 * "0" the path becomes avatarUrl and a has_changed_head broadcast with model 2 goes out. That
	 * broadcast carries the path as myavatar when the callback type is 0 and "" otherwise; any
	 * other code toasts msg.
	 */
	private void updateCircleAvatar(final String filename) {
		if (!TextUtils.isEmpty(filename)) {
			String updateUrl = App.BASE_URL + "/Hyhh/Circles/ChangeCircleCard";
			List<NameValuePair> vp = new ArrayList<NameValuePair>();
			vp.add(new BasicNameValuePair("circle_id", circleId));
			vp.add(new BasicNameValuePair("image", filename));

			HttpRequester request = new HttpRequester(this, vp, true, true,
					new ObjectIntCallback() {
						@Override
						public void onItemEvent(Object item, int type) {
							try {
								if (item != null) {
									JSONObject object = new JSONObject(
											(String) item);
									String ret = object.getString("code");
									String msg = object.getString("msg");
									if (ret != null && ret.equals("0")) {
										avatarUrl = filename;
										Intent data = new Intent();
										data.setAction("has_changed_head");
										if (type == 0) {
											data.putExtra("myavatar", filename);
										} else {
											data.putExtra("myavatar",
													"");
										}
										data.putExtra("model", 2);
										EditCircleMemberInfoActivity.this
												.sendBroadcast(data);
										ToastUtils
												.showToast(
														EditCircleMemberInfoActivity.this,
														R.string.action_suess,
														0);
									} else {
										ToastUtils.showTextToast(
												EditCircleMemberInfoActivity.this,
												msg, Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, this);
			request.request(updateUrl);
		}
	}
	

	/**
	 * Builds the caller's result from what the header shows. The sex text is turned back into "2"
	 * or "1", and text that matches neither string leaves the sex extra out.
	 */
	private void returnResult() {
		Intent data = new Intent();
		data.putExtra("new_avatar", avatarUrl);
		data.putExtra("mc_name_tv", nicknameView.getText().toString());
		String sex = sexView.getText().toString();
		String sexValue = null;
		if (getResources().getString(R.string.femail).equals(sex)) {
			sexValue = "2";
		}else if (getResources().getString(R.string.man).equals(sex)) {
			sexValue = "1";
		}
		if (sexValue != null) {
			data.putExtra("sex", sexValue);
		}
		setResult(RESULT_OK, data);
	}

	/**
	 * Sends the displayed nickname and sex to ChangeCircleCard. The sex text becomes "1" or "2",
	 * an empty view becomes "0", and any other text is sent unchanged. Birth is not in the
	 * request, so onDateSelected only resends the current nickname and sex.
	 */
	private void updateMemberInfo() {
		String sex = sexView.getText().toString();
		if (getString(R.string.man).equals(sex)) {
			sex = "1";
		}
		if (getString(R.string.femail).equals(sex)) {
			sex = "2";
		}
		if ("".equals(sex)) {
			sex = "0";
		}
		String nickname = nicknameView.getText().toString();
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		String updateUrl = App.BASE_URL + "/Hyhh/Circles/ChangeCircleCard";
		vp.add(new BasicNameValuePair("sex", sex));
		vp.add(new BasicNameValuePair("circle_id", circleId));
		vp.add(new BasicNameValuePair("user_id", userId));
		vp.add(new BasicNameValuePair("nick_name", nickname));
		HttpRequester request = new HttpRequester(this, vp, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object item, int type) {
						if (item != null) {
							try {
								JSONObject object = new JSONObject(
										(String) item);
								String ret = object.getString("code");
								String msg = object.getString("msg");
								if (ret != null && ret.equals("0")) {
									ToastUtils
											.showToast(
													EditCircleMemberInfoActivity.this,
													R.string.action_suess,
													0);
								} else {
									ToastUtils
											.showTextToast(
													EditCircleMemberInfoActivity.this,
													msg,
													0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(updateUrl);
	}

	@Override
	public void onRefresh2() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onDateSelected(String year) {
		updateMemberInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before the default key handling runs, so it is in place when the
		// screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
		}
		return super.onKeyDown(keyCode, event);
	}
}
