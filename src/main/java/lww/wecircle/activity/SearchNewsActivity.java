/*
 * Searches news by keyword and shows the results in a paged list that loads more when pulled up. A
 * search starts from a non-empty "search_key" extra when the screen opens, or from the keyboard's
 * search action. Either way loadNews sends the keyword with the page number and size held in
 * pageParam. Its callback clears the list on page 1, appends the new items, and then either moves
 * to the next page or marks paging as done. onLoadMore reuses searchKey and pageParam to fetch the
 * next page, guarded by an is-loading flag that finishLoading resets. When a search fails or the
 * box is emptied, the list is hidden and a link to hot news is shown instead.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import elvoto.adapter.NewsListAdapter;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

/**
 * 新闻搜索
 */
public class SearchNewsActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{

	private XListView listView;// 新闻列表
	
	private TextView hotNewsView;// 查看热点新闻
	
	private TextView deleteButton;// 删除搜索框中的内容
	
	private TextView cancelView;// 取消
	
	private AutoCompleteTextView searchEditText;// 搜索框
	
	/**
	 * This is both the size sent with each request and the threshold for paging: a page with fewer
	 * than 10 items ends paging.
	 */
	private final int pageSize = 10;
	
	/**
	 * The adapter holds this same list instance. It is cleared only on page 1 and appended to on
	 * later pages.
	 */
	private List<SimpleNewsBean> newsList;
	
	private NewsListAdapter adapter;
	
	/**
	 * Kept so that onLoadMore can request further pages for the last submitted keyword.
	 */
	private String searchKey;// 搜索的关键字
	
	/**
	 * Holds the current page, the page size, the has-more flag and the is-loading flag shared by
	 * loadNews, finishLoading and onLoadMore. It starts at page 1.
	 */
	private UrlReqPaginationParam pageParam;

	/**
	 * 加载新闻
	 */
	private void loadNews(final String keyword, int currentPage, int pagesize){
		showLoading(true, -1);
		
		// The parser is built with the List<SimpleNewsBean> type, and the cast of the result data
		// below relies on it.
		HttpRequester request = new HttpRequester(this, true, ApiParams.searchNewsParams(keyword, currentPage, pagesize), new ResponseParser(new TypeReference<List<SimpleNewsBean>>(){}.getType()), new ResponseCallback(){

			@Override
			public void onResult(SparseArray<Object> ret, int apicode) {
				showLoading(false, -1);
				if(ret != null){
					// This reads pageParam at response time rather than the currentPage argument.
					// Both a new search and the first search reset it to 1, so stale results are
					// dropped before appending.
					if(pageParam.getCurrentpage() == 1){
						newsList.clear();
					}
					// The result carries one entry whose key is the outcome. Key 0 means success,
					// with the item list stored under it.
					int domain = ret.keyAt(0);
					Object datas = ret.get(domain);
					if(domain == 0){// 搜索成功
						listView.setVisibility(View.VISIBLE);
						hotNewsView.setVisibility(View.GONE);
						List<SimpleNewsBean> mViewItems = (List<SimpleNewsBean>) datas;
						if(mViewItems != null){
							// Load-more is turned on only after a search has returned a list.
							listView.setPullLoadEnable(true);
							newsList.addAll(mViewItems);
							// Example: a full page of 10 moves currentpage from 1 to 2. A page of
							// 7 sets has-more to false and leaves the page number unchanged.
							if(mViewItems.size() < pageSize){
								pageParam.setHasmore(false);
							}else{
								pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
							}
						}
						adapter.setKeyword(keyword);
						adapter.setNewsList(newsList);
					}else{// 搜索失败，显示查看热点新闻
						listView.setVisibility(View.GONE);
						hotNewsView.setVisibility(View.VISIBLE);
					}
					// The empty view is refreshed after every non-null response, including a
					// failure. A failed page-1 search leaves the list cleared, so "nodata" shows.
					updateEmptyView();
					finishLoading(apicode);
				}else{
					// A null result is treated as code 0 so that the spinners stop and the loading
					// flag is released.
					finishLoading(0);
				}
			}
			
		}, this);
		request.request(null);
	}
	
	/**
	 * Stops both list animations, clears is-loading so onLoadMore can run again, and sets the
	 * footer hint from has-more. Any non-zero code leaves all of this untouched.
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
		// Places the empty view below the title bar.
		lp.addRule(RelativeLayout.BELOW, R.id.title);
		pageParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
		newsList = new ArrayList<SimpleNewsBean>();
		adapter = new NewsListAdapter(this, newsList);
		setTitleLeft(R.drawable.title_back, R.string.goback, true, this);
		hotNewsView = (TextView) findViewById(R.id.hot_news);
		hotNewsView.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.newslist);
		// The list stays hidden and both pull gestures stay off until results arrive.
		// Pull-to-refresh is never enabled, which is why onRefresh2 is empty.
		listView.setVisibility(View.GONE);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setCacheColorHint(0);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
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
				deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
				// Emptying the box hides both the list and the empty view and shows the hot news
				// link. It does not reset paging or cancel a pending request.
				if(s.length() == 0){
					findViewById(R.id.nodata).setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					hotNewsView.setVisibility(View.VISIBLE);
				}
			}
			
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hides the keyboard, then restarts paging at page 1 with has-more set. Load-more
				// is disabled until the new results arrive. A blank keyword after trimming shows a
				// prompt instead of searching.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					searchEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					searchKey = v.getText().toString().trim();
					pageParam.setCurrentpage(1);
					pageParam.setHasmore(true);
					listView.setPullLoadEnable(false);
					if(StringUtils.isNotEmpty(searchKey)){
						loadNews(searchKey, pageParam.getCurrentpage(), pageParam.getPagesize());
					}else{
						listView.setVisibility(View.GONE);
						hotNewsView.setVisibility(View.VISIBLE);
						ToastUtils.showTextToast(SearchNewsActivity.this, getResources().getString(R.string.input_searchkey), Toast.LENGTH_SHORT);
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		// A non-empty key is inserted at the cursor and searched at once, using the freshly
		// created page-1 state. Otherwise the keyboard is opened after a delay.
		searchKey=this.getIntent().getExtras().getString("search_key");
		if(!StringUtils.isEmpty(searchKey)){
			int index=searchEditText.getSelectionStart();
			Editable edit = searchEditText.getText();
			edit.insert(index, searchKey);
			loadNews(searchKey, pageParam.getCurrentpage(), pageParam.getPagesize());
		}else{
			//搜索框获取焦点，且弹出输入法
			searchEditText.postDelayed(new Runnable(){

				@Override
				public void run() {
					CommonUtils2.toggleSoftInputMethod(SearchNewsActivity.this, searchEditText);
				}
				
			}, 998);
		}
	}
	
	private void updateEmptyView() { 
		// Shows "nodata" exactly when the accumulated list is empty.
		if(newsList.size() > 0){
			findViewById(R.id.nodata).setVisibility(View.GONE);
		}else{
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position >= 0){
				// The clicked bean's id is passed to the detail screen along with the fixed
				// "model" and "tag" extras.
				SimpleNewsBean bean = (SimpleNewsBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchNewsActivity.this, NewsDetailActivity.class);
				intent.putExtra("news_id", bean.getNid());
				intent.putExtra("model", 2);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}
		}
		
	};
	
	@Override
	protected void releaseResources() {
		
	}

	@Override
	public void onRefresh2() {
		
	}

	@Override
	public void onLoadMore() {
		// Without this guard, repeated pull events would send overlapping requests for the same
		// page. When paging is done, finishLoading(0) only releases the flag and shows the
		// finished hint.
		if (!pageParam.isIsloading()) {
			pageParam.setIsloading(true);
			if (!pageParam.isHasmore()) {// 没有更多了
				finishLoading(0);
			} else {
				loadNews(searchKey, pageParam.getCurrentpage(),pageParam.getPagesize());
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Clearing the text triggers afterTextChanged. Cancel finishes with RESULT_OK, while the
		// title back button finishes with RESULT_CANCELED.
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
		case R.id.hot_news:
			intent = new Intent(this, HotNewsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchnews);
		// Must follow setContentView, because initViews looks up views in this layout.
		initViews();
	}
	
}
