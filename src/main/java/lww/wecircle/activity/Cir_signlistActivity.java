package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Sign;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks a new circle's tags (CreateCirgroupStep2Activity): one industry tag (tag_type 1) and one
 * interest tag (tag_type 2) from /Hyhh/Circles/GetCircleTagsList. The current choice comes in and
 * goes back (RESULT_OK) as sel_hy_sign / sel_hy_sign_code and sel_xq_sign / sel_xq_sign_code; a
 * code of -1 means none.
 */
public class Cir_signlistActivity extends BaseActivity implements View.OnClickListener {

	private final List<Sign> industrySigns = new ArrayList<Sign>();
	private final List<Sign> interestSigns = new ArrayList<Sign>();
	private ListView industryList;
	private ListView interestList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_signlist);
		setTitleTextNoColor(getString(R.string.selcirsign), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);
		industryList = (ListView) findViewById(R.id.industry_sign_list);
		interestList = (ListView) findViewById(R.id.interest_sign_list);
		industryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		interestList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		loadTags();
	}

	private void loadTags() {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, new ArrayList<NameValuePair>(), true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int sort) {
				showLoading(false, R.string.connecting);
				if (object == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject((String) object);
					if (!"0".equals(json.getString("code"))) {
						ToastUtils.showTextToast(Cir_signlistActivity.this, json.getString("msg"), 0);
						return;
					}
					JSONArray array = new JSONArray(json.getString("data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject tag = array.getJSONObject(i);
						int type = Integer.parseInt(tag.getString("tag_type"));
						Sign sign = new Sign(type, tag.getInt("Id"), tag.getString("tag_name"), 0);
						(type == 1 ? industrySigns : interestSigns).add(sign);
					}
					showSigns(industryList, industrySigns, getIntent().getIntExtra("sel_hy_sign_code", -1));
					showSigns(interestList, interestSigns, getIntent().getIntExtra("sel_xq_sign_code", -1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Circles/GetCircleTagsList");
	}

	private void showSigns(ListView list, List<Sign> signs, int selectedCode) {
		List<String> names = new ArrayList<String>();
		for (Sign s : signs) {
			names.add(s.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < signs.size(); i++) {
			if (signs.get(i).getCode() == selectedCode) {
				list.setItemChecked(i, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			Intent data = new Intent();
			int hy = industryList.getCheckedItemPosition();
			int xq = interestList.getCheckedItemPosition();
			data.putExtra("sel_hy_sign", hy == AdapterView.INVALID_POSITION ? null : industrySigns.get(hy).getName());
			data.putExtra("sel_hy_sign_code", hy == AdapterView.INVALID_POSITION ? -1 : industrySigns.get(hy).getCode());
			data.putExtra("sel_xq_sign", xq == AdapterView.INVALID_POSITION ? null : interestSigns.get(xq).getName());
			data.putExtra("sel_xq_sign_code", xq == AdapterView.INVALID_POSITION ? -1 : interestSigns.get(xq).getCode());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
