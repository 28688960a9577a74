package lww.wecircle.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.CirScoreRuleBean;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

/**
 * How members of a circle ("circle_id") earn score: one row per rule with its name, score and
 * description, from /Hyhh/Circles/GetCircleScoreList.
 */
public class CirScoreRuleListActivity extends BaseActivity implements View.OnClickListener {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cirscorerulelist);
		setTitleTextNoColor(getString(R.string.scorerule), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.score_rule_list)).setAdapter(adapter);
		new HttpRequester(this, true, ApiParams.circleScoreListParams(getIntent().getStringExtra("circle_id")),
				new ResponseParser(new TypeReference<List<CirScoreRuleBean>>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						if (results == null) {
							return;
						}
						Object value = results.get(results.keyAt(0));
						if (results.keyAt(0) == 0 && value instanceof List) {
							adapter.clear();
							for (CirScoreRuleBean rule : (List<CirScoreRuleBean>) value) {
								adapter.add(rule.getName() + "  +" + rule.getScore() + "\n" + rule.getDesc());
							}
						} else if (value instanceof String) {
							ToastUtils.showTextToast(CirScoreRuleListActivity.this, (String) value, Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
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
