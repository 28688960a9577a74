package lww.wecircle.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.circle.CircleJoinHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

/**
 * Joining a circle of a circle system that asks for its verification code first: the code is
 * checked by /Hyhh/Circles/CircleGroupVerify ("circle_id", "code"); when it passes, the join goes
 * on through CircleJoinHelper with the extras the caller gave (circle_permission, circle_name,
 * root_circle_id, root_circle_name, show_joinroot_tips, my_card_name). The screen closes with
 * result 66 once the join request was sent.
 */
public class CirgroupVeirifyQuestionActivity extends BaseActivity implements View.OnClickListener {

	private EditText codeInput;
	private String circleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cirgroupverifyquestion);
		circleId = getIntent().getStringExtra("circle_id");
		setTitleTextNoColor(getIntent().getStringExtra("circle_name"), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		codeInput = (EditText) findViewById(R.id.verify_code_et);
		findViewById(R.id.verify_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.verify_btn:
			String code = codeInput.getText().toString().trim();
			if (code.length() == 0) {
				ToastUtils.showTextToast(this, getString(R.string.input_cirgroup_savecode), Toast.LENGTH_SHORT);
				return;
			}
			verify(code);
			break;
		}
	}

	private void verify(String code) {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, true, ApiParams.circleGroupVerifyParams(circleId, code),
				new ResponseParser(String.class), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						showLoading(false, R.string.connecting);
						if (results == null) {
							return;
						}
						if (results.keyAt(0) == 0) {
							join();
						} else if (results.get(results.keyAt(0)) instanceof String) {
							ToastUtils.showTextToast(CirgroupVeirifyQuestionActivity.this,
									(String) results.get(results.keyAt(0)), Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
	}

	private void join() {
		new CircleJoinHelper(this, circleId, new CircleJoinHelper.JoinResultListener() {
			@Override
			public void onResult(Object obj, int requestCode) {
				if (obj == null) {
					return;
				}
				SparseArray<Object> map = (SparseArray<Object>) obj;
				ToastUtils.showTextToast(CirgroupVeirifyQuestionActivity.this, String.valueOf(map.get(map.keyAt(0))), Toast.LENGTH_SHORT);
				if (map.keyAt(0) == 0) {
					setResult(66);
					finish();
				}
			}
		}).handleJoin(getIntent().getIntExtra("circle_permission", 1), getIntent().getStringExtra("circle_name"),
				getIntent().getStringExtra("root_circle_id"), getIntent().getStringExtra("root_circle_name"),
				getIntent().getIntExtra("show_joinroot_tips", 0), getIntent().getStringExtra("my_card_name"));
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
