/*
 * Edits a circle's mark text. The screen is prefilled from the "name" extra and shows how many of
 * maxLength characters remain. Confirm rejects blank input, then posts circle_id and the trimmed
 * mark to the ChangeCircleMark endpoint. On server code "0" it finishes with result code 220, the
 * new content and the circle id; a failure shows the server's msg and stays open. Cancel and back
 * also return 220, but with empty content, which is how the caller can tell the outcomes apart.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CirGroupUpdateMarkActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Only feeds the remaining-characters counter; the shown code does not cut input at this
	 * length.
	 */
	private int maxLength = 10;

	/**
	 * The loading indicator is hidden as soon as the callback runs, whatever the outcome. A null
	 * response does nothing more, and JSON errors or a missing "code" or "msg" field are only
	 * logged.
	 */
	private void updateMark(final String circle_id, final String circle_mark) {
		showLoading(true, R.string.connecting);
		
		String myurl = App.BASE_URL + "/Hyhh/CirclesInCircles/ChangeCircleMark";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circle_id));
		params.add(new BasicNameValuePair("circle_mark", circle_mark));

		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object responseString, int flag) {
				showLoading(false, R.string.connecting);

				if (responseString != null) {
					try {
						JSONObject jobj = new JSONObject((String) responseString);
						String code = jobj.getString("code");

						if (code != null && code.equals("0")) {
							Intent intent = new Intent();
							intent.putExtra("content", circle_mark);
							intent.putExtra("circle_id", circle_id);
							// 220 is also used for cancel and back; here content holds the new
							// mark instead of "".
							setResult(220, intent);
							finish();
						} else {
							String msg = jobj.getString("msg");
							ToastUtils
									.showTextToast(
											CirGroupUpdateMarkActivity.this,
											msg, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(myurl);
	}

	private String circle_id;

	private void initViews() {
		// getExtras() must be non-null; "name" is the text placed in the field at start.
		String content = getIntent().getExtras().getString("name");
		String title = getIntent().getExtras().getString("title");
		circle_id = getIntent().getExtras().getString("circle_id");

		setTitleTextNoColor(title, 9);
		setTitleLeftIcon(R.drawable.cancel_s, true, this);
		setTitleRightDrawableLeft(R.drawable.confirm_s, R.string.confirm, true, this);
		
		clear_name = (TextView)findViewById(R.id.cancle_input);
		leftnum = (TextView)findViewById(R.id.leftnum);

		// The counter first shows the full limit; inserting the prefilled text below fires the
		// watcher, which recomputes it.
		leftnum.setText(String.format(getString(R.string.can_input_num),maxLength));
		clear_name.setOnClickListener(this);
		name = (EditText) findViewById(R.id.new_name);
		name.setHint(R.string.input_cirsetmark);
		name.addTextChangedListener(textWatcher);
		// This runs after the listener is attached so the clear button and counter reflect the
		// prefilled text. Example: "Team" leaves the counter at 10 - 4 = 6.
		name.getText().insert(name.getSelectionStart(), content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_updatename);

		initViews();
		onViewsCreated();
	}
	
	private TextView clear_name;
	private EditText name;
	private TextView leftnum;
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length()>0){
				clear_name.setVisibility(View.VISIBLE);
			}else{
				clear_name.setVisibility(View.GONE);
			}
			// The value goes negative past the limit: 12 characters show -2.
			leftnum.setText(String.format(getString(R.string.can_input_num),maxLength - s.toString().length()));
		}
	}; 

	@Override
	public void onBackPressed() {
		// Same result as the cancel button: empty content with the circle id.
		Intent intent = new Intent();
		intent.putExtra("content", "");
		intent.putExtra("circle_id", circle_id);

		setResult(220, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleright:
			// Trimmed, so a mark of only spaces is rejected with a toast before any request is
			// made.
			String newName = name.getText().toString().trim();
			if (newName.equals("")) {
				ToastUtils.showToast(this, R.string.usernamecannotbenull, Toast.LENGTH_LONG);
				return;
			}
			// The keyboard is hidden before the request starts and the loading indicator appears.
			CommonUtils2.hideSoftInputView(this,name);
			updateMark(circle_id, newName);
			break;

		case R.id.titleleft:
			CommonUtils2.hideSoftInputView(this,name);
			Intent intent = new Intent();
			intent.putExtra("content", "");
			intent.putExtra("circle_id", circle_id);
			setResult(220, intent);

			finish();
			break;
		case R.id.cancle_input:
			name.setText("");
			break;
		}
	}

	private Handler handler10 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			
			}
		}

	};

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

}
