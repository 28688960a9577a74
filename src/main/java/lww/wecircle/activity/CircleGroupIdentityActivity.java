package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Map;

import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleGroupIdentity;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * A member's identity in a circle system ("root_circle_id", "circle_id", "circle_name", "user_id"):
 * the card in the circle, level and score, the real-name card and the system's circles the member
 * joined (a tap opens one), read from /Hyhh/Circles/CircleIdentity. On one's own page, when one has a
 * real-name card, a row opens CircleGroupSetCard (the card's visibility per circle of the root circle);
 * the page reloads on its result.
 */
public class CircleGroupIdentityActivity extends BaseActivity implements View.OnClickListener {

	private final ArrayList<CircleGroupIdentity.ChildInfo> childCircles = new ArrayList<CircleGroupIdentity.ChildInfo>();
	private ArrayAdapter<String> childAdapter;
	private static final int REQUEST_SET_CARD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlegroupidentity);
		setTitleTextNoColor(getIntent().getStringExtra("circle_name"), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		ListView childList = (ListView) findViewById(R.id.child_circle_list);
		childAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		childList.setAdapter(childAdapter);
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CircleGroupIdentity.ChildInfo child = childCircles.get(position);
				new IntentRouter(CircleGroupIdentityActivity.this).routeCircle(child.is_in_circle,
						child.circle_permission, child.circle_id, child.circle_name,
						getIntent().getStringExtra("root_circle_id"), 2);
			}
		});
		findViewById(R.id.open_card_tv).setOnClickListener(this);
		load();
	}

	private void load() {
		Map<String, Object> params = ApiParams.circleIdentityParams(getIntent().getStringExtra("circle_id"),
				getIntent().getStringExtra("user_id"), 1, 20);
		params.put("root_circle_id", getIntent().getStringExtra("root_circle_id"));
		new HttpRequester(this, true, params, new ResponseParser(new TypeReference<CircleGroupIdentity>() {
		}.getType()), new ResponseCallback() {
			@Override
			public void onResult(SparseArray<Object> results, int flag) {
				if (results == null) {
					return;
				}
				Object value = results.get(results.keyAt(0));
				if (results.keyAt(0) == 0 && value instanceof CircleGroupIdentity) {
					fillData((CircleGroupIdentity) value);
				} else if (value instanceof String) {
					ToastUtils.showTextToast(CircleGroupIdentityActivity.this, (String) value, Toast.LENGTH_SHORT);
				}
			}
		}, this).request(null);
	}

	private void fillData(CircleGroupIdentity identity) {
		if (identity.circle_user_info != null) {
			((TextView) findViewById(R.id.nick_name_tv)).setText(identity.circle_user_info.nick_name);
			((TextView) findViewById(R.id.circle_level_tv)).setText(identity.circle_user_info.getCircle_level());
			((TextView) findViewById(R.id.circle_score_tv)).setText(identity.circle_user_info.getCircle_score());
			WquanImageLoader.getInstance().loadGlideImage((ImageView) findViewById(R.id.avatar_iv),
					identity.circle_user_info.avatar, R.drawable.avatar, false);
		}
		boolean mine = UserInfo.getInstance().user_id.equals(getIntent().getStringExtra("user_id"));
		findViewById(R.id.open_card_tv).setVisibility(mine && identity.real_user_info != null
				&& "1".equals(identity.real_user_info.has_namecard) ? View.VISIBLE : View.GONE);
		if (identity.real_user_info != null) {
			((TextView) findViewById(R.id.card_name_tv)).setText(identity.real_user_info.card_name);
			((TextView) findViewById(R.id.company_tv)).setText(identity.real_user_info.company);
			((TextView) findViewById(R.id.job_tv)).setText(identity.real_user_info.job);
		}
		childCircles.clear();
		childAdapter.clear();
		if (identity.joined_child_circles != null) {
			for (CircleGroupIdentity.ChildInfo child : identity.joined_child_circles) {
				childCircles.add(child);
				childAdapter.add(child.circle_name);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finish();
		} else if (v.getId() == R.id.open_card_tv) {
			startActivityForResult(new Intent(this, CircleGroupSetCard.class)
					.putExtra("root_circle_id", getIntent().getStringExtra("root_circle_id")), REQUEST_SET_CARD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SET_CARD && resultCode == RESULT_OK) {
			load();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
