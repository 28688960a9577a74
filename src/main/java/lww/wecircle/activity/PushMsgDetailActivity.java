package lww.wecircle.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import lww.wecircle.datamodel.GetRuBianApplyInfoResult;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * 提醒详情: a pushed reminder about an application of a circle to join a circle tree (message
 * types 15, 16 and 17 of PMessageCenterActivity). It shows the apply info passed as
 * "getRuBianApplyInfoResult", or fetches it by the "reqid" extra: the applying circle, the
 * circle it applied to, the applicant, the time, the reason and the state (with the refusal
 * reason when refused, state "2" being agreed).
 */
public class PushMsgDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg_detail);
		setTitleTextFromRes(R.string.push_msg_detail);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		GetRuBianApplyInfoResult info = (GetRuBianApplyInfoResult) getIntent()
				.getSerializableExtra("getRuBianApplyInfoResult");
		if (info != null) {
			showInfo(info);
		} else {
			loadInfo(getIntent().getStringExtra("reqid"));
		}
	}

	private void loadInfo(String reqid) {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, true, ApiParams.ruBianApplyInfoParams(reqid),
				new ResponseParser(new TypeReference<GetRuBianApplyInfoResult>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> result, int flags) {
						showLoading(false, R.string.connecting);
						if (result == null) {
							return;
						}
						int key = result.keyAt(0);
						if (key == 0) {
							showInfo((GetRuBianApplyInfoResult) result.get(key));
						} else {
							ToastUtils.showTextToast(getApplicationContext(), (String) result.get(key), Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
	}

	private void showInfo(GetRuBianApplyInfoResult info) {
		WquanImageLoader.getInstance().loadGlideImage((ImageView) findViewById(R.id.push_detail_circle_pic),
				info.getCircle_pic(), R.drawable.default_bg6, true);
		((TextView) findViewById(R.id.push_detail_circle_name)).setText(info.getCircle_name());
		((TextView) findViewById(R.id.push_detail_parent_name)).setText(
				String.format(getString(R.string.push_detail_apply_to), info.getParent_circle_name(), info.getRoot_circle_name()));
		((TextView) findViewById(R.id.push_detail_user)).setText(info.getNick_name());
		String time = info.getAdd_time();
		try {
			time = new SimpleDateFormat(getString(R.string.dateformat4)).format(new Date(Long.parseLong(time) * 1000));
		} catch (NumberFormatException e) {
			// shown as the server sent it
		}
		((TextView) findViewById(R.id.push_detail_time)).setText(time);
		((TextView) findViewById(R.id.push_detail_reason)).setText(info.getJoin_reason());
		TextView state = (TextView) findViewById(R.id.push_detail_state);
		if ("2".equals(info.getState())) {
			state.setText(R.string.push_detail_agreed);
		} else if (info.getRefuse_reason() != null && info.getRefuse_reason().length() > 0) {
			state.setText(getString(R.string.push_detail_refused, info.getRefuse_reason()));
		} else {
			state.setText(R.string.push_detail_waiting);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
