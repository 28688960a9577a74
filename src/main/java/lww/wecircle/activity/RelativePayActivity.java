package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * Pays the fee of a relate request ("order_number") from the wallet with its password
 * (/Hyhh/RelateCircle/PayByWallet); "isNotice" shows the note that the relation starts once paid.
 * A paid order closes the screen with RESULT_OK; an unpaid one keeps it open with the server's message.
 */
public class RelativePayActivity extends BaseActivity implements View.OnClickListener {

	private String orderNumber;
	private EditText pswInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relativepay);
		orderNumber = getIntent().getStringExtra("order_number");
		setTitleTextNoColor(getString(R.string.relative_pay), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.order_number_tv)).setText(orderNumber);
		findViewById(R.id.pay_notice_tv).setVisibility(getIntent().getBooleanExtra("isNotice", false) ? View.VISIBLE : View.GONE);
		pswInput = (EditText) findViewById(R.id.wallet_psw_et);
		findViewById(R.id.pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.pay_btn:
			String psw = pswInput.getText().toString().trim();
			if (psw.length() == 0) {
				ToastUtils.showTextToast(this, getString(R.string.input_wallet_psw), Toast.LENGTH_SHORT);
				return;
			}
			pay(psw);
			break;
		}
	}

	private void pay(String psw) {
		showLoading(true, R.string.connecting);
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("order_number", orderNumber));
		vp.add(new BasicNameValuePair("psw", psw));
		new HttpRequester(this, vp, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object item, int type) {
				showLoading(false, R.string.connecting);
				if (item == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject((String) item);
					ToastUtils.showTextToast(RelativePayActivity.this, object.getString("msg"), Toast.LENGTH_SHORT);
					if ("0".equals(object.getString("code"))) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/RelateCircle/PayByWallet");
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
