/*
 * Shows a circle's permission type as three mutually exclusive check boxes (public, protect,
 * private) and, when the caller allows it, lets the user change and save it. initViews reads
 * circle_id, anhao, can_modify and circle_permission from the Intent extras. applyPermission then
 * either wires the rows and boxes for editing or locks the screen to the current type. Saving a
 * private type first asks for confirmation, and a protect type needs a save code of 4 to 12
 * characters. submitChanges posts to UpdateCircleInfo and, on code "0", returns the chosen
 * permission (plus the save code for protect) to the caller.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.CirgroupInfoActivity.CirGroupType;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCirGroupTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox publicCheckBox;
	private CheckBox protectCheckBox;
	private CheckBox privateCheckBox;
	private TextView saveCodeTag;
	private EditText saveCodeInput;
	private Dialog confirmDialog;
	/**
	 * Current permission value. selectedPermission overwrites it from the check boxes, and
	 * finishWithResult reports it.
	 */
	private String permission;
	private String saveCode;
	/**
	 * A value of 1 makes the screen editable. Any other value, including 0 when the extra is
	 * missing, shows the screen read-only.
	 */
	private int canModify;
	private String circleId;

	/**
	 * Attached to the boxes. A tap toggles the box first, then this sets it back through
	 * checkPermissionOption, so tapping a checked box leaves it checked and exactly one stays
	 * selected.
	 */
	View.OnClickListener typeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			checkPermissionOption(view.getId());
		}
	};

	/**
	 * Protect_Type and Protect_Type2 both select the protect row. A value matching none of the
	 * types leaves every box unchecked.
	 */
	private void applyPermission(int canModify, String permission) {
		if (canModify == 1) {
			View publicTypeItem = findViewById(R.id.public_type_rl);
			View protectTypeItem = findViewById(R.id.protect_type_rl);
			View privateTypeItem = findViewById(R.id.private_type_rl);

			publicTypeItem.setOnClickListener(this);
			protectTypeItem.setOnClickListener(this);
			privateTypeItem.setOnClickListener(this);

			publicCheckBox.setOnClickListener(typeClickListener);
			protectCheckBox.setOnClickListener(typeClickListener);
			privateCheckBox.setOnClickListener(typeClickListener);

			if (CirgroupInfoActivity.CirGroupType.Public_Type.getValue()
					.equals(permission)) {
				checkPermissionOption(R.id.public_type_rl);
			} else if (CirgroupInfoActivity.CirGroupType.Protect_Type
					.getValue().equals(permission)
					|| CirgroupInfoActivity.CirGroupType.Protect_Type2
							.getValue().equals(permission)) {
				checkPermissionOption(R.id.protect_type_rl);
			} else if (CirgroupInfoActivity.CirGroupType.Private_Type
					.getValue().equals(permission)) {
				checkPermissionOption(R.id.private_type_rl);
			}
		} else {
			// In read-only mode the current type's box is checked but disabled and the other two
			// are hidden, so no change is possible. The save-code row stays hidden because
			// canModify is not 1.
			if (CirgroupInfoActivity.CirGroupType.Public_Type.getValue()
					.equals(permission)) {
				publicCheckBox.setEnabled(false);
				checkPermissionOption(R.id.public_type_rl);
				protectCheckBox.setVisibility(View.INVISIBLE);
				privateCheckBox.setVisibility(View.INVISIBLE);
			} else if (CirgroupInfoActivity.CirGroupType.Protect_Type
					.getValue().equals(permission)
					|| CirgroupInfoActivity.CirGroupType.Protect_Type2
							.getValue().equals(permission)) {
				publicCheckBox.setVisibility(View.INVISIBLE);
				protectCheckBox.setEnabled(false);
				checkPermissionOption(R.id.protect_type_rl);
				privateCheckBox.setVisibility(View.INVISIBLE);
			} else if (CirgroupInfoActivity.CirGroupType.Private_Type
					.getValue().equals(permission)) {
				publicCheckBox.setVisibility(View.INVISIBLE);
				protectCheckBox.setVisibility(View.INVISIBLE);
				privateCheckBox.setEnabled(false);
				checkPermissionOption(R.id.private_type_rl);
			}
		}
	}

	private void initViews() {
		// getExtras() must return a Bundle here, since every read goes through it.
		circleId = getIntent().getExtras().getString("circle_id");
		saveCode = getIntent().getExtras().getString("anhao");
		canModify = getIntent().getExtras().getInt("can_modify");
		permission = getIntent().getExtras().getString("circle_permission");
		setTitleTextNoColor(
				getResources().getString(
						canModify == 1 ? R.string.set_cirgroup_type
								: R.string.cirgroup_type), 10);
		setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
		// The save button is shown only when canModify is 1.
		setTitleRightTextVisible(getString(R.string.save), canModify == 1,
				this);

		publicCheckBox = ((CheckBox) findViewById(R.id.cirgroup_type_public_cbox));
		protectCheckBox = ((CheckBox) findViewById(R.id.cirgroup_type_protect_cbox));
		privateCheckBox = ((CheckBox) findViewById(R.id.cirgroup_type_private_cbox));
		saveCodeTag = (TextView) findViewById(R.id.savecode_tag);
		saveCodeInput = (EditText) findViewById(R.id.savecode_et);
		// Fills in the save code before applyPermission, so it is already present when the protect
		// row makes the input visible.
		saveCodeInput.setText(this.saveCode);
		applyPermission(canModify, permission);
	}

	/**
	 * canSubmit calls selectedPermission, which also updates the permission field before the
	 * request is built.
	 */
	private void submitChanges() {
		if (canSubmit()) {
			showLoading(true, R.string.connecting);
			String url = App.BASE_URL + "/Hyhh/Circles/UpdateCircleInfo";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("permission", selectedPermission()
					.getValue()));
			params.add(new BasicNameValuePair("circle_id", this.circleId));

			// The save code is sent only for protect. Public and private requests carry just
			// permission and circle_id.
			if (selectedPermission() == CirgroupInfoActivity.CirGroupType.Protect_Type) {
				params.add(new BasicNameValuePair("anhao", saveCodeInput
						.getText().toString().trim()));
			}

			new HttpRequester(this, params, true, true,
					new ObjectIntCallback() {
				@Override
				public void onItemEvent(Object response,
						int errorCode) {
					// Loading is hidden before parsing, so it clears even when the reply is null
					// or fails to parse.
					EditCirGroupTypeActivity.this.showLoading(false,
							R.string.connecting);

					if (response != null) {
						try {
							JSONObject json = new JSONObject(
									(String) response);
							String code = json.getString("code");
							String message = json.getString("msg");

							// A non-"0" code shows the server's msg and keeps the screen open.
							// Parse failures are only printed.
							if (code != null && code.equals("0")) {
								ToastUtils.showTextToast(
										EditCirGroupTypeActivity.this,
										getString(R.string.modifysuss), Toast.LENGTH_SHORT);
								finishWithResult(RESULT_OK);
							} else {
								ToastUtils.showTextToast(
										EditCirGroupTypeActivity.this,
										message, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, this).request(url);
		}
	}

	private void setSaveCodeVisible(boolean visible) {
		saveCodeTag.setVisibility(visible ? View.VISIBLE : View.GONE);
		saveCodeInput.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Accepts either a box id or a row id. The matching box is checked and the other two
	 * unchecked; an unknown id unchecks all three.
	 */
	private void checkPermissionOption(int id) {
		publicCheckBox.setChecked(id == R.id.cirgroup_type_public_cbox
				|| id == R.id.public_type_rl);
		protectCheckBox.setChecked(id == R.id.cirgroup_type_protect_cbox
				|| id == R.id.protect_type_rl);
		privateCheckBox.setChecked(id == R.id.cirgroup_type_private_cbox
				|| id == R.id.private_type_rl);

		// The save code is only editable for protected circles that may be modified
		setSaveCodeVisible((id == R.id.cirgroup_type_protect_cbox || id == R.id.protect_type_rl)
				&& canModify == 1);
	}

	/**
	 * The length limits are inclusive: "abc" fails, "abcd" and a 12-character code pass, and 13
	 * characters fail. On failure the input is highlighted and a toast is shown.
	 */
	private boolean validateSaveCode(String saveCode) {
		boolean isValid = false;

		if ((!StringUtils.isEmpty(saveCode)) && (saveCode.length() >= 4)
				&& (saveCode.length() <= 12)) {
			isValid = true;
		} else {
			new ErrorHighlighter(this).highlight(new View[] { saveCodeInput });
			ToastUtils.showTextToast(this,
					getResources().getString(R.string.savecode_not_null),
					Toast.LENGTH_SHORT);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Relies on permission having been refreshed by selectedPermission. The save code is added
	 * only when permission equals the protect value.
	 */
	private void finishWithResult(int result) {
		Intent intent = new Intent();
		intent.putExtra("circle_permission", this.permission);

		if (this.permission.equals(CirGroupType.Protect_Type.getValue())) {
			intent.putExtra("anhao", this.saveCodeInput.getText().toString()
					.trim());
		}

		setResult(result, intent);
		finish();
	}

	/**
	 * Priority is private, then protect, then public when neither is checked. Besides returning
	 * the type, it overwrites the permission field.
	 */
	private CirGroupType selectedPermission() {
		CirGroupType permission = CirGroupType.Public_Type;

		if (privateCheckBox.isChecked()) {
			permission = CirGroupType.Private_Type;
			this.permission = CirGroupType.Private_Type.getValue();
		} else if (protectCheckBox.isChecked()) {
			permission = CirGroupType.Protect_Type;
			this.permission = CirGroupType.Protect_Type.getValue();
		} else {
			this.permission = CirGroupType.Public_Type.getValue();
		}

		return permission;
	}

	/**
	 * Only the protect type needs a save code; every other type passes.
	 */
	private boolean canSubmit() {
		boolean canSubmit = true;

		if (selectedPermission() == CirgroupInfoActivity.CirGroupType.Protect_Type) {
			String saveCode = this.saveCodeInput.getText().toString().trim();
			canSubmit = validateSaveCode(saveCode);
		}

		return canSubmit;
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			// Finishes without setResult, so the caller gets the default RESULT_CANCELED.
			finish();
			break;
		case R.id.titleright:
			// Private needs a confirm dialog, created once and reused. Its listener calls
			// submitChanges, and each save tap toggles the dialog.
			if (selectedPermission() == CirGroupType.Private_Type) {
				if (confirmDialog == null) {
					confirmDialog = DialogUtils.createConfirmDialog(this,
							R.string.setcirclegrouptype_notice,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									submitChanges();
								}
							}, 2);
				}
				if (confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				} else {
					confirmDialog.show();
				}
			} else {
				submitChanges();
			}
			break;
		case R.id.protect_type_rl:
			checkPermissionOption(R.id.protect_type_rl);
			break;
		case R.id.public_type_rl:
			checkPermissionOption(R.id.public_type_rl);
			break;
		case R.id.private_type_rl:
			checkPermissionOption(R.id.private_type_rl);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirgroup_type);
		initViews();
	}
}
