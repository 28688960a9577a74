/*
 * Edits the user's business card: company, name, job, email and phone. initViews fills five fields
 * from the UserInfo singleton and takes a snapshot of their text, so hasChanges can later tell
 * whether leaving needs confirmation. Saving checks that every trimmed field is non-empty, then
 * the email format, then the phone format. submitCard then sends the values, and a success reply
 * writes them into SharedPreferences and UserInfo and finishes with RESULT_OK. Back key and
 * title-left both go through confirmExit, which finishes at once when nothing changed and
 * otherwise shows a confirm dialog; onClick's R.id.yes case finishes with RESULT_CANCELED.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.HashMap;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shown or dismissed by a failed save attempt. It is created in initViews, so onBackPressed
	 * and onClick depend on initViews having run.
	 */
	private Dialog noticeDialog;
	/**
	 * Created on the first confirmExit with unsaved edits and reused afterwards. It stays null
	 * until then, which is why onBackPressed checks for null.
	 */
	private Dialog permissionDialog;
	private EditText companyName;
	private EditText cardName;
	private EditText cardJob;
	private EditText cardEmail;
	private EditText cardPhone;
	/**
	 * Field text right after prefill, in the order company, name, job, email, phone. hasChanges
	 * compares against it index by index, so both arrays must keep this order.
	 */
	private String[] originalValues;

	/**
	 * Only message 100 is acted on: it shows the loading view and a long toast. Any other what
	 * value is ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				EditCardActivity.this.showLoading(true, -1);
				ToastUtils.showToast(EditCardActivity.this, R.string.loadingvoice, Toast.LENGTH_LONG);
				break;
			}
		}
	};

	private String getTrimmedText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the loaded layout.
	 */
	private void initViews() {
		setTitleTextNoColor(getString(R.string.edit_card), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightText(getString(R.string.save), true,
				R.drawable.bg_relevance_circle, 14, R.color.white, this);
		// Passes this activity as the click listener, so the dialog's clicks land in onClick.
		noticeDialog = CommonUtils2.showNoticeDialog(this,
				R.string.edit_card_notice, this);

		companyName = ((EditText) findViewById(R.id.company_name));
		cardName = ((EditText) findViewById(R.id.card_name));
		cardJob = ((EditText) findViewById(R.id.card_job));
		cardEmail = ((EditText) findViewById(R.id.card_email));
		cardPhone = ((EditText) findViewById(R.id.card_phone));

		// A null profile value becomes "", so the snapshot below and hasChanges never meet null.
		companyName.setText(UserInfo.getInstance().company == null ? "" 
				: UserInfo.getInstance().company);
		cardName.setText(UserInfo.getInstance().card_name == null ? ""
				: UserInfo.getInstance().card_name);
		cardJob.setText(UserInfo.getInstance().job == null ? "" 
				: UserInfo.getInstance().job);
		cardEmail.setText(UserInfo.getInstance().email == null ? ""
				: UserInfo.getInstance().email);
		cardPhone.setText(UserInfo.getInstance().tel == null ? "" 
				: UserInfo.getInstance().tel);

		// Taken after setText, so the snapshot holds exactly what the fields show. Editing a field
		// and then restoring the same text counts as unchanged.
		originalValues = new String[] { companyName.getText().toString(),
				cardName.getText().toString(), cardJob.getText().toString(),
				cardEmail.getText().toString(), cardPhone.getText().toString() };

		// Each jt view clears one field in onClick: jt1 to jt5 map to company, name, job, email
		// and phone.
		findViewById(R.id.jt1).setOnClickListener(this);
		findViewById(R.id.jt2).setOnClickListener(this);
		findViewById(R.id.jt3).setOnClickListener(this);
		findViewById(R.id.jt4).setOnClickListener(this);
		findViewById(R.id.jt5).setOnClickListener(this);
	}

	/**
	 * Makes the field focusable in touch mode before requesting focus, because requestFocus does
	 * nothing on a view that cannot take focus.
	 */
	private void requestFocusOn(EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
	}

	private boolean hasChanges() {
		boolean changed = false;
		String[] currentValues = { companyName.getText().toString(),
				cardName.getText().toString(), cardJob.getText().toString(),
				cardEmail.getText().toString(), cardPhone.getText().toString() };
		for (int index = 0; index < originalValues.length; index++) {
			if (!currentValues[index].equals(originalValues[index])) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	/**
	 * Sends an empty Intent as result data, so callers only get the result code.
	 */
	private void finishWithResult(int resultCode) {
		Intent intent = new Intent();
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * Trims before testing, so a field holding only spaces counts as empty. Returns false at the
	 * first empty field.
	 */
	private boolean allFieldsFilled() {
		boolean allFilled = false;
		String[] fieldValues = new String[] {
				getTrimmedText(companyName),
				getTrimmedText(cardName),
				getTrimmedText(cardJob),
				getTrimmedText(cardEmail),
				getTrimmedText(cardPhone)};
		for (int i = 0; i < fieldValues.length; i++) 
		{
			if (StringUtils.isEmpty(fieldValues[i])) {
				allFilled = false;
				return allFilled;
			}
		}
		allFilled = true;
		return allFilled;
	}

	/**
	 * Highlights only the first empty field in on-screen order and stops, so one field is marked
	 * per attempt.
	 */
	private void showEmptyFieldHint() {
		EditText[] fields = new EditText[] { 
				companyName,
				cardName,
				cardJob,
				cardEmail,
				cardPhone };
		for (EditText field : fields) {
			String value = field.getText().toString();
			if (StringUtils.isEmpty(value)) {
				new ErrorHighlighter(this).highlight(new View[] { field });
				break;
			}
		}
	}

	/**
	 * Values are trimmed once here. The same map feeds both the request and, on success, the local
	 * copies, so server and device get identical text.
	 */
	private void submitCard() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("company", companyName.getText().toString().trim());
		params.put("card_name", cardName.getText().toString().trim());
		params.put("job", cardJob.getText().toString().trim());
		params.put("email", cardEmail.getText().toString().trim());
		params.put("tel", cardPhone.getText().toString().trim());

		// ApiParams takes Object values, so the String map is copied into a new HashMap of that
		// type.
		new HttpRequester(this,
				true,
				ApiParams.updateUserInfoParams(new HashMap<String, Object>(params)),
				new ResponseParser(new TypeReference<Object>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results,
							int errorcode) {
						if (results != null) {
							// The reply carries a single entry whose key is the status code. Key 0
							// means success; for any other key, its value is shown as the error
							// text.
							int code = results.keyAt(0);
							Object result = results.get(code);
							if (code == 0) {
								try {
									// The parsed object is not used; this only checks that the
									// body is a JSON object. If it is not, the JSONException skips
									// saving and the screen stays open.
									new JSONObject(result.toString());
									SharedPreferences sp = ((App) getApplication())
											.getDefaultPreferences();
									SharedPreferences.Editor edit = sp.edit();

									// Keys are written exactly as shown, some with a "userinfo."
									// prefix and some without. Anything reading them back must use
									// the same strings.
									edit.putString("company", params.get("company"));
									edit.putString("userinfo.card_name",
											params.get("card_name"));
									edit.putString("job", params.get("job"));
									edit.putString("userinfo.email",
											params.get("email"));
									edit.putString("userinfo.tel",
											params.get("tel"));

									UserInfo.getInstance().company = params.get("company");
									UserInfo.getInstance().card_name = params
											.get("card_name");
									UserInfo.getInstance().job = params.get("job");
									UserInfo.getInstance().email = params.get("email");
									UserInfo.getInstance().tel = params.get("tel");

									// commit runs after UserInfo is updated, so memory and
									// preferences both hold the new values before the screen
									// closes.
									edit.commit();
									finishWithResult(RESULT_OK);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// result is cast to String, so a non-success entry is expected to
								// carry message text.
								ToastUtils.showTextToast(
										getApplicationContext(),
										(String) result, Toast.LENGTH_SHORT);
							}
						}
					}
				}, this).request(null);
	}

	/**
	 * With no edits it finishes at once with RESULT_CANCELED. Otherwise it shows the confirm
	 * dialog, skipping show() when the dialog is already open.
	 */
	private void confirmExit() {
		if (hasChanges()) {
			if (permissionDialog == null) {
				permissionDialog = DialogUtils.createConfirmDialog(this,
						R.string.updatecirgrouppermnotice, this, 2);
			}
			if (!permissionDialog.isShowing()) {
				permissionDialog.show();
			}
		} else {
			finishWithResult(RESULT_CANCELED);
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Checks the fields in order and requests focus on the first one for which
	 * isTouchOutsideEditText returns true. The event is always passed on to super, so normal touch
	 * handling still runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (ImageViewUtils.isTouchOutsideEditText(companyName, event)) {
			requestFocusOn(companyName);
		} else if (ImageViewUtils.isTouchOutsideEditText(cardName, event)) {
			requestFocusOn(cardName);
		} else if (ImageViewUtils.isTouchOutsideEditText(cardJob, event)) {
			requestFocusOn(cardJob);
		} else if (ImageViewUtils.isTouchOutsideEditText(cardEmail, event)) {
			requestFocusOn(cardEmail);
		} else if (ImageViewUtils.isTouchOutsideEditText(cardPhone, event)) {
			requestFocusOn(cardPhone);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A back press first closes whichever dialog is open. Only when none is open does it set
	 * RESULT_CANCELED and finish.
	 */
	@Override
	public void onBackPressed() {
		if (noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		} else if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		} else {
			finishWithResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View vw) {
		switch (vw.getId()) {
		case R.id.yes: {
			finishWithResult(RESULT_CANCELED);
			break;
		}
		case R.id.titleleft: {
			confirmExit();
			break;
		}
		case R.id.titleright: {
			// Checks run in order: empty fields, then email format, then phone format. The first
			// failure shows its toast or highlight and stops the save.
			if (allFieldsFilled()) {
				if (!CommonUtils2.isEmail(cardEmail.getText().toString()
						.trim())) {
					ToastUtils.showToast(this, R.string.email_format_notice,
							Toast.LENGTH_SHORT);
					new ErrorHighlighter(this)
							.highlight(new View[] { cardEmail });
				} else if (!CommonUtils2.isPhoneNumber(cardPhone.getText()
						.toString().trim())) {
					ToastUtils.showToast(this, R.string.phone_format_notice, Toast.LENGTH_SHORT);
					new ErrorHighlighter(this)
							.highlight(new View[] { cardPhone });
				} else {
					submitCard();
				}
			} else {
				// Each tap here toggles the notice dialog, and the first empty field is
				// highlighted either way.
				if (noticeDialog.isShowing()) {
					noticeDialog.dismiss();
				} else {
					noticeDialog.show();
				}
				showEmptyFieldHint();
			}
			break;
		}
		case R.id.jt1: {
			companyName.setText("");
			break;
		}
		case R.id.jt2: {
			cardName.setText("");
			break;
		}
		case R.id.jt3: {
			cardJob.setText("");
			break;
		}
		case R.id.jt4: {
			cardEmail.setText("");
			break;
		}
		case R.id.jt5: {
			cardPhone.setText("");
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcard_lay);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The back key goes through confirmExit instead of the superclass, so unsaved edits bring up
	 * the confirm dialog. false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		return false;
	}
}
