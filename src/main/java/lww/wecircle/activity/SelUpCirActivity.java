/*
 * Lets the user choose a higher-level circle for the circle whose id comes in the "circleid"
 * extra, and then apply to join it. On creation it fetches candidate circles into circleList, and
 * the adapter shows either that list or a filtered copy driven by the search box. Tapping a row
 * marks it as the only selected item and records its id in selectedCircleId. The footer's add
 * button sends the application for that id, and success closes the screen. Pull-to-refresh clears
 * the selection and reloads the list.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import elvoto.adapter.UpCircleAdapter;
import lww.wecircle.datamodel.UpCirListItem;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择上层圈子页面
 */
public class SelUpCirActivity extends BaseActivity implements View.OnClickListener,
XListView.XListViewListener  {
	private EditText searchEdit;
	private View clearButton;
	private String circleId;//下级圈子id
	private String selectedCircleId;//上级圈子id
	private ArrayList<UpCirListItem> circleList,filteredList;
	private UpCircleAdapter adapter;
	private XListView listView;


	private Handler handler;

	/**
	 * Opens the detail screen of a circle. The item is read from the tag of sel_iv inside the
	 * clicked view's parent, so the clicked view must sit directly in a row that contains sel_iv.
	 */
	View.OnClickListener openCircleListener=new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			View p=(View) v.getParent();
			UpCirListItem item= (UpCirListItem) p.findViewById(R.id.sel_iv).getTag();
			if(null!=item){
				Intent intent=new Intent(SelUpCirActivity.this,CircleDataActivity.class);
				intent.putExtra("circleId",item.circle_id);
				startActivity(intent);

			}


		}
	};

	AdapterView.OnItemClickListener itemSelectListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions 0 and getCount()-1 are excluded, so the first and last entries of the list
			// view can never be selected.
			if (position>0 && position<(parent.getCount()-1)) {
				UpCirListItem item= (UpCirListItem) view.findViewById(R.id.sel_iv).getTag();
				// Clears the mark on every item in circleList so that only one stays selected.
				// filteredList holds the same objects, so this also works while a filter is
				// showing.
				Iterator<UpCirListItem> it=circleList.iterator();
				while (it.hasNext()) {
					UpCirListItem item2 = it.next();
					item2.seltag=0;

				}
				item.seltag=1;
				selectedCircleId = item.circle_id;
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * 申请上层圈子
	 * @param upcircleid  上层圈子id
	 * @param thiscircleid 下层圈子id
	 */
	private void applyToHigherCircle(String upcircleid,String thiscircleid){
		// selectedCircleId is null until a row is tapped and again after a refresh, so the add
		// button does nothing in those states.
		if(null==upcircleid){
			return;
		}
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/CirclesInCircles/ApplyHigherCircles";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("higher_circle_id", upcircleid));
		params.add(new BasicNameValuePair("my_circle_id", thiscircleid));
		new HttpRequester(this, params, true, true,
				new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object o, int id) {
				// The loading indicator is hidden before parsing, so it closes whatever the
				// response holds. A null response does nothing further.
				showLoading(false, R.string.connecting);
				if (o != null) {
					try {
						JSONObject dataJson = new JSONObject(
								(String) o);
						String code = dataJson
								.getString("code");
						// Only code "0" counts as success and closes the screen. Any other code
						// shows the server's msg. Parse errors are only printed.
						if (code != null
								&& code.equals("0")) {
							finish();
						} else {
							String msgJson = dataJson
									.getString("msg");
							ToastUtils
							.showTextToast(
									SelUpCirActivity.this,
									msgJson, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}, this).request(url);
	}

	/**
	 * 加载圈子列表
	 * @param circleId 下级圈子id
	 */
	private void loadHigherCircles(String circleId){
		String url = App.BASE_URL + "/Hyhh/CirclesInCircles/ViewHigherCircles";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		new HttpRequester(this, params, true, true,
				new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object o, int id) {
				// Stops the pull-to-refresh indicator first, so it ends on every response,
				// including null or failed ones.
				listView.stopRefresh();
				if (o != null) {
					try {
						JSONObject dataJson = new JSONObject(
								(String) o);
						String code = dataJson
								.getString("code");
						if (code != null
								&& code.equals("0")) {

							// The footer is added only while the list has exactly one footer, so
							// later reloads do not stack a second add button. Its clicks go to
							// onClick under rq_add.
							if(listView.getFooterViewsCount()==1){
								View foot=LayoutInflater.from(SelUpCirActivity.this).inflate(R.layout.upcirlistview_foot, null);
								foot.findViewById(R.id.rq_add).setOnClickListener(SelUpCirActivity.this);
								listView.addFooterView(foot);
							}

							// Refills circleList in place. Each entry must have all five string
							// keys; a missing one throws, leaving the list partly filled and the
							// adapter not updated.
							circleList.clear();
							String jsonData=dataJson.getString("data");
							JSONArray array=new JSONArray(jsonData);
							for (int i = 0; i < array.length(); i++) {
								circleList.add(new UpCirListItem(array.getJSONObject(i).getString("authname"),array.getJSONObject(i).getString("circle_id"),array.getJSONObject(i).getString("join_count"),array.getJSONObject(i).getString("name"),array.getJSONObject(i).getString("pic")));

							}
							adapter.setCircles(circleList);

						} else {
							String msgJson = dataJson
									.getString("msg");
							ToastUtils
							.showTextToast(
									SelUpCirActivity.this,
									msgJson, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}, this).request(url);
	}
	private TextWatcher searchWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The clear button is visible only while the search text is non-empty.
			if(s.toString().length()>0){
				clearButton.setVisibility(View.VISIBLE);
			}else{
				clearButton.setVisibility(View.GONE);
			}
			filterCircles(s.toString());

		}
	};
	/**
	 * 过滤圈子列表，并显示所过滤处理的中的一部分
	 * @param keywords 搜索关键字
	 */
	private void filterCircles(String keywords) {

		if(null==circleList){
			return ;
		}
		// Trims the text and removes every space, so " a b " becomes "ab".
		final String keyword = keywords.trim().replaceAll(" ", "");
		// Posted to the list view so that the filtered list and the adapter change together on the
		// UI thread.
		listView.post(new Runnable() {

			@Override
			public void run() {

				filteredList.clear();
				if (null!=keyword && keyword.length()>0) {
					try {

						Pattern pattern;


						// The keyword is compiled as a regular expression. Input such as "("
						// throws here, the exception is caught, filteredList stays empty, and the
						// branch below then shows no rows.
						pattern = Pattern.compile(keyword);

						Pattern pt=Pattern.compile("^"+keyword);
						for (int i=0;i<circleList.size();++i) {

							UpCirListItem o = circleList.get(i);
							boolean match = o.match(pattern,pt);
							if (match)
								filteredList.add(o);
						}


					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Any non-empty keyword shows the filtered list, even when it has no matches. Only
				// an empty keyword restores the full list and clears the highlight keyword.
				if (filteredList.size()>0 || keyword.length()>0) {

					adapter.setKeyword(keyword);
					adapter.setCircles(filteredList);

				} else {
					adapter.setKeyword(null);
					adapter.setCircles(circleList);

				}

			}
		});
	}

	private void initViews() {
		// Requires the "circleid" extra; the extras bundle must not be null.
		circleId=getIntent().getExtras().getString("circleid");
		setTitleTextNoColor(getString(R.string.selupcirtag),9);
		setTitleLeftIcon(R.drawable.title_back, true,this);

		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(getString(R.string.search));
		clearButton = findViewById(R.id.delete_input);
		clearButton.setOnClickListener(this);
		filteredList=new ArrayList<UpCirListItem>();
		listView=(XListView) findViewById(R.id.upcirlist);
		listView.setCacheColorHint(0);
		// Paging is off, which matches the empty onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(itemSelectListener);
		circleList=new ArrayList<UpCirListItem>();
		// The adapter starts on circleList. filteredList is created above, so filterCircles can
		// run as soon as the text watcher fires.
		adapter=new UpCircleAdapter(this, listView, circleList,openCircleListener);
		listView.setAdapter(adapter);
		// Created on the UI thread, so runnables posted by onRefresh2 run there.
		handler=new Handler();

		loadHigherCircles(circleId);
	}

	@Override
	protected void releaseResources() {

		unregisterActivity(this);

	}

	@Override
	public void onRefresh2() {
		// After a 200 ms delay, clears the selection, because the old id may not appear in the new
		// list, and then reloads.
		handler.postDelayed(new Runnable() {
			public void run() {
				selectedCircleId=null;
				loadHigherCircles(circleId);
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();

			break;
		case R.id.delete_input:
			// Clearing the text fires searchWatcher, which restores the full list.
			searchEdit.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.rq_add:
			applyToHigherCircle(selectedCircleId, circleId);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.selupcirlist);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
