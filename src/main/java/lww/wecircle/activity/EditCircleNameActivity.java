/*
 * Lets the user rename a circle, prefilling the name from the circlename extra and counting down
 * from 25 characters. A clear button appears while the field holds text. An empty name only shows
 * a toast, and an unchanged name returns to the caller without a request. A changed name is posted
 * to UpdateCircleInfo, and on success the caller gets circlename and circleId with RESULT_OK.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCircleNameActivity extends BaseActivity implements
		View.OnClickListener {

	
	/**
	 * Used only for the remaining-count display; a 7-character name shows 25 - 7 = 18.
	 */
	private int maxNameLength = 25;
	private EditText name;
	private String circleId;
	private TextView cancle_inputcirclename;
	private TextView circlename_leftnum;
	private String originalName;
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				cancle_inputcirclename.setVisibility(View.VISIBLE);
			} else {
				cancle_inputcirclename.setVisibility(View.GONE);
			}
			circlename_leftnum.setText(String.format(
					EditCircleNameActivity.this
							.getString(R.string.can_input_num),
					maxNameLength - s.toString().length()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclename);
		initView();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		originalName = getIntent().getExtras().getString("circlename");
		setTitleTextNoColor(getString(R.string.editcirclename), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);
		cancle_inputcirclename = (TextView) findViewById(R.id.cancle_inputcirclename);
		circlename_leftnum = (TextView) findViewById(R.id.circlename_leftnum);
		circlename_leftnum.setText(String.format(this
				.getString(R.string.can_input_num), maxNameLength));
		cancle_inputcirclename.setOnClickListener(this);
		name = (EditText) findViewById(R.id.circlename);
		// The watcher is attached before the original name is inserted, so the counter and the
		// clear button match the prefilled text from the start.
		name.addTextChangedListener(textWatcher);
		// The field is still empty here, so inserting at the selection start makes the original
		// name the whole text.
		name.getText().insert(name.getSelectionStart(), originalName);
		circleId = getIntent().getExtras().getString("circleid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			submitName();
			break;
		case R.id.cancle_inputcirclename:
			// Clearing fires the watcher, which hides the button and resets the counter to 25.
			name.setText("");
			break;
		}
	}

	private void submitName() {
		String newName = name.getText().toString();
		if (newName.equals("")) {
			ToastUtils.showToast(EditCircleNameActivity.this,
					R.string.empty_input_circlename, Toast.LENGTH_SHORT);
		}else if (newName.equals(originalName)) {
			Intent i = new Intent();
			i.putExtra("circlename", name.getText().toString());
			i.putExtra("circleId", circleId);
			EditCircleNameActivity.this.setResult(RESULT_OK, i);
			EditCircleNameActivity.this.finish();
		} else {
			showLoading(true, R.string.connecting);
			String updateUrl = App.BASE_URL
					+ "/Hyhh/Circles/UpdateCircleInfo";
			List<NameValuePair> vp = new ArrayList<NameValuePair>();
			vp.add(new BasicNameValuePair("circle_name", newName));
			vp.add(new BasicNameValuePair("circle_id", circleId));
			HttpRequester request = new HttpRequester(this, vp, true, true,
					new ObjectIntCallback() {

						@Override
						public void onItemEvent(Object item, int type) {
							// The loading indicator is hidden as soon as any reply arrives, before
							// parsing.
							showLoading(false, R.string.connecting);
							if (item != null) {
								try {
									JSONObject object = new JSONObject(
											(String) item);
									String ret = object.getString("code");
									String msg = object.getString("msg");
									// A reply lacking data throws here, so the catch leaves the
									// screen open and shows no toast.
									object.getString("data");
									if (ret != null && ret.equals("0")) {
										ToastUtils.showTextToast(
												EditCircleNameActivity.this,
												getString(R.string.modifysuss),
												Toast.LENGTH_SHORT);
										Intent i = new Intent();
										// Returns the field's text at reply time as the new name.
										i.putExtra("circlename", name.getText()
												.toString());
										i.putExtra("circleId", circleId);
										EditCircleNameActivity.this.setResult(
												RESULT_OK, i);
										EditCircleNameActivity.this.finish();
									} else {
										ToastUtils.showTextToast(
												EditCircleNameActivity.this,
												msg, Toast.LENGTH_SHORT);
										AppLog.warn("update...circlename", msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, this);
			request.request(updateUrl);
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
