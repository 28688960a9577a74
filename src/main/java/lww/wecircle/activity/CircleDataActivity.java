package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A circle's info page ("circleId", optional "fromUserId" of the user whose QR code led here), read
 * from /Hyhh/Circles/GetCircleDetail. Outside the circle it offers to join (AddCircleActivity); a
 * member gets the circle's settings screens (those that edit need can_modify: name, description, number,
 * the higher circle to apply to, ...), its members, its
 * QR code, the transfer (can_transfer) and quitting. The result (RESULT_OK) carries circlename,
 * has_joinin_cir and model (1 after quitting, so the circle's feed closes).
 */
public class CircleDataActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_JOIN = 10;
	private static final int REQUEST_EDIT = 11;
	private String circleId;
	private String fromUserId;
	private CircleInfo info;
	private int resultModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circledata);
		circleId = getIntent().getStringExtra("circleId");
		fromUserId = getIntent().getStringExtra("fromUserId");
		setTitleTextNoColor(getString(R.string.circle_data), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		int[] rows = { R.id.join_btn, R.id.quit_btn, R.id.edit_name_rl, R.id.edit_desc_rl, R.id.edit_key_rl,
				R.id.sel_up_rl, R.id.edit_permission_rl,
				R.id.edit_limit_rl, R.id.edit_location_rl, R.id.edit_card_rl, R.id.member_grade_rl,
				R.id.level_score_rl, R.id.members_rl, R.id.rq_code_rl, R.id.make_over_rl };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		loadDetail();
	}

	private void loadDetail() {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, true, ApiParams.circleDetailParams(circleId),
				new ResponseParser(new TypeReference<CircleInfo>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						showLoading(false, R.string.connecting);
						if (results == null) {
							return;
						}
						Object value = results.get(results.keyAt(0));
						if (results.keyAt(0) == 0 && value instanceof CircleInfo) {
							info = (CircleInfo) value;
							fillData();
						} else if (value instanceof String) {
							ToastUtils.showTextToast(CircleDataActivity.this, (String) value, Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
	}

	private void fillData() {
		((TextView) findViewById(R.id.circle_name_tv)).setText(info.circle_name);
		((TextView) findViewById(R.id.circle_desc_tv)).setText(info.circle_description);
		((TextView) findViewById(R.id.member_count_tv)).setText(String.valueOf(info.member_count));
		((TextView) findViewById(R.id.location_tv)).setText(info.location);
		((TextView) findViewById(R.id.circle_key_tv)).setText(info.circle_key);
		WquanImageLoader.getInstance().loadGlideImage((ImageView) findViewById(R.id.circle_pic), info.circle_pic,
				R.drawable.default_cir_pic, false);
		boolean member = info.is_in_circle == 1;
		boolean canModify = member && info.can_modify == 1;
		findViewById(R.id.join_btn).setVisibility(member ? View.GONE : View.VISIBLE);
		findViewById(R.id.member_ll).setVisibility(member ? View.VISIBLE : View.GONE);
		int[] editRows = { R.id.edit_name_rl, R.id.edit_desc_rl, R.id.edit_key_rl, R.id.sel_up_rl,
				R.id.edit_permission_rl, R.id.edit_limit_rl,
				R.id.edit_location_rl, R.id.member_grade_rl };
		for (int id : editRows) {
			findViewById(id).setVisibility(canModify ? View.VISIBLE : View.GONE);
		}
		findViewById(R.id.make_over_rl).setVisibility(member && info.can_transfer == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finishWithResult();
			return;
		}
		if (info == null) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.join_btn:
			Intent joinIntent = new Intent(this, AddCircleActivity.class);
			joinIntent.putExtra("default_message", "");
			joinIntent.putExtra("circle_id", circleId);
			joinIntent.putExtra("circle_name", info.circle_name);
			joinIntent.putExtra("root_circle_name", info.root_circle_name);
			joinIntent.putExtra("permission", info.circle_permission);
			joinIntent.putExtra("show_joinroot_tips", info.show_joinroot_tips);
			joinIntent.putExtra("isDetail", true);
			if (fromUserId != null) {
				joinIntent.putExtra("fromUserId", fromUserId);
			}
			startActivityForResult(joinIntent, REQUEST_JOIN);
			return;
		case R.id.quit_btn:
			quitCircle();
			return;
		case R.id.edit_name_rl:
			intent = new Intent(this, EditCircleNameActivity.class);
			intent.putExtra("circlename", info.circle_name);
			intent.putExtra("circleid", circleId);
			break;
		case R.id.edit_desc_rl:
			intent = new Intent(this, EditCircleDescActivity.class);
			intent.putExtra("cicledesc", info.circle_description);
			intent.putExtra("circleid", circleId);
			intent.putExtra("can_modify", info.can_modify);
			break;
		case R.id.edit_key_rl:
			intent = new Intent(this, EditCircleKeyActivity.class);
			intent.putExtra("circlekey", info.circle_key);
			intent.putExtra("circleid", circleId);
			break;
		case R.id.sel_up_rl:
			intent = new Intent(this, SelUpCirActivity.class);
			intent.putExtra("circleid", circleId);
			break;
		case R.id.edit_permission_rl:
			intent = new Intent(this, EditCirclePermissionActivity.class);
			intent.putExtra("circleId", circleId);
			break;
		case R.id.edit_limit_rl:
			intent = new Intent(this, EditCircleLimitActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlelimit", info.circle_permission);
			intent.putExtra("anhao", info.circle_anhao);
			intent.putExtra("model", 1);
			break;
		case R.id.edit_location_rl:
			intent = new Intent(this, CircleLocationActivity.class);
			intent.putExtra("circle_id", circleId);
			break;
		case R.id.edit_card_rl:
			intent = new Intent(this, EditCircleCardActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlename", info.circle_name);
			intent.putExtra("nickname", info.my_card_name);
			intent.putExtra("avatar", info.my_card_avatar);
			break;
		case R.id.member_grade_rl:
			intent = new Intent(this, CircleMemberGradeActivity.class);
			intent.putExtra("circle_id", circleId);
			break;
		case R.id.level_score_rl:
			intent = new Intent(this, CirMemberLevelAndScoreActivity.class);
			intent.putExtra("circle_id", circleId);
			intent.putExtra("circle_name", info.circle_name);
			break;
		case R.id.members_rl:
			intent = new Intent(this, CircleMembersActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlename", info.circle_name);
			// A circle outside any tree comes with root_circle_id "0": its members open as circle members.
			if (!TextUtils.isEmpty(info.root_circle_id) && !"0".equals(info.root_circle_id)) {
				intent.putExtra("root_circle_id", info.root_circle_id);
			}
			break;
		case R.id.rq_code_rl:
			intent = new Intent(this, RQCodeCircleActivity.class);
			intent.putExtra("circleid", circleId);
			intent.putExtra("circlename", info.circle_name);
			intent.putExtra("circle_key", info.circle_key);
			intent.putExtra("signnature_image", info.circle_pic);
			intent.putExtra("model", 1);
			break;
		case R.id.make_over_rl:
			intent = new Intent(this, MakeOverCircleActivity.class);
			intent.putExtra("circle_id", circleId);
			break;
		}
		if (intent != null) {
			startActivityForResult(intent, REQUEST_EDIT);
		}
	}

	private void quitCircle() {
		showLoading(true, R.string.connecting);
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		vp.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequester(this, vp, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object item, int type) {
				showLoading(false, R.string.connecting);
				if (item == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject((String) item);
					ToastUtils.showTextToast(CircleDataActivity.this, object.getString("msg"), Toast.LENGTH_SHORT);
					if ("0".equals(object.getString("code"))) {
						resultModel = 1;
						info.is_in_circle = 0;
						finishWithResult();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Circles/QuitCircle");
	}

	private void finishWithResult() {
		Intent data = new Intent();
		if (info != null) {
			data.putExtra("circlename", info.circle_name);
			data.putExtra("has_joinin_cir", info.is_in_circle);
		}
		data.putExtra("model", resultModel);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_JOIN || (requestCode == REQUEST_EDIT && resultCode == RESULT_OK)) {
			loadDetail();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
