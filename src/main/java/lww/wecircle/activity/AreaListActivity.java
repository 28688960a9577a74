package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import elvoto.adapter.AreaListAdapter;
import lww.wecircle.datamodel.AreaBean;

/**
 * 选择国家/地区（手机号的国家码）。按拼音首字母分组，可按名称或拼音搜索；
 * 点选后返回 areaname 和 areacode（如 "+86"）。登录、注册、忘记密码用请求码101打开。
 */
public class AreaListActivity extends BaseActivity implements View.OnClickListener {
	private List<AreaBean> areas;
	private AreaListAdapter adapter;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arealist);
		setTitleTextNoColor(getString(R.string.choose_area), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		String[] codes = getResources().getStringArray(R.array.area_codes);
		String[] names = getResources().getStringArray(R.array.area_names);
		String[] pinyins = getResources().getStringArray(R.array.area_pinyins);
		areas = new ArrayList<AreaBean>();
		for (int i = 0; i < codes.length; i++) {
			AreaBean area = new AreaBean();
			area.setAreacode("+" + codes[i]);
			area.setAreaname(names[i]);
			area.setPinyin(pinyins[i]);
			areas.add(area);
		}
		Collections.sort(areas);

		ListView listView = (ListView) findViewById(R.id.area_lv);
		adapter = new AreaListAdapter(this, areas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaBean area = (AreaBean) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("areaname", area.getAreaname());
				data.putExtra("areacode", area.getAreacode());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		((EditText) findViewById(R.id.area_et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
	}

	/** 名称或拼音含有输入的文字（拼音不分大小写）的地区。 */
	private void filter(String text) {
		if (text.length() == 0) {
			adapter.setHighlightText(null);
			adapter.setAreas(areas);
			return;
		}
		Pattern pattern = Pattern.compile(Pattern.quote(text));
		Pattern pinyinPattern = Pattern.compile(Pattern.quote(text.toLowerCase()));
		List<AreaBean> found = new ArrayList<AreaBean>();
		for (AreaBean area : areas) {
			if (area.match(pattern, pinyinPattern)) {
				found.add(area);
			}
		}
		adapter.setHighlightText(text);
		adapter.setAreas(found);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}
}
