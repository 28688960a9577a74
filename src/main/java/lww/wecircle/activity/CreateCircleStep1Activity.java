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
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * First step of creating a circle, started from my circles ("model" 0) and from the relate-circle
 * chooser: takes a name and a description, creates the circle (/Hyhh/Circles/AddNewCircle) and opens
 * CreateCircleCompleteActivity with circle_name, circle_desc and the new circle_id.
 */
public class CreateCircleStep1Activity extends BaseActivity implements View.OnClickListener {

	private int circleNameMaxLen = 15;
	private int circleDescMaxLen = 300;
	private EditText circleNameEdit;
	private EditText circleDescEdit;
	private TextView circleNameLeftNum;
	private TextView circleDescLeftNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcirclestep1);
		setTitleTextNoColor(getString(R.string.new_circle_text), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		circleNameEdit = (EditText) findViewById(R.id.circlename);
		circleDescEdit = (EditText) findViewById(R.id.circledesc);
		circleNameLeftNum = (TextView) findViewById(R.id.circlename_leftnum);
		circleDescLeftNum = (TextView) findViewById(R.id.circledesc_leftnum);
		circleNameLeftNum.setText(String.format(getString(R.string.can_input_num), circleNameMaxLen));
		circleDescLeftNum.setText(String.format(getString(R.string.can_input_num), circleDescMaxLen));
		circleNameEdit.addTextChangedListener(new LeftNumWatcher(circleNameLeftNum, circleNameMaxLen));
		circleDescEdit.addTextChangedListener(new LeftNumWatcher(circleDescLeftNum, circleDescMaxLen));
		findViewById(R.id.cancle_inputcirclename).setOnClickListener(this);
		findViewById(R.id.cancle_inputdesc).setOnClickListener(this);
		findViewById(R.id.btn_go).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.cancle_inputcirclename:
			circleNameEdit.setText("");
			break;
		case R.id.cancle_inputdesc:
			circleDescEdit.setText("");
			break;
		case R.id.btn_go:
			if (circleNameEdit.getText().toString().trim().length() == 0) {
				ToastUtils.showTextToast(this, getString(R.string.create_circle_input_norm), Toast.LENGTH_LONG);
				return;
			}
			createCircle(circleNameEdit.getText().toString().trim(), circleDescEdit.getText().toString());
			break;
		}
	}

	private void createCircle(final String name, final String desc) {
		showLoading(true, R.string.connecting);
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_name", name));
		vp.add(new BasicNameValuePair("circle_description", desc));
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
						String circleId = object.getJSONObject("data").getString("circle_id");
						Intent intent = new Intent(CreateCircleStep1Activity.this, CreateCircleCompleteActivity.class);
						intent.putExtra("circle_name", name);
						intent.putExtra("circle_desc", desc);
						intent.putExtra("circle_id", circleId);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.showTextToast(CreateCircleStep1Activity.this, object.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Circles/AddNewCircle");
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	private class LeftNumWatcher implements TextWatcher {
		private final TextView leftNum;
		private final int max;

		LeftNumWatcher(TextView leftNum, int max) {
			this.leftNum = leftNum;
			this.max = max;
		}

		public void afterTextChanged(Editable s) {
			leftNum.setText(String.format(getString(R.string.can_input_num), max - s.length()));
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
