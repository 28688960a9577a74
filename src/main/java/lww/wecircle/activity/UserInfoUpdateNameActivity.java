/*
 * Edits a name passed in by the caller and returns it through the activity result. initViews reads
 * the name, title and mode extras and caps input at 10 characters for mode 1, or 20 otherwise. The
 * TextWatcher keeps a remaining-characters counter and a clear button in step with the text.
 * Saving checks that the trimmed text is non-empty and passes ImageViewUtils.isChineseOrEnglish,
 * then returns RESULT_OK with mode and content; back returns RESULT_CANCELED with no extras.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

public class UserInfoUpdateNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nameEdit;// 新的用户名
	private TextView countText;// 还能输入
	private TextView clearButton;// 清除输入框的叉号
	private String originalName;// 原始用户名

	/**
	 * A value of 1 selects shortLimit; any other value, including 0 from a missing extra, selects
	 * longLimit.
	 */
	private int mode = 1;
	private int shortLimit = 10;
	private int longLimit = 20;

	private void initViews() {
		// The starting intent must carry extras; getInt yields 0 when mode is absent.
		this.originalName = getIntent().getExtras().getString("name");
		String str = getIntent().getExtras().getString("title");
		this.mode = getIntent().getExtras().getInt("mode");
		setTitleTextNoColor(str, 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);

		clearButton = (TextView) findViewById(R.id.cancle_input);
		clearButton.setOnClickListener(this);
		
		nameEdit = (EditText) findViewById(R.id.new_name);
		countText = (TextView) findViewById(R.id.leftnum);
		// 设置输入限制
		if (this.mode == 1) {
			nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					shortLimit) });
			countText.setText(String.format(getString(R.string.can_input_num),
					shortLimit));
		} else {
			nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					longLimit) });
			countText.setText(String.format(getString(R.string.can_input_num),
					longLimit));
		}
		// The watcher is attached before the original name is inserted, so the counter and clear
		// button reflect the name at once. The insert also passes through the length filter, so a
		// 15-character name in mode 1 is cut to 10 and the counter shows 0.
		nameEdit.addTextChangedListener(this.textWatcher);
		nameEdit.getText().insert(nameEdit.getSelectionStart(),
				this.originalName);
	}

	private void finishWithResult(int result) {
		Intent localIntent = new Intent();
		// Extras are added only on RESULT_OK; a cancel returns an empty intent.
		if (result == Activity.RESULT_OK) {
			localIntent.putExtra("mode", this.mode);
			localIntent.putExtra("content", this.nameEdit.getText().toString()
					.trim());
		}
		setResult(result, localIntent);
		finish();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onBackPressed() {
		finishWithResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_input:
			nameEdit.setText("");
			break;
		case R.id.titleleft:
			CommonUtils2.hideSoftInputView(this, nameEdit);
			onBackPressed();
			break;
		case R.id.titleright:
			String tempStr = this.nameEdit.getText().toString().trim();
			// Checked after trimming, so input made only of spaces counts as empty.
			if (tempStr.equals("")) {
				ToastUtils.showToast(this, R.string.input_friend_name,
						Toast.LENGTH_LONG);
				break;
			}
			if (!ImageViewUtils.isChineseOrEnglish(tempStr)) {
				ToastUtils.showTextToast(
						getApplicationContext(),getString(R.string.input_chinese_english), Toast.LENGTH_SHORT);
				break;
			}

			CommonUtils2.hideSoftInputView(this, nameEdit);
			finishWithResult(Activity.RESULT_OK);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_updatename);
		initViews();
		hideActionButton();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			// Remaining equals the limit minus the current length; with mode 1 and 4 characters
			// typed, the counter formats 6.
			if (mode == 1) {
				countText.setText(String.format(
						getString(R.string.can_input_num),
						shortLimit - arg0.toString().length()));
			} else {
				countText.setText(String.format(
						getString(R.string.can_input_num),
						longLimit - arg0.toString().length()));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	};
}
