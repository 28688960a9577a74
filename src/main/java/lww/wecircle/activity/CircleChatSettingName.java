package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 群聊名称设置: renames a circle group chat ("group_id", "group_name" extras) through
 * /Hyhh/Chat/UpdateChatGroupInfo. A changed name returns result 121, which makes
 * CircleChatDetailsActivity reload the group and tell the members.
 */
public class CircleChatSettingName extends BaseActivity implements View.OnClickListener {

	/** The result CircleChatDetailsActivity expects after a rename. */
	public static final int RESULT_NAME_CHANGED = 121;

	private EditText nameEdit;
	private String groupId;
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlechat_setname);
		groupId = getIntent().getStringExtra("group_id");
		groupName = getIntent().getStringExtra("group_name");
		setTitleText(getString(R.string.circlechat_setname));
		setTitleLeftIcon(R.drawable.title_back, true, this);
		nameEdit = (EditText) findViewById(R.id.circlechat_setname_et);
		nameEdit.setText(groupName);
		nameEdit.setSelection(nameEdit.getText().length());
		findViewById(R.id.circlechat_setname_save).setOnClickListener(this);
	}

	private void saveName() {
		final String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtils.showToast(this, R.string.circlechat_name_empty, Toast.LENGTH_SHORT);
			return;
		}
		if (name.equals(groupName)) {
			finish();
			return;
		}
		showLoading(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("group_id", groupId));
		params.add(new BasicNameValuePair("group_name", name));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object o, int id) {
				showLoading(false, R.string.connecting);
				if (o == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject((String) o);
					if ("0".equals(json.getString("code"))) {
						setResult(RESULT_NAME_CHANGED, getIntent().putExtra("group_name", name));
						finish();
					} else {
						ToastUtils.showTextToast(CircleChatSettingName.this, json.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Chat/UpdateChatGroupInfo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.circlechat_setname_save:
			saveName();
			break;
		default:
			break;
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
