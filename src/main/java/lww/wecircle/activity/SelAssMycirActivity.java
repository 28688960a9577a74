/*
 * Lists the circles the current user created, lets the user pick one, and asks the server to
 * relate it to the circle whose id came in the "assCirId" extra. onCreate reads that id, builds
 * CircleListAdapter over myCircles and calls loadMyCircles, whose callback fills the list. The
 * search box feeds filterCircles, which switches the adapter between myCircles and filteredCircles
 * and passes it the keyword. The title's confirm action reads adapter.selectedCircleId and calls
 * applyRelate.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.CircleListAdapter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelAssMycirActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	private XListView listView;
	private Context context = SelAssMycirActivity.this;
	private ArrayList<CircleDataItem> myCircles;
	ArrayList<CircleDataItem> allCircles;
	private ArrayList<CircleDataItem> filteredCircles;
	private CircleListAdapter adapter;
	private EditText searchEdit;
	private View clearButton;
	/**
	 * Taken from the launching Intent; it is sent with the list request and as relate_circle_id in
	 * applyRelate, and confirm will not proceed while it is null or empty.
	 */
	private String assCircleId;
	/**
	 * Posts circle_id and relate_circle_id to ApplyRelateCircle. Code "0" with a true result shows
	 * the success toast, and "0" with false shows the failure toast; any other code shows the
	 * server's msg. The result field is read before the code is checked, so a response without it
	 * throws and shows no toast.
	 */
	private void applyRelate(String relate_circle_id,String circle_id){

		StringBuffer sb = new StringBuffer(App.BASE_URL);
		List<NameValuePair> nv = new ArrayList<NameValuePair>();
		nv.add(new BasicNameValuePair("circle_id",circle_id));
		nv.add(new BasicNameValuePair("relate_circle_id",relate_circle_id));
		sb.append("/Hyhh/CirclesInCircles/ApplyRelateCircle");
		new HttpRequester(context, nv, true, true, new ObjectIntCallback(){

			@Override
			public void onItemEvent(Object result, int position) {
				if (result!=null) {
					try {
						JSONObject jsonObject = new JSONObject(
								(String) result);
						String code = jsonObject.getString("code");
						Boolean dataMod = jsonObject.getBoolean("result");
						if (code == null || !code.equals("0")) {
							String msg = jsonObject.getString("msg");
							ToastUtils.showTextToast(context, msg,
									Toast.LENGTH_SHORT);

						} else {
						  if(dataMod!=null&&dataMod){
							  ToastUtils.showToast(context, R.string.apply_relative_sucess,
										Toast.LENGTH_SHORT);
						   }else{
							   ToastUtils.showToast(context, R.string.failed_ass,
										Toast.LENGTH_SHORT);
						   }
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		},this).request(sb.toString());
		
	}
	View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (assCircleId==null||"".equals(assCircleId)) {
				ToastUtils.showToast(SelAssMycirActivity.this, R.string.sel_cir_please,Toast.LENGTH_SHORT);
				
			}else{
				// The selection comes from the adapter; with nothing selected no request is sent,
				// but finish still runs.
				String circle_id=adapter.selectedCircleId;
				if (circle_id!=null&&!"".equals(circle_id)) {
					// Argument order is (relate, circle): the incoming id becomes relate_circle_id
					// and the selected id becomes circle_id.
					applyRelate(assCircleId,circle_id);
				}
				// Called right after the request is started, without waiting for its callback.
				finish();
			}
			

		}

	};
	/**
	 * Matches the same way as the hot-circle screen: spaces are removed, and the keyword is
	 * compiled both plain and anchored with ^. The keyword is also handed to the adapter, and
	 * reset to null when the full list is shown. An invalid pattern yields an empty filtered list.
	 */
	private void filterCircles(String word) {
		if (myCircles == null) {
			return;
		}
		final String keyword = word.trim().replaceAll(" ", "");
		listView.post(new Runnable() {
			@Override
			public void run() {
				filteredCircles.clear();
				if (keyword != null && keyword.length() > 0) {
					try {
						Pattern p = Pattern.compile(keyword);
						Pattern pBegin = Pattern.compile("^" + keyword);

						for (int i = 0; i < myCircles.size(); i++) {
							CircleDataItem item = myCircles.get(i);
							if (item.match(p, pBegin)) {
								filteredCircles.add(item);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (filteredCircles.size() <= 0 && keyword.length() <= 0) {
					adapter.setKeyword(null);
					adapter.setCircles(myCircles);
				} else {
					adapter.setKeyword(keyword);
					adapter.setCircles(filteredCircles);
				}
			}
		});
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			filterCircles(s.toString());
		}
	};

	/**
	 * Requests the user's created circles, passing assCircleId as circle_id, and on code "0"
	 * replaces myCircles with the parsed array. circle_permission arrives as a string and goes
	 * through Integer.parseInt, so a non-numeric value throws and stops the loop. The items parsed
	 * so far stay in myCircles, and setCircles is skipped.
	 */
	private void loadMyCircles() {
		StringBuffer sb = new StringBuffer(App.BASE_URL);
		sb.append("/Hyhh/Circles/MyCreatedCircleList");	
		List<NameValuePair> nv2 = new ArrayList<NameValuePair>();
		nv2.add(new BasicNameValuePair("circle_id",assCircleId));
		new HttpRequester(this, nv2, true, true, new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object result, int position) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) result);
								String code = jsonObject.getString("code");
								if (code == null || !code.equals("0")) {
									String msg = jsonObject.getString("msg");

								} else {

									myCircles.clear();
									listView.setPullLoadEnable(true);
									listView.setXListViewListener(SelAssMycirActivity.this);
									String circleJson = jsonObject.getString("data");
									JSONArray circleArray = new JSONArray(circleJson);
									for (int i = 0; i < circleArray.length(); i++) {
										CircleDataItem item = new CircleDataItem(
												circleArray.getJSONObject(i)
														.getString("circle_id"),
														circleArray.getJSONObject(i)
														.getString("circle_key"),circleArray.getJSONObject(i)
														.getString("circle_name"),
														Integer.parseInt(circleArray.getJSONObject(i)
														.getString("circle_permission")),
														circleArray.getJSONObject(i)
														.getString("pic"),
														circleArray.getJSONObject(i)
														.getInt("member_count"),
														Integer.parseInt((String)JsonUtil.getObjectValue(
																circleArray.getJSONObject(i), "is_in_circle",
																new mObject("2")).getValue()));
							
										myCircles.add(item);
									}
									adapter.setCircles(myCircles);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Set for every response, including a null result, so the footer does not
						// stay in a loading state.
						listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
					}
				}, this).request(sb.toString());
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selupcirlist);

		setTitleTextFromRes(R.string.my_circle);
		setTitleLeftIcon(R.drawable.title_back, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightDrawableLeft(0, R.string.accomplish, true,confirmListener);

		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(getString(R.string.search));
		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);
		filteredCircles = new ArrayList<CircleDataItem>();
		listView = (XListView) findViewById(R.id.upcirlist);
		myCircles = new ArrayList<CircleDataItem>();
		// Must be read before loadMyCircles runs, because the list request sends it.
		assCircleId=getIntent().getStringExtra("assCirId");
		adapter = new CircleListAdapter(this, listView, myCircles);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		loadMyCircles();

	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onRefresh2() {

	}

	@Override
	public void onLoadMore() {
		// All data comes in one request, so load-more is ended at once.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.delete_input:
			searchEdit.setText("");
			break;
		}
	}
}
