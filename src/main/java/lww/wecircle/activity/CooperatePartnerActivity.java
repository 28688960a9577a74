/*
 * Lists partner circles loaded from the server's GetCooperPartners endpoint in a pull-to-refresh
 * XListView with load-more turned off. partnerList is shared with the adapter: each successful
 * load clears and refills it and passes it back to the adapter. A refresh reloads the whole list.
 * Tapping a row reads its partner object and hands its membership flag, permission, id and name to
 * IntentRouter.
 */
package lww.wecircle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import elvoto.adapter.CooperatePartnerAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CooperatePartnerData;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CooperatePartnerActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {
	private int pageIndex;
	private XListView listView;
	private ArrayList<CooperatePartnerData> partnerList;

	private CooperatePartnerAdapter adapter;

	private void initView() {
		setTitleTextNoColor(getString(R.string.cooperate_partner_text), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		partnerList = new ArrayList<CooperatePartnerData>();
		listView = (XListView) findViewById(R.id.c_p_circle_list);
		// The adapter receives the same list instance that loadPartners later clears and refills.
		adapter = new CooperatePartnerAdapter(this, listView, partnerList);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// Only pull-to-refresh is active, which matches the empty onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);

		loadPartners();
	}

	private void loadPartners() {
		String url = App.BASE_URL + "/Hyhh/UserCenter/GetCooperPartners";
		// The request carries no parameters.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpRequester request = new HttpRequester(CooperatePartnerActivity.this, params,
				true, true, new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object result, int status) {
						try {
							if (result != null) {
								JSONObject jso = new JSONObject((String) result);
								String code = jso.getString("code");
								// Code "0" replaces the list, and code "2440" hides it; any other
								// code leaves the current list and its visibility unchanged.
								if (code != null && code.equals("0")) {
									partnerList.clear();
									String data = jso.getString("data");
									JSONArray pa = new JSONArray(data);
									for (int i = 0; i < pa.length(); i++) {
										// Each item needs circle_id, name, pic and an integer
										// is_in_circle; circle_permission defaults to "2" when
										// absent.
										CooperatePartnerData p = new CooperatePartnerData(
												pa.getJSONObject(i).getString(
														"circle_id"),
												pa.getJSONObject(i).getString(
														"name"),
												pa.getJSONObject(i).getString(
														"pic"),pa.getJSONObject(i).getInt("is_in_circle"),
														JsonUtil.optString(
																pa.getJSONObject(i), "circle_permission", "2"));
										partnerList.add(p);
									}
									listView.setVisibility(View.VISIBLE);
									adapter.setPartners(partnerList);
								}else if(code!=null&&code.equals("2440"))
								{
									listView.setVisibility(View.GONE);
								}
							}
							// Ends the refresh animation; because it sits inside the try, it runs
							// only when parsing does not throw.
							stopLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this);
		request.request(url);
	}
	
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onRefresh2() {
		loadPartners();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cooperate_partner);
		initView();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped; the partner is read from the tag stored on the row's name
			// view.
			if (position > 0) {
				View tv = view
						.findViewById(R.id.c_p_circle_name);
				CooperatePartnerData p = (CooperatePartnerData) tv.getTag();
				// circle_permission is parsed as an int, so a non-numeric value throws
				// NumberFormatException here.
				new IntentRouter(CooperatePartnerActivity.this).routeCircle(p
						.getIs_in_circle(), Integer.parseInt(p.getCircle_permission()), p.getCircle_id(),
						 p.getName(), "0", 2);
			}
		}

	};

}
