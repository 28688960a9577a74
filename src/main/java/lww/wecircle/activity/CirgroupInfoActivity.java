package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import lww.wecircle.datamodel.GetCircleGroupInfoResult;
import lww.wecircle.net.ApiParams;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * Info page of a circle system (the root of a circle tree: "root_circle_id", "root_circle_name"),
 * read from /Hyhh/CirclesInCircles/GetCircleGroupInfo: name, description, type, number, members.
 * Its type opens EditCirGroupTypeActivity; quitting the whole system
 * (/Hyhh/CirclesInCircles/QuitCircleGroup) closes it with result 110, which the circle feed passes on.
 */
public class CirgroupInfoActivity extends BaseActivity implements View.OnClickListener {

	/** The join type of a circle system, as the server's circle_permission value. */
	public enum CirGroupType {
		Public_Type("1"), Protect_Type("2"), Private_Type("3"), Protect_Type2("4");

		private final String value;

		CirGroupType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private static final int REQUEST_TYPE = 1;
	private String rootCircleId;
	private GetCircleGroupInfoResult info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cirgroupinfo);
		rootCircleId = getIntent().getStringExtra("root_circle_id");
		setTitleTextNoColor(getIntent().getStringExtra("root_circle_name"), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		findViewById(R.id.cirgroup_type_rl).setOnClickListener(this);
		findViewById(R.id.quit_cirgroup_btn).setOnClickListener(this);
		loadInfo();
	}

	private void loadInfo() {
		new HttpRequester(this, true, ApiParams.circleGroupInfoParams(rootCircleId),
				new ResponseParser(new TypeReference<GetCircleGroupInfoResult>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						if (results == null) {
							return;
						}
						Object value = results.get(results.keyAt(0));
						if (results.keyAt(0) == 0 && value instanceof GetCircleGroupInfoResult) {
							info = (GetCircleGroupInfoResult) value;
							fillData();
						} else if (value instanceof String) {
							ToastUtils.showTextToast(CirgroupInfoActivity.this, (String) value, Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
	}

	private void fillData() {
		((TextView) findViewById(R.id.cirgroup_name_tv)).setText(info.getCircle_name());
		((TextView) findViewById(R.id.cirgroup_desc_tv)).setText(info.getCircle_description());
		((TextView) findViewById(R.id.cirgroup_key_tv)).setText(info.getCircle_key());
		((TextView) findViewById(R.id.cirgroup_member_count_tv)).setText(String.valueOf(info.getMember_count()));
		((TextView) findViewById(R.id.cirgroup_type_tv)).setText(typeName(info.getCircle_permission()));
		WquanImageLoader.getInstance().loadGlideImage((ImageView) findViewById(R.id.cirgroup_pic), info.getCircle_pic(),
				R.drawable.default_circle_logo, false);
		findViewById(R.id.quit_cirgroup_btn).setVisibility(info.getCan_quit() == 1 ? View.VISIBLE : View.GONE);
	}

	private String typeName(String permission) {
		if (CirGroupType.Public_Type.getValue().equals(permission)) {
			return getString(R.string.cirgroup_type_search_open_tag);
		} else if (CirGroupType.Private_Type.getValue().equals(permission)) {
			return getString(R.string.cirgroup_type_private);
		}
		return getString(R.string.cirgroup_type_search_verify_tag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.cirgroup_type_rl:
			if (info != null) {
				Intent intent = new Intent(this, EditCirGroupTypeActivity.class);
				intent.putExtra("circle_id", rootCircleId);
				intent.putExtra("anhao", info.getAnhao());
				intent.putExtra("can_modify", info.getCan_modify());
				intent.putExtra("circle_permission", info.getCircle_permission());
				startActivityForResult(intent, REQUEST_TYPE);
			}
			break;
		case R.id.quit_cirgroup_btn:
			quitCircleGroup();
			break;
		}
	}

	private void quitCircleGroup() {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, true, ApiParams.quitCircleGroupParams(rootCircleId),
				new ResponseParser(String.class), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						showLoading(false, R.string.connecting);
						if (results == null) {
							return;
						}
						Object msg = results.get(results.keyAt(0));
						if (msg instanceof String) {
							ToastUtils.showTextToast(CirgroupInfoActivity.this, (String) msg, Toast.LENGTH_SHORT);
						}
						if (results.keyAt(0) == 0) {
							setResult(110);
							finish();
						}
					}
				}, this).request(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK) {
			loadInfo();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
