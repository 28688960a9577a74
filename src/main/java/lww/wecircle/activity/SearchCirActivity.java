/*
 * Searches circles by keyword and lists the results grouped under their root circle in an
 * expandable list placed in the header of an XListView. The keyword comes from the "search_key"
 * extra or from the keyboard's search action, and either path resets pagination to page 1 before
 * calling loadCircles. onRefresh2 fetches later pages through the same method, guarded by the
 * pagination loading flag. loadCircles merges each page into four shared collections (the flat
 * circles list, rootNames, rootIds and circlesByRoot) that SearchResultAdapter reads directly.
 * Request 101 results change one circle's is_in_circle flag in both the flat list and its group.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elvoto.adapter.SearchResultAdapter;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.MAXExpandableListView;
import lww.wecircle.view.XListView;
import lww.wecircle.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCirActivity extends BaseActivity   implements
View.OnClickListener,RefreshListView.OnFootLoadingListener {

	private final int pageSize=10;
	/**
	 * Holds the current page, page size, has-more flag and in-flight flag. The page advances only
	 * after a non-empty page.
	 */
	private UrlReqPaginationParam pagination;
	private XListView searchList;
	
	private MAXExpandableListView cirList;
	private AutoCompleteTextView searchInput;
	private TextView deleteInput;
	private TextView cancelButton;
	private SearchResultAdapter circleAdapter;
	List<FindCircleData> circles = new ArrayList<FindCircleData>();
	Map<String, List<FindCircleData>> circlesByRoot = new HashMap<String, List<FindCircleData>>();
	Map<String, String> rootNames=new HashMap<String, String>();
	/**
	 * Order of groups in the adapter; the empty root id is kept at index 0.
	 */
	List<String> rootIds=new ArrayList<String>();
	private View headerView;
	private String searchKey;
	private String independentCircleName;

	

	/**
	 * Page 1 replaces every result, while later pages merge into them. Both the success and
	 * failure paths end in updateEmptyView and onLoadComplete once data is non-null.
	 */
	private void loadCircles(final String searchKey,
			final int currentpage, final int size) {
		showLoading(true, -1);

		new HttpRequester(SearchCirActivity.this, true,
				ApiParams.discoverSearchCircleParams(searchKey, currentpage, size),
				new ResponseParser(new TypeReference<String>() {
				}.getType()), new ResponseCallback() {


					@Override
					public void onResult(SparseArray<Object> data, int requestId) {
						showLoading(false, -1);
						if (data != null) {
							try {
								// The collections are cleared in place rather than replaced,
								// because the adapter holds these same instances.
								if (pagination.getCurrentpage() == 1) {
									circles.clear();
									circlesByRoot.clear();
									rootIds.clear();
									rootNames.clear();
									
									
								}
								// Gives the adapter the just-cleared collections so a new search
								// never shows the previous keyword's groups.
								circleAdapter.updateData(rootNames, rootIds, circlesByRoot);
									
									// The first key picks the branch: 0 is success, any other key
									// holds an error message.
									int what = data.keyAt(0);
									data.get(what);
									
									// key 0 marks success, the JSON payload follows under key 1
									if (what == 0) {
										String res = (String) data.get(what + 1);

										if (res != null ) {

											JSONArray jsonArray = new JSONArray(res);
											
											// An empty page only ends paging; the adapter and page
											// number stay as they were.
											if(null==jsonArray||jsonArray.length()<=0){
												pagination.setHasmore(false);
											}else{
												
												for (int j = 0; j < jsonArray.length(); j++) {
													JSONObject jsonObject=jsonArray.getJSONObject(j);
													// A blank root name becomes the independent-circle
													// label. A missing or non-numeric field throws into
													// the empty catch below, which drops the rest of
													// this page.
													FindCircleData festCircleData = new FindCircleData(
															jsonObject.getString("circle_id"),
															jsonObject.getString("circle_name"),
															jsonObject.getString("circle_description"),
															jsonObject.getString("circle_pic"),
															jsonObject.getInt("circle_permission"),
															Integer.parseInt(jsonObject.getString("member_count")),
															jsonObject.getString("circle_owner_avater"),
															jsonObject.getInt("is_in_circle"),
															Integer.parseInt(jsonObject.getString("auth")),
															null,jsonObject.getString("root_circle_id"),TextUtils.isEmpty(jsonObject.getString("root_circle_name"))?independentCircleName:jsonObject.getString("root_circle_name"));
													festCircleData.setRoot_circle_permission(jsonObject.getString("root_circle_permission"));

													// Duplicates are skipped per List.contains, so
													// whatever equals FindCircleData defines decides
													// when two results are the same circle.
													addCircleIfAbsent(circles,festCircleData);
													// A root is recorded the first time it appears. An
													// empty root id goes to the front of rootIds and
													// others follow in arrival order: roots arriving
													// "7", "", "9" give ["", "7", "9"].
													if (!rootNames.containsKey(festCircleData.root_circle_id)){
														rootNames.put(festCircleData.root_circle_id, festCircleData.root_circle_name);
														if(festCircleData.root_circle_id.equals(""))
															rootIds.add(0,festCircleData.root_circle_id);
														else
															rootIds.add(festCircleData.root_circle_id);
													}
												}
												
												// Groups are built only for roots that are not
												// already in the map. On pages after the first, an
												// existing group keeps its old list, and new circles
												// under a known root are appended to that group.
												Iterator<String> iterator2 = rootNames.keySet().iterator();
												String root_circle_id ;
												while(iterator2.hasNext()){
													root_circle_id=iterator2.next();
													
													// Each root is rebuilt from the whole flat list, so
													// circles from earlier pages are offered again and
													// are kept out by addCircleIfAbsent.
													List<FindCircleData> v=new ArrayList<FindCircleData>() ;
													for(FindCircleData circleData: circles){
														if(root_circle_id.equals(circleData.root_circle_id))
														addCircleIfAbsent(v,circleData);
													}
													if(!circlesByRoot.containsKey(root_circle_id))
														circlesByRoot.put(root_circle_id,v);
													else
														for(FindCircleData circleData: v)
															addCircleIfAbsent(circlesByRoot.get(root_circle_id),circleData);
												}
												
												
												// Page 1 sets the adapter again to rebuild the
												// groups; later pages only notify it of the change.
												if (pagination.getCurrentpage() == 1) {
													cirList.setAdapter(circleAdapter);
												} else {
													circleAdapter.notifyDataSetChanged();
												}
												
												circleAdapter.setKeyword(searchKey);
												cirList.setVisibility(View.VISIBLE);
												
												// Collapsing then expanding each group leaves every
												// group open, including ones added by this page.
												for(int j=0;j<circleAdapter.getGroupCount();j++){
													cirList.collapseGroup(j);
													cirList.expandGroup(j);
												}
												pagination.setCurrentpage(pagination
														.getCurrentpage() + 1);
											
											}
											

										}
									}else {
										// Only requestId 0 stops paging and shows the server
										// message.
										if (requestId == 0) {
											pagination.setHasmore(false);
											ToastUtils.showTextToast(SearchCirActivity.this, (String) data
													.get(what),
													Toast.LENGTH_SHORT);
										}
									}

								} catch (Exception e) {

								

								}
							
							updateEmptyView();
							// Clears the loading flag so onRefresh2 can request the next page.
							onLoadComplete(requestId);
						}
						
					}
				},SearchCirActivity.this).request(null);

	}

	/**
	 * Both the flat list and the grouped list are searched, and each stops at its first match. An
	 * unknown root id leaves the groups unchanged.
	 */
	private void updateInCircle(String circle_id, String root_circle_id,int is_in_circle) {
		
		
		for(FindCircleData cir: circles){
			if(cir.getCircle_id().equals(circle_id)){
				cir.setIs_in_circle(is_in_circle);
				break;
			}
		}
		
		if(circlesByRoot.get(root_circle_id)!=null&&circlesByRoot.get(root_circle_id).size()>0){
			
			for(FindCircleData circleData: circlesByRoot.get(root_circle_id)){
				if(circleData.getCircle_id().equals(circle_id)){
					circleData.setIs_in_circle(is_in_circle);
					break;
				}
			}
			
		}
		
		circleAdapter.notifyDataSetChanged();
		
	}

	/**
	 * A null list is ignored, which covers a root missing from circlesByRoot.
	 */
	private void addCircleIfAbsent(List<FindCircleData> circleDatas, FindCircleData circleData) {
		if(null!=circleDatas&&!circleDatas.contains(circleData))
			circleDatas.add(circleData);
	}

	@Override
	protected void releaseResources() {
		
	}

	private void initView(){
		
		// The no-data view starts hidden below the title; updateEmptyView shows it after a load
		// that leaves no groups.
		View parent = findViewById(R.id.nodata);
		parent.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
		
		independentCircleName = getResources().getString(R.string.independent_circle);
		// Starts at page 1 with pageSize 10 per request.
		pagination=new UrlReqPaginationParam(1, pageSize, true, false, 0);
		setTitleLeft(R.drawable.title_back, R.string.goback, true,this);
		searchList = (XListView) findViewById(R.id.searchcir_lv);
		headerView=View.inflate(this, R.layout.search_cir_head, null);
		searchList.addHeaderView(headerView);
		// An empty adapter leaves the header, holding cirList, as the only visible content; its
		// own pull gestures are turned off.
		searchList.setAdapter(new ArrayAdapter<Object>(this,R.layout.simple_list_item, new Object[0]));
		searchList.setPullLoadEnable(false);
		searchList.setPullRefreshEnable(false);
		cirList=(MAXExpandableListView) headerView.findViewById(R.id.search_cirlist);
		// The adapter is built over the same map and list instances that loadCircles fills.
		circleAdapter=new SearchResultAdapter(this, cirList, 
				rootNames, rootIds, circlesByRoot);
		cirList.setAdapter(circleAdapter);
		
		searchInput=(AutoCompleteTextView)findViewById(R.id.search_et);
		deleteInput=(TextView) findViewById(R.id.delete_input);
		cancelButton=(TextView) findViewById(R.id.cancel);
		deleteInput.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear button shows only while the field has text.
				if (arg0.length() > 0) {
					deleteInput.setVisibility(View.VISIBLE);
				} else {
					deleteInput.setVisibility(View.GONE);
				}
				
			}
		});
		
		searchInput
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A keyboard search hides the keyboard, trims the key and restarts at page 1 with
				// paging re-enabled; an empty key only shows a hint. Returning false keeps the
				// default action handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchInput.clearFocus();
					((InputMethodManager) getSystemService(SearchCirActivity.this.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

					searchKey = v.getText().toString().trim();
					pagination.setCurrentpage(1);
					pagination.setHasmore(true);

					if (StringUtils.isNotEmpty(searchKey)) {
						loadCircles(searchKey, pagination.getCurrentpage(), pagination.getPagesize());
					}else{
						ToastUtils.showTextToast(SearchCirActivity.this, getResources().getString(R.string.input_searchkey), Toast.LENGTH_SHORT);
					}

				}
				return false;
			}
		});
		// getExtras() is used without a null check, so callers must always send an extras bundle.
		searchKey=getIntent().getExtras().getString("search_key");

		if(!StringUtils.isEmpty(searchKey)){
			// A key passed in is typed into the field and searched at once; otherwise the keyboard
			// is opened after 998 ms.
			int index = searchInput.getSelectionStart();
			Editable text = searchInput.getText();
			text.insert(index, searchKey);
			loadCircles( searchKey, pagination.getCurrentpage(), pagination.getPagesize());
			
		}else{
			searchInput.postDelayed(new Runnable() {
				@Override
				public void run() {
					CommonUtils2.toggleSoftInputMethod(SearchCirActivity.this, searchInput);

				}
			}, 998);
		}
		
		
	}
	
	/**
	 * Only requestId 0 clears the loading flag; with no pages left it also shows the loaded-finish
	 * toast.
	 */
	private void onLoadComplete(int requestId) {
		if (0 == requestId) {
			pagination.setIsloading(false);
			if(!pagination.isHasmore()){			
				ToastUtils.showTextToast(this, 
						getResources().getString(R.string.loaded_finish), Toast.LENGTH_SHORT);
			}
		}
	}

	private void updateEmptyView() {
		// Driven by circlesByRoot, so the view counts groups, not single circles.
		if(circlesByRoot.size()>0){
			findViewById(R.id.nodata).setVisibility(View.GONE);
		}else{
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh2() {
		// The flag is set before loading so overlapping calls are ignored; when no pages remain,
		// onLoadComplete(0) clears it again.
		if (!pagination.isIsloading()) {
			pagination.setIsloading(true);
			if(!pagination.isHasmore()){
				onLoadComplete(0);
			}else{
				loadCircles(searchKey,pagination.getCurrentpage(),pagination.getPagesize());
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		switch(requestCode){
		case 101:
			// RESULT_OK sets is_in_circle to 1 and result 8 sets it to 2; both read circle_id and
			// root_circle_id from the extras.
			if(RESULT_OK == resultCode){
				updateInCircle(data.getExtras().getString("circle_id"), data
						.getExtras().getString("root_circle_id"),1);
			}else if(8 == resultCode){
				updateInCircle(data.getExtras().getString("circle_id"), data
						.getExtras().getString("root_circle_id"),2);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.titleleft:
			// The back button returns RESULT_CANCELED and the cancel button returns RESULT_OK.
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.delete_input:
			searchInput.setText("");
			break;
		case R.id.cancel:
			this.setResult(RESULT_OK);
			finish();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcir);
		initView();
	}
}
