/*
 * Searches users by keyword and shows matches in a list that loads further pages when pulled up. A
 * search starts from a non-empty "search_key" extra when the screen opens, or from the keyboard's
 * search action, and goes through loadUsers with the page state held in pageParam. The response
 * callback clears userList on page 1, appends each page, and either advances the page or ends
 * paging. onLoadMore fetches the next page for the saved searchKey, guarded by an is-loading flag
 * that finishLoading resets.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.SearchUserAdapter;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

/**
 * 用户搜索
 */
public class SearchUserActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

	private XListView listView;// 列表
	
	private TextView deleteButton;// 删除搜索框中的内容
	
	private TextView cancelView;// 取消
	
	private AutoCompleteTextView searchEditText;// 搜索框
	
	/**
	 * This is the requested page size and also the cut-off: fewer than 10 returned users means
	 * there are no more pages.
	 */
	private final int pageSize = 10;
	
	private List<FrienddataItem> userList;
	
	private SearchUserAdapter adapter;
	
	private String searchKey;// 搜索的关键字
	
	/**
	 * Holds the current page, the page size, the has-more flag and the is-loading flag shared by
	 * loadUsers, finishLoading and onLoadMore.
	 */
	private UrlReqPaginationParam pageParam;

	/**
	 * 加载用户
	 */
	private void loadUsers(final String keyword, int currentPage, int pagesize){
		showLoading(true, -1);
		
		// The parser is built with the List<FrienddataItem> type, which the cast of the result
		// data relies on.
		HttpRequester request = new HttpRequester(this, true, ApiParams.searchUserParams(keyword, currentPage, pagesize), new ResponseParser(new TypeReference<List<FrienddataItem>>(){}.getType()), new ResponseCallback(){

			@Override
			public void onResult(SparseArray<Object> ret, int apicode) {
				showLoading(false, -1);
				if(ret != null){
					// This checks the page held in pageParam, which a new search resets to 1, so a
					// new search replaces old results instead of appending.
					if(pageParam.getCurrentpage() == 1){
						userList.clear();
					}
					// The result holds one entry keyed by outcome. Key 0 means success, with the
					// user list stored under it. Any other key changes nothing but the empty view.
					int domain = ret.keyAt(0);
					Object datas = ret.get(domain);
					if(domain == 0){// 搜索成功
						List<FrienddataItem> mViewItems = (List<FrienddataItem>) datas;
						if(mViewItems != null){
							listView.setPullLoadEnable(true);
							userList.addAll(mViewItems);
							// Example: 10 users move the page from 1 to 2. A page of 4 users sets
							// has-more to false.
							if(mViewItems.size() < pageSize){
								pageParam.setHasmore(false);
							}else{
								pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
							}
						}
						adapter.setKeyword(keyword);
						adapter.setItems(userList);
					}
					// This also runs after a failure. A failed page-1 search has already cleared
					// the list, so "nodata" shows.
					updateEmptyView();
					finishLoading(apicode);
				}else{
					// A null result still stops the spinners and releases the loading flag,
					// because it is passed as code 0.
					finishLoading(0);
				}
			}
			
		}, this);
		request.request(null);
	}
	
	/**
	 * Stops the list animations, clears is-loading and picks the footer hint from has-more.
	 * Non-zero codes skip all of it.
	 */
	private void finishLoading(int apicode){
		if (apicode == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			pageParam.setIsloading(false);
			if (pageParam.isHasmore()) {
				listView.getXListViewFooter().setmHintViewText(
						R.string.xlistview_footer_hint_normal);
			} else {
				listView.getXListViewFooter().setmHintViewText(
						R.string.loaded_finish);
			}
		}
	}
	
	/**
	 * 初始化ui
	 */
	@SuppressWarnings("deprecation")
	private void initViews(){
		View emptyView=findViewById(R.id.nodata);
		emptyView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)emptyView.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, R.id.title);
		pageParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
		userList = new ArrayList<FrienddataItem>();
		setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
		listView = (XListView) findViewById(R.id.userlist);
		// Both pull gestures start off. Load-more is enabled once a search returns a list, and
		// pull-to-refresh is never enabled.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setCacheColorHint(0);
		listView.setXListViewListener(this);
		// The adapter shares userList with this activity and also receives the list view.
		adapter = new SearchUserAdapter(this, listView,userList);
		listView.setAdapter(adapter);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.search_et);
		deleteButton = (TextView) findViewById(R.id.delete_input);
		cancelView = (TextView) findViewById(R.id.cancel);
		deleteButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {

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
				// Only the delete button reacts to edits, so earlier results stay on screen when
				// the box is cleared.
				deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}
			
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hides the keyboard, trims the keyword and restarts paging at page 1 with
				// load-more off until results arrive. A blank keyword only shows a prompt.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					searchEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					searchKey = v.getText().toString().trim();
					pageParam.setCurrentpage(1);
					pageParam.setHasmore(true);
					listView.setPullLoadEnable(false);
					if(StringUtils.isNotEmpty(searchKey)){
						loadUsers(searchKey, pageParam.getCurrentpage(), pageParam.getPagesize());
					}else{
						ToastUtils.showTextToast(SearchUserActivity.this, getResources().getString(R.string.input_searchkey), Toast.LENGTH_SHORT);
					}
				}
				return false;
			}
		});
		
		// A non-empty key is inserted at the cursor and searched at once. Otherwise the keyboard
		// is opened after a delay.
		searchKey=this.getIntent().getExtras().getString("search_key");
		if(!StringUtils.isEmpty(searchKey)){
			int index=searchEditText.getSelectionStart();
			Editable edit = searchEditText.getText();
			edit.insert(index, searchKey);
			loadUsers(searchKey, pageParam.getCurrentpage(), pageParam.getPagesize());
		}else{
			//搜索框获取焦点，且弹出输入法
			searchEditText.postDelayed(new Runnable(){

				@Override
				public void run() {
					CommonUtils2.toggleSoftInputMethod(SearchUserActivity.this, searchEditText);
				}
				
			}, 998);
		}
	}
	
	private void updateEmptyView() { 
		// Shows "nodata" only when no users have been collected.
		if(userList.size() > 0){
			findViewById(R.id.nodata).setVisibility(View.GONE);
		}else{
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void releaseResources() {
		
	}

	@Override
	public void onRefresh2() {
		
	}

	@Override
	public void onLoadMore() {
		// Guards against overlapping page requests. When paging is done, finishLoading(0) just
		// releases the flag and shows the finished hint.
		if (!pageParam.isIsloading()) {
			pageParam.setIsloading(true);
			if (!pageParam.isHasmore()) {// 没有更多了
				finishLoading(0);
			} else {
				loadUsers(searchKey, pageParam.getCurrentpage(),pageParam.getPagesize());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel closes with RESULT_OK, while the title back button closes with RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.delete_input:
			searchEditText.setText("");
			break;
		case R.id.cancel:
			setResult(RESULT_OK);
			finish();; 
			break;
		case R.id.titleleft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchuser);
		// Called after setContentView so that its view lookups find this layout.
		initViews();
	}
	
}
