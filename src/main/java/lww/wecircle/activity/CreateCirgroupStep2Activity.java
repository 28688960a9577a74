/*
 * Collects a name, a description, tags and a cropped cover image for a new child circle, then
 * hands the name and description back to the caller as the activity result. onCreate inflates the
 * layout, and initViews wires the title bar, the two text fields with their live counters, and the
 * tag and image pickers. onActivityResult carries the image from the camera or album through the
 * cropper to decoding and saving. It also stores the tags returned by the tag list screen in
 * fields that onClick sends back to that screen next time. The go button needs a non-blank name
 * before it finishes.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;

public class CreateCirgroupStep2Activity extends BaseActivity implements View.OnClickListener {
	private EditText circleNameEdit;
	private EditText circleDescEdit;
	/**
	 * These limits feed only the remaining-characters counters below, which show the limit minus
	 * the current length.
	 */
	private int circleNameMaxLen = 15;
	private int circleDescMaxLen = 300;
	private TextView clearCircleNameBtn;
	private TextView circleNameLeftNum;
	private TextView clearCircleDescBtn;
	private TextView circleDescLeftNum;
	private String industrySign, interestSign;
	/**
	 * The tag codes start at -1 before any tag has come back from the tag list screen, and they
	 * are sent back to that screen with the tag names.
	 */
	private int industrySignCode = -1, interestSignCode = -1;
	/**
	 * Set when a crop is launched and checked when REQUEST_CROP returns, so a crop result is
	 * handled only once this field has been set.
	 */
	Uri cropUri;
	private Dialog pickImageDialog;
	public static final int REQUEST_CIRCLE_LIMIT = 101;
	/**
	 * Holds the cache path of the saved cover image after a successful crop.
	 */
	private String signImagePath;
	
	private void initViews() {
		setTitleTextNoColor(getString(R.string.build_child_cir), 9);
		setTitleLeftIcon(R.drawable.title_back,true,this);
		// The dialog is built once here and shown from onClick when the cover image view is
		// clicked.
		pickImageDialog = CommonUtils2.createPhotoPickDialog(this, -1, 1, 0, this);
		clearCircleNameBtn = (TextView)findViewById(R.id.cancle_inputcirclename);
		circleNameLeftNum = (TextView)findViewById(R.id.circlename_leftnum);
		// Both counters start at the full limit, such as 15 for the name, because the fields are
		// still empty here.
		circleNameLeftNum.setText(String.format(getString(R.string.can_input_num), circleNameMaxLen));
		clearCircleNameBtn.setOnClickListener(this);
		circleNameEdit = ((EditText)findViewById(R.id.circlename));
		circleNameEdit.addTextChangedListener(circleNameWatcher);
		clearCircleDescBtn = ((TextView)findViewById(R.id.cancle_inputdesc));
		circleDescLeftNum = ((TextView)findViewById(R.id.circledesc_leftnum));
		circleDescLeftNum.setText(String.format(getString(R.string.can_input_num), circleDescMaxLen));
		clearCircleDescBtn.setOnClickListener(this);
		circleDescEdit = ((EditText)findViewById(R.id.circledesc));
		circleDescEdit.addTextChangedListener(circleDescWatcher);
		findViewById(R.id.btn_go).setOnClickListener(this);
		// 选择标签
		findViewById(R.id.selcirsign).setOnClickListener(this);
		findViewById(R.id.sel_cirgroup_ll).setOnClickListener(this);
		// Sizes the header image to the full screen width with a 30:75 height ratio in integer
		// math, so a 1080 px screen gives 1080*30/75 = 432 px.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.step2_image).getLayoutParams();
		lp.width = ((App)getApplication()).getScreenWidth();
		lp.height = (lp.width * 30)/75;
		onViewsCreated();
	}


	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Ends the activity with the given result code, and the caller reads the name and description
	 * from the extras "circlename" and "circledesc".
	 */
	public void finishWithResult(int ret) {
		Intent localIntent = new Intent();
		// Only Activity.RESULT_OK carries the text extras; any other code returns
		// an empty intent.
		if (ret == Activity.RESULT_OK) {
			localIntent.putExtra("circlename", this.circleNameEdit.getText().toString());
			localIntent.putExtra("circledesc", this.circleDescEdit.getText().toString());
		}
		setResult(ret, localIntent);
		finish();
	}

	/**
	 * Dispatches on the request code; camera and album results each start a crop, whose result
	 * comes back here as REQUEST_CROP.
	 */
	protected void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		switch (paramInt1) {
		// The crop is requested at screen width by half that,
		// with aspect 2:1, so a 1080 px screen asks for 1080x540.
		case MediaHelper.REQUEST_CAMERA:// 调用相机拍照
			if (paramInt2 == Activity.RESULT_OK)
				cropUri = MediaHelper.startCropFromCamera(this, 
						((App)getApplication()).getScreenWidth(), 
						((App)getApplication()).getScreenWidth()/2, 2, 1);
			 break;
		case MediaHelper.REQUEST_ALBUM://从相册选择
			// The album case also needs a non-null intent, because the picked image URI comes from
			// its data.
			if ((paramInt2 == Activity.RESULT_OK) && (paramIntent != null)) {
				cropUri = MediaHelper.startCropFromUri(
						this, paramIntent.getData(), 
						((App)getApplication()).getScreenWidth(), 
						((App)getApplication()).getScreenWidth()/2, 2, 1);
			}
			break;
		case MediaHelper.REQUEST_CROP://裁剪图片
		// Decodes the cropped image and writes it as a JPEG at quality 90 under photoCacheDir,
		// named from the current time in milliseconds plus ".jpg". It then shows the image in the
		// cover view.
		if ((paramIntent != null) && (paramInt2 == Activity.RESULT_OK) && 	cropUri != null) {
			Bitmap localBitmap = 
					BitmapUtil.decodeUri(this, cropUri);
			String filename = System.currentTimeMillis()+".jpg";
			 signImagePath = MediaHelper.photoCacheDir+filename;
			BitmapUtil.saveBitmap(MediaHelper.photoCacheDir,filename,localBitmap,90,true);
			((ImageView)findViewById(R.id.signnature_image)).setImageBitmap(localBitmap);
		}
		break;
		case REQUEST_CIRCLE_LIMIT:
			// Any result code other than R.layout.editcirclelimit closes this screen as well.
			if(paramInt2 != R.layout.editcirclelimit)finish();
		break;
		// This is the reply from the tag list screen that onClick starts with request code 102.
		case 102:
			// On RESULT_OK the extras are read with no null check, so that reply must carry them.
			// The label joins the two tag names with "、" only when both are present: "A" and "B"
			// give "A、B", a single tag shows alone, and no tags give an empty label.
			if (paramInt2 == Activity.RESULT_OK) {
				industrySign = paramIntent.getExtras().getString("sel_hy_sign");
				interestSign = paramIntent.getExtras().getString("sel_xq_sign");
				industrySignCode = paramIntent.getExtras().getInt("sel_hy_sign_code");
				interestSignCode = paramIntent.getExtras().getInt("sel_xq_sign_code");
				((TextView)findViewById(R.id.cirsign)).setText(((industrySign != null)?industrySign:"")+((industrySign!=null&&interestSign!=null)?"、":"")+((interestSign != null)?interestSign:""));
			}
			break;
		}
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_go:
			// The name is trimmed before the check, so a name of only spaces shows the hint toast
			// and the screen stays open.
			if (this.circleNameEdit.getText().toString().trim().length() == 0) {
				ToastUtils.showTextToast(this, getString(R.string.create_circle_input_norm), Toast.LENGTH_LONG);
				return;
			}
			finishWithResult(Activity.RESULT_OK);
			break;
		case R.id.titleleft:
			// The back arrow returns RESULT_CANCELED, which carries no extras.
			finishWithResult(Activity.RESULT_CANCELED);
			break;
		case R.id.cancle_inputcirclename:
			circleNameEdit.setText("");
			break;
		case R.id.cancle_inputdesc:
			circleDescEdit.setText("");
			break;
		case R.id.selcirsign:
			// Sends the current tags and codes so the tag screen receives the existing choice, and
			// the answer comes back under request code 102.
			Intent intent = new Intent(this, CirsignlistActivity.class);
			intent.putExtra("sel_hy_sign", industrySign);
			intent.putExtra("sel_xq_sign", interestSign);
			intent.putExtra("sel_hy_sign_code", industrySignCode);
			intent.putExtra("sel_xq_sign_code", interestSignCode);
			startActivityForResult(intent, 102);
			break;
		case R.id.signnature_image:
			pickImageDialog.show();
			break;
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.createcirgroupstep2);
		// initViews must run after setContentView, because it looks up views in this layout.
		initViews();
	}

	/**
	 * The watchers are assigned when the activity is constructed, so they already exist when
	 * initViews attaches them.
	 */
	private TextWatcher circleNameWatcher = new TextWatcher() {
		public void afterTextChanged(Editable paramEditable) {
			// Shows the clear button only while the field has text, then recomputes the counter,
			// so typing "abcd" into the name leaves 15 - 4 = 11.
			if (paramEditable.toString().length() > 0)
				clearCircleNameBtn.setVisibility(View.VISIBLE);
			else
				clearCircleNameBtn.setVisibility(View.GONE);
			circleNameLeftNum.setText(String.format(getString(R.string.can_input_num),
					Integer.valueOf(circleNameMaxLen - paramEditable.toString().length())));
		}

		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}

		public void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}
	};

	private TextWatcher circleDescWatcher = new TextWatcher() {
		public void afterTextChanged(Editable paramEditable) {
			// Same logic as the name watcher with the 300-character limit, so a 20-character
			// description shows 280 left.
			if (paramEditable.toString().length() > 0)
				clearCircleDescBtn.setVisibility(View.VISIBLE);
			else
				clearCircleDescBtn.setVisibility(View.GONE);
			circleDescLeftNum.setText(String.format(getString(R.string.can_input_num),
					Integer.valueOf(circleDescMaxLen - paramEditable.toString().length())));
		}

		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}

		public void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}
	};
}
