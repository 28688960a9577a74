package lww.wecircle.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Picks one of my circles to send something to. "model" 2 (the circle tree): the picked circle
 * becomes a child of "circle_id" (/Hyhh/CirclesInCircles/AddChildCircleFromMyCircle). "model" 3
 * (share menus): the post "new_id" is forwarded to the picked circle (/Hyhh/News/ZhuanFaNews), or,
 * without one, the circle "circle_id" is shared there as a post linking to it (/Hyhh/News/AddCircleNews,
 * the link the circle's QR code holds). Success closes the screen with RESULT_OK.
 */
public class SelSendNewsCirActivity extends BaseActivity implements View.OnClickListener {

	private static final String CIRCLE_LINK = "http://d.circle-site.example";
	private final List<Circle> circles = new ArrayList<Circle>();
	private ArrayAdapter<String> adapter;
	private int model;
	private String circleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selsendnewscir);
		model = getIntent().getIntExtra("model", 3);
		circleId = getIntent().getStringExtra("circle_id");
		setTitleTextNoColor(getString(model == 2 ? R.string.build_child_cir : R.string.sel_send_cir), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		ListView listView = (ListView) findViewById(R.id.sel_cir_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				send(circles.get(position));
			}
		});
		new HttpRequester(this, true, ApiParams.myCreatedCirclesParams(model == 2 ? 2 : 1),
				new ResponseParser(new TypeReference<List<Circle>>() {
				}.getType()), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> results, int flag) {
						if (results == null || results.keyAt(0) != 0 || !(results.get(0) instanceof List)) {
							return;
						}
						circles.clear();
						adapter.clear();
						for (Circle c : (List<Circle>) results.get(0)) {
							if (!c.circle_id.equals(circleId) || getIntent().hasExtra("new_id")) {
								circles.add(c);
								adapter.add(c.circle_name);
							}
						}
					}
				}, this).request(null);
	}

	private void send(Circle target) {
		List<NameValuePair> vp = new ArrayList<NameValuePair>();
		String path;
		if (model == 2) {
			path = "/Hyhh/CirclesInCircles/AddChildCircleFromMyCircle";
			vp.add(new BasicNameValuePair("parent_circle_id", circleId));
			vp.add(new BasicNameValuePair("circle_id", target.circle_id));
		} else if (getIntent().hasExtra("new_id")) {
			path = "/Hyhh/News/ZhuanFaNews";
			vp.add(new BasicNameValuePair("news_id", getIntent().getStringExtra("new_id")));
			vp.add(new BasicNameValuePair("circle_id", target.circle_id));
		} else {
			path = "/Hyhh/News/AddCircleNews";
			vp.add(new BasicNameValuePair("circle_id", target.circle_id));
			vp.add(new BasicNameValuePair("content", getString(R.string.share_circle_content)));
			vp.add(new BasicNameValuePair("type", "1"));
			vp.add(new BasicNameValuePair("web_url", CIRCLE_LINK + "#" + circleId + "#" + UserInfo.getInstance().user_id));
		}
		showLoading(true, R.string.connecting);
		new HttpRequester(this, vp, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object item, int type) {
				showLoading(false, R.string.connecting);
				if (item == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject((String) item);
					ToastUtils.showTextToast(SelSendNewsCirActivity.this, object.getString("msg"), Toast.LENGTH_SHORT);
					if ("0".equals(object.getString("code"))) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + path);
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
