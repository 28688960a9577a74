package lww.wecircle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.List;

import elvoto.adapter.ApplyToMapListAdapter;
import lww.wecircle.datamodel.ApplyToMapIndexBean;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

/**
 * The requests of circles to be shown on the map index (/Hyhh/News/HyhhShowAtIndexApplyList), each
 * agreed or refused from its row (ApplyToMapListAdapter). Opened from the message center, the circle
 * tree and my circles.
 */
public class HYHHApplytoMapIndexActivity extends BaseActivity implements View.OnClickListener {

	private ApplyToMapListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyhhapplytomapindex);
		setTitleTextNoColor(getString(R.string.apply_to_map_index), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		RecyclerView list = (RecyclerView) findViewById(R.id.apply_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ApplyToMapListAdapter(this);
		list.setAdapter(adapter);
		new HttpRequester(this, true, ApiParams.showAtIndexApplyListParams(),
				new ResponseParser(new TypeReference<List<ApplyToMapIndexBean>>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						if (results == null) {
							return;
						}
						Object value = results.get(results.keyAt(0));
						if (results.keyAt(0) == 0 && value instanceof List) {
							adapter.setData((List<ApplyToMapIndexBean>) value);
							findViewById(R.id.nodata).setVisibility(((List) value).isEmpty() ? View.VISIBLE : View.GONE);
						} else if (value instanceof String) {
							ToastUtils.showTextToast(HYHHApplytoMapIndexActivity.this, (String) value, Toast.LENGTH_SHORT);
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
