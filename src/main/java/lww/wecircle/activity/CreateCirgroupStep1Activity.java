package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.Circle;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;

/**
 * First step of adding a child circle under "circle_id" (started by CirGroupManagerActivity for
 * result): either create a new one (step 2 returns RESULT_OK with circlename and circledesc, passed
 * on as this screen's result) or pick one of my created circles, returned with result code
 * R.layout.createcirgroupstep1 and circle_id / circle_name.
 */
public class CreateCirgroupStep1Activity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_STEP2 = 101;
	private final List<Circle> circles = new ArrayList<Circle>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcirgroupstep1);
		setTitleTextNoColor(getString(R.string.build_child_cir), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		findViewById(R.id.create_new_cir).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.my_cir_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Circle circle = circles.get(position);
				Intent intent = new Intent();
				intent.putExtra("circle_id", circle.circle_id);
				intent.putExtra("circle_name", circle.circle_name);
				setResult(R.layout.createcirgroupstep1, intent);
				finish();
			}
		});
		loadMyCircles();
	}

	private void loadMyCircles() {
		new HttpRequester(this, true, ApiParams.myCreatedCirclesParams(2),
				new ResponseParser(new TypeReference<List<Circle>>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						if (results == null || results.keyAt(0) != 0 || !(results.get(0) instanceof List)) {
							return;
						}
						String parentId = getIntent().getStringExtra("circle_id");
						circles.clear();
						adapter.clear();
						for (Circle c : (List<Circle>) results.get(0)) {
							if (!c.circle_id.equals(parentId)) {
								circles.add(c);
								adapter.add(c.circle_name);
							}
						}
					}
				}, this).request(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.create_new_cir:
			startActivityForResult(new Intent(this, CreateCirgroupStep2Activity.class), REQUEST_STEP2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_STEP2 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
