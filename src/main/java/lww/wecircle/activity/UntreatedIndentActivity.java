package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PayTypeForUse.PayTypeForName;
import lww.wecircle.datamodel.UntreatedData;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The orders waiting for payment (/Hyhh/Wallet/GetOrdersWaitingForPay; code 2500 means none), one
 * row each with its title and cost. A tap opens PayWayActivity for that order (order_number,
 * hbaoType from the order's type, sum), or RelativePayActivity for a related circle's fee (type 5);
 * a paid order reloads the list.
 */
public class UntreatedIndentActivity extends BaseActivity implements View.OnClickListener {

	private final List<UntreatedData> orders = new ArrayList<UntreatedData>();
	private ArrayAdapter<String> adapter;

	private void loadOrders() {
		new HttpRequester(this, new ArrayList<NameValuePair>(), true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int flag) {
				if (obj == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject((String) obj);
					orders.clear();
					adapter.clear();
					if ("0".equals(json.getString("code"))) {
						List<UntreatedData> list = new Gson().fromJson(json.getString("data"),
								new TypeToken<List<UntreatedData>>() {
								}.getType());
						orders.addAll(list);
						for (UntreatedData d : list) {
							adapter.add(d.title + "  " + String.format("%.2f", d.cost) + getString(R.string.yuan_unit));
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Wallet/GetOrdersWaitingForPay");
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			loadOrders();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.untreated_indent);
		setTitleTextNoColor(getString(R.string.indent_untreated), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		ListView list = (ListView) findViewById(R.id.untreated_list);
		list.setEmptyView(findViewById(R.id.untreated_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UntreatedData order = orders.get(position);
				Intent intent = new Intent(UntreatedIndentActivity.this, PayWayActivity.class);
				if (order.type == 5) {
					// a related circle's fee, paid as RelevanceCircleActivity2 pays it
					intent = new Intent(UntreatedIndentActivity.this, RelativePayActivity.class);
					intent.putExtra("isNotice", true);
				} else {
					intent.putExtra("hbaoType", PayTypeForName.values()[order.type - 1]);
					intent.putExtra("sum", String.format("%.2f", order.cost));
				}
				intent.putExtra("order_number", order.orderno);
				startActivityForResult(intent, 1002);
			}
		});
		loadOrders();
	}
}
