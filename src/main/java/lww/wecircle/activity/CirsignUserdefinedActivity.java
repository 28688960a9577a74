package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.utils.ToastUtils;

/**
 * 自定义标签：输入标签名，保存后带回新标签（结果码105）。
 * type 2 为兴趣标签（sel_xq_sign），3 为行业标签（sel_hy_sign，pid 为所属行业）。
 */
public class CirsignUserdefinedActivity extends BaseActivity implements View.OnClickListener {
	private int type;
	private String pid;
	private EditText nameEdit;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cirsign_userdefined);
		type = getIntent().getIntExtra("type", 2);
		pid = getIntent().getStringExtra("pid");
		setTitleTextNoColor(getString(R.string.cirsign_userdefined), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);
		nameEdit = (EditText) findViewById(R.id.cirsign_et_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright: {
			String name = nameEdit.getText().toString().trim();
			if (name.length() == 0) {
				ToastUtils.showToast(this, R.string.cirsign_name_empty, Toast.LENGTH_SHORT);
				return;
			}
			CirsignInfo info = new CirsignInfo(name, true, "1");
			Intent data = new Intent();
			data.putExtra(type == 3 ? "sel_hy_sign" : "sel_xq_sign", info);
			data.putExtra("type", String.valueOf(type));
			data.putExtra("pid", pid);
			setResult(105, data);
			finish();
			break;
		}
		default:
			break;
		}
	}
}
