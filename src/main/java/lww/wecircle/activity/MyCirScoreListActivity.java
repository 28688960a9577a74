package lww.wecircle.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.MyCirScore;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

/**
 * My score in a circle ("circle_id", the total in "circle_score") and where it came from: one row
 * per entry (title, score, time) from /Hyhh/Circles/GetCircleScoreDetail.
 */
public class MyCirScoreListActivity extends BaseActivity implements View.OnClickListener {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycirscorelist);
		setTitleTextNoColor(getString(R.string.my_cir_score), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.total_score_tv)).setText(getIntent().getStringExtra("circle_score"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.score_list)).setAdapter(adapter);
		new HttpRequester(this, true, ApiParams.circleScoreDetailParams(getIntent().getStringExtra("circle_id"), 1, 50),
				new ResponseParser(new TypeReference<List<MyCirScore>>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						if (results == null) {
							return;
						}
						Object value = results.get(results.keyAt(0));
						if (results.keyAt(0) == 0 && value instanceof List) {
							adapter.clear();
							for (MyCirScore score : (List<MyCirScore>) value) {
								adapter.add(score.getTitle() + "  " + score.getScore() + "\n" + score.getDatetime());
							}
						} else if (value instanceof String) {
							ToastUtils.showTextToast(MyCirScoreListActivity.this, (String) value, Toast.LENGTH_SHORT);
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
