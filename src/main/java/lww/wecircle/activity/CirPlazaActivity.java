/*
 * Shows a circle plaza screen: a tabbed list of ad, hot, active and nearby circles, plus a keyword
 * search whose results are grouped by root circle. Plaza sections load on create and again
 * whenever locationHandler receives message 0, which also restarts nearby paging at page 1. After
 * that, nearby pages come from the list's load-more callback while hasMore stays true. Location
 * requests go through a lazily built LocationHelper, with a 2-second retry queued from onIndices,
 * removed in onStop and queued again in onRestart while still pending. Search runs on the Enter
 * key and refills the maps and lists that SearchResultAdapter is built on, using its own
 * pagination object.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import elvoto.adapter.PlazaCircleAdapter2;
import elvoto.adapter.PlazaCircleListAdapter;
import elvoto.adapter.SearchResultAdapter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CirPlazaActivity extends BaseActivity implements
		OnClickListener {

	protected static final String TAG = CirPlazaActivity.class.getSimpleName();
	/**
	 * Page size sent to the nearby endpoint; a response with fewer entries ends paging, e.g. 20
	 * entries keep hasMore true, 13 set it false.
	 */
	private static final int PAGE_SIZE = 20;
	private View deleteButton;
	private EditText searchInput;
	private XListView listView;
	private ExpandableListView searchListView;
	/**
	 * Nearby paging state; reset to 1 and true on each location message, advanced only by
	 * onLoadMore.
	 */
	private int page = 1;
	private boolean hasMore = true;
	private TextView hotTab;
	private TextView activeTab;
	private TextView nearbyTab;
	/**
	 * hotCircles, activeCircles and nearbyCircles are created on their first non-empty response
	 * and then cleared and refilled in place.
	 */
	private ArrayList<CircleDataItem> adCircles;
	private List<CircleDataItem> hotCircles;
	private List<CircleDataItem> activeCircles;
	private List<CircleDataItem> nearbyCircles;

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the activity;
	 * it receives location messages and also runs the delayed location request and retry
	 * runnables.
	 */
	private Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppLog.debug(TAG, "经度 ：" + getApp().longitude + ", 纬度："
						+ getApp().latitude);

				// Page and hasMore are reset before loadNearbyCircles so its callback sees page 1
				// and replaces the old nearby list instead of appending to it.
				loadPlazaData();
				page = 1;
				hasMore = true;
				loadNearbyCircles(page);
				break;

			default:
				break;
			}
		}
	};
	private PlazaCircleListAdapter plazaAdapter;
	private LocationHelper locationHelper;
	private View tabBar;
	/**
	 * Only REQUEST_REFRESH is acted on in onActivityResult.
	 */
	private static final int REQUEST_CREATE = 100;
	private static final int REQUEST_REFRESH = 101;
	private SearchResultAdapter searchAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_plaza);
		initViews();
		// Plaza sections load right away without coordinates; nearby circles wait for the location
		// message.
		loadPlazaData();
	}

	private void initViews() {
		View nodata = findViewById(R.id.nodata);
		// The no-data view starts hidden and is placed below the search bar, where searchCircles
		// shows it for an empty result.
		nodata.setVisibility(View.GONE);
		((LayoutParams) nodata.getLayoutParams()).addRule(RelativeLayout.BELOW,
				R.id.fragment_plaza_search);
		independentCircleName = getResources().getString(R.string.independent_circle);
		// Search paging starts at page 1 with PAGE_SIZE per page; the key listener resets it for
		// every new search.
		pagination = new UrlReqPaginationParam(1, PAGE_SIZE, true, false, 0);
		setTitleTextFromRes(R.string.see_here_and_there);
		setTitleLeft(R.drawable.title_back, R.string.finding, true, this);
		plazaAdapter = new PlazaCircleListAdapter(this);
		listView = (XListView) findViewById(R.id.fragment_plaza_lv_circle);
		// Pull-to-load starts off and is turned on only when tabListener reports tab 2, the one
		// tab backed by paged data.
		listView.setPullLoadEnable(false);
		listView.setAdapter(plazaAdapter);
		listView.setXListViewListener(loadListener);
		listView.setOnScrollListener(scrollListener);
		plazaAdapter.setOnTabChangeListener(tabListener);

		searchListView = (ExpandableListView) findViewById(R.id.fragment_plaza_lv_search);
		searchListView.setVisibility(View.GONE);

		tabBar = findViewById(R.id.fragment_plaza_bar);
		tabBar.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dem10dip));
		hotTab = (TextView) findViewById(R.id.item_plaza_tv_hot);
		activeTab = (TextView) findViewById(R.id.item_plaza_tv_active);
		nearbyTab = (TextView) findViewById(R.id.item_plaza_tv_nearby);

		// These are the same map and list objects that searchCircles clears and refills, and it
		// passes them again through updateData.
		searchAdapter = new SearchResultAdapter(this, searchListView, rootNames, rootIds, groupedResults);
		searchListView.setAdapter(searchAdapter);
		adCircles = new ArrayList<CircleDataItem>();
		deleteButton = findViewById(R.id.delete_input);
		searchInput = (EditText) findViewById(R.id.input_search_edittext);
		searchInput.setHint(getString(R.string.input_circleid_or_cirname));
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnKeyListener(keyListener);
		deleteButton.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		activeTab.setOnClickListener(this);
		nearbyTab.setOnClickListener(this);
		// The first location request runs 600 ms after setup, posted through locationHandler.
		locationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestLocation();
			}
		}, 600);
	}

	private XListView.XListViewListener loadListener = new XListView.XListViewListener() {

		@Override
		public void onRefresh2() {
			// Pull-to-refresh only asks for location again; the resulting message 0 reloads the
			// plaza sections and nearby page 1.
			CirPlazaActivity.this.requestLocation();
		}

		@Override
		public void onLoadMore() {
			// At the end of data no request is sent; the footer shows the finished text and
			// finishLoading stops the load-more spinner.
			if (!hasMore) {
				listView.getXListViewFooter().setmHintViewText(
						R.string.loaded_finish);
				finishLoading();
			} else {
				// The page advances before the request; a response that fails to parse sets
				// hasMore false, so no later page is requested.
				page++;
				loadNearbyCircles(page);
			}
		}

	};
	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The floating tab bar stays hidden while row 0 or 1 is at the top and appears once
			// the list scrolls past them.
			if (firstVisibleItem <= 1) {
				tabBar.setVisibility(View.GONE);
			} else {
				tabBar.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Search state: rootNames maps root circle id to display name, rootIds sets group order,
	 * groupedResults holds each group's circles, and searchResults is the flat list without
	 * duplicates.
	 */
	Map<String, String> rootNames = new HashMap<String, String>();
	List<FindCircleData> searchResults = new ArrayList<FindCircleData>();
	Map <String, List<FindCircleData>> groupedResults = new HashMap<String, List<FindCircleData>>();
	List<String> rootIds = new ArrayList<String>();

	private PlazaCircleAdapter2.OnTabChangeListener tabListener = new PlazaCircleAdapter2.OnTabChangeListener() {

		@Override
		public void onTabSelected(int tabType) {
			selectTab(tabType);
			// Only tab 2 pages through loadNearbyCircles, so pull-to-load is enabled for it alone.
			if (tabType == 2) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
	};
		
	/**
	 * The chosen tab gets the adapter's normal color and the other two get the highlight color;
	 * for tabType 1, activeTab turns normal while hotTab and nearbyTab turn highlight. Any other
	 * value changes nothing.
	 */
	private void selectTab(int tabType) {
		int normal = plazaAdapter.getNormalColor();
		int highlight = plazaAdapter.getHighlightColor();
		if (tabType == 0) {
			hotTab.setTextColor(normal);
			activeTab.setTextColor(highlight);
			nearbyTab.setTextColor(highlight);
		} else if (1 == tabType) {
			activeTab.setTextColor(normal);
			hotTab.setTextColor(highlight);
			nearbyTab.setTextColor(highlight);
		} else if (2 == tabType) {
			nearbyTab.setTextColor(normal);
			activeTab.setTextColor(highlight);
			hotTab.setTextColor(highlight);
		}
	}

	/**
	 * Requests one nearby page using the app's current longitude and latitude, type 2, the page
	 * number and PAGE_SIZE, then parses it into nearbyCircles and pushes that list to the adapter.
	 */
	private void loadNearbyCircles(final int pageNum) {
		String URL = new StringBuilder(App.BASE_URL).append("/Hyhh/Circles/NearbyCircles").toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		BasicNameValuePair longitude = new BasicNameValuePair("longitude",
				String.valueOf(App.instance.longitude));
		BasicNameValuePair latitude = new BasicNameValuePair("latitude", String.valueOf(App.instance.latitude));
		BasicNameValuePair type = new BasicNameValuePair("type", "2");
		BasicNameValuePair page_num = new BasicNameValuePair("page",
				"" + pageNum);
		BasicNameValuePair page_size = new BasicNameValuePair("pagesize", ""
				+ PAGE_SIZE);
		nameValuePairs.add(longitude);
		nameValuePairs.add(latitude);
		nameValuePairs.add(type);
		nameValuePairs.add(page_num);
		nameValuePairs.add(page_size);
		new HttpRequester(this, nameValuePairs, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object str, int clientStatusCode) {
						if (null != str) {
							try {
								JSONObject jsonObject = new JSONObject(
										(String) str);
								String code = jsonObject.getString("code");
								if (null != code) {
									if (code.equals("0")) {
										String datas = jsonObject
												.getString("data");
										JSONArray jsonArray = new JSONArray(
												datas);
										int length = null == jsonArray ? 0
												: jsonArray.length();
										// An empty data array leaves the list and adapter
										// untouched; only the length check below reacts to it.
										if (length > 0) {
											if (null == nearbyCircles) {
												nearbyCircles = new ArrayList<CircleDataItem>();
											} else {
												// Page 1 replaces the list. The check reads the
												// field page, which every caller here sets to
												// pageNum before calling.
												if (page == 1) {
													nearbyCircles.clear();
												}
											}
											for (int i = 0; i < jsonArray
													.length(); i++) {
												JSONObject obj = jsonArray
														.getJSONObject(i);
												CircleDataItem data = new CircleDataItem(
														obj.getString("circle_id"),
														obj.getString("circle_name"),
														obj.getString("circle_description"),
														obj.getString("circle_pic"),
														obj.getInt("circle_permission"),
														Integer.parseInt(obj.getString("member_count")),
														null,
														obj.getInt("is_in_circle"),
														Integer.parseInt(obj.getString("auth")));
												data.distance = obj.getString("distance");
												
												nearbyCircles.add(data);
											}
											plazaAdapter
													.setNearbyList(nearbyCircles);
										}
										// Example: 20 items keep hasMore true, 7 items end paging,
										// and an empty array ends it too.
										if (length < PAGE_SIZE) {
											hasMore = false;
										}
									} else if (code.equals("2440")) {
										// This code ends paging without changing the list.
										hasMore = false;
									}
								} else {
									String msg = jsonObject.getString("msg");
									ToastUtils.showTextToast(
											CirPlazaActivity.this, msg,
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								// Any parse failure, such as a missing key or a non-numeric
								// member_count, stops further paging; the finally block still
								// stops the refresh and load-more indicators.
								e.printStackTrace();
								hasMore = false;
							} finally {
								finishLoading();
							}
						} else {
							// A null response only stops the indicators and leaves hasMore as it
							// was.
							finishLoading();
						}
					}
				}, this).request(URL);

	}

	/**
	 * Fetches the ad, hot and active sections in one request with no parameters. The sections are
	 * read in order inside one try, so a JSONException from a missing array key skips that section
	 * and all later ones.
	 */
	private void loadPlazaData() {
		showLoading(true, R.string.connecting);
		String URL = new StringBuilder(App.BASE_URL).append(
				"/Hyhh/Circles/FindCircle").toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		new HttpRequester(this, nameValuePairs, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object str, int clientStatusCode) {
						// The loading indicator is hidden before parsing; the nearby request also
						// calls finishLoading, so whichever answer arrives first hides the shared
						// indicator.
						finishLoading();
						if (null != str) {
							try {
								JSONObject jsonObject = new JSONObject(
										(String) str);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									String datas = jsonObject.getString("data");
									JSONObject jo = new JSONObject(datas);
									JSONArray adJs = jo
											.getJSONArray("ad_circles");
									if (adJs != null) {
										// Only a non-empty array replaces a section; an empty one
										// keeps what was shown before.
										if (adJs.length() > 0) {
											adCircles.clear();
											for (int i = 0; i < adJs.length(); i++) {
												CircleDataItem data = new CircleDataItem();
												JSONObject responseObject = adJs
														.getJSONObject(i);
												data.circle_id = responseObject.getString("circle_id");
												data.circle_name = responseObject.getString("circle_name");
												data.circle_pic = responseObject.getString("circle_pic");
												// Ad entries use JsonUtil lookups with fallbacks (2
												// for is_in_circle, "1" for circle_permission, 0 for
												// both counts) instead of the strict getters used
												// for hot and active circles.
												data.is_in_circle = (Integer) JsonUtil.getObject(responseObject, "is_in_circle", 
														new mObject(Integer.valueOf(2))).getValue();
												data.circle_permission = Integer.parseInt((String)JsonUtil.getObject(responseObject, "circle_permission", new mObject("1")).getValue());
												data.member_count = JsonUtil.getInt(responseObject, "member_count", 0);
												data.auth = JsonUtil.getInt(responseObject, "auth", 0);
												adCircles.add(data);
											}
											plazaAdapter
													.setBreviaryData(adCircles);
										}
									}

									JSONArray hotJs = jo
											.getJSONArray("hot_circles");
									if (hotJs != null) {
										if (hotJs.length() > 0) {
											if (null == hotCircles) {
												hotCircles = new ArrayList<CircleDataItem>();
											} else {
												hotCircles.clear();
											}
											for (int i = 0; i < hotJs.length(); i++) {
												JSONObject obj = hotJs
														.getJSONObject(i);
												// Strict getters: a missing key or a non-numeric
												// count aborts the rest of the parse, leaving the
												// active section unchanged.
												CircleDataItem data = new CircleDataItem(
														obj.getString("circle_id"),
														obj.getString("circle_name"),
														obj.getString("circle_description"),
														obj.getString("circle_pic"),
														obj.getInt("circle_permission"),
														Integer.parseInt(obj.getString("member_count")),
														null,
														obj.getInt("is_in_circle"),
														Integer.parseInt(obj.getString("auth")));
												hotCircles.add(data);
											}
											plazaAdapter.setHotList(hotCircles);
										}
									}
									JSONArray activeJs = jo
											.getJSONArray("active_circles");
									if (activeJs != null) {
										if (activeJs.length() > 0) {
											if (null == activeCircles) {
												activeCircles = new ArrayList<CircleDataItem>();
											} else {
												activeCircles.clear();
											}
											for (int i = 0; i < activeJs
													.length(); i++) {
												JSONObject obj = activeJs
														.getJSONObject(i);
												CircleDataItem data = new CircleDataItem(
														obj.getString("circle_id"),
														obj.getString("circle_name"),
														obj.getString("circle_description"),
														obj.getString("circle_pic"),
														obj.getInt("circle_permission"),
														Integer.parseInt(obj.getString("member_count")),
														null,
														obj.getInt("is_in_circle"),
														Integer.parseInt(obj.getString("auth")));
												activeCircles.add(data);
											}
											plazaAdapter
													.setActiveList(activeCircles);
										}
									}
								} else {
									String msg = jsonObject.getString("msg");
									ToastUtils.showTextToast(
											CirPlazaActivity.this, msg,
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this).request(URL);
	}

	/**
	 * Ends all three loading states together (dialog, pull-refresh header and load-more footer),
	 * then sets the footer text from hasMore. Called from the plaza and nearby callbacks and from
	 * onIndices.
	 */
	private void finishLoading() {
		showLoading(false, R.string.connecting);
		listView.stopRefresh();
		listView.stopLoadMore();
		if (hasMore) {
			listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
		} else {
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
		}
	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * Set while a location retry is queued, so onRestart can queue it again after onStop has
	 * removed it.
	 */
	private boolean locationRetryPending;
	private final Runnable locationRetry = new Runnable() {

		@Override
		public void run() {
			// Cleared before requesting, so a retry that has already run is not queued again on
			// restart.
			locationRetryPending = false;
			requestLocation();
		}
	};

	/**
	 * Reads the first two values, so callers must pass at least two. When both are 0,
	 * requestLocation is queued again 2000 ms later; a second value of 0 also ends the loading
	 * indicators.
	 */
	@Override
	public void onIndices(int... arg0) {
		if (arg0[0] == 0 && arg0[1] == 0) {
			locationRetryPending = true;
			locationHandler.postDelayed(locationRetry, 2000);
		}
		if (arg0[1] == 0) {
			finishLoading();
		}
	}

	/**
	 * The helper is built once with locationHandler and reused; each call invokes start() again,
	 * and onStop stops it.
	 */
	public void requestLocation() {
		if (null == locationHelper)
			locationHelper = new LocationHelper(this, locationHandler, 1);
		locationHelper.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_REFRESH makes both adapters redraw with their current data; other request
		// codes are ignored.
		if (REQUEST_REFRESH == requestCode) {
			plazaAdapter.notifyDataSetChanged();
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// A non-empty search box is cleared first, which also hides the results through
		// textWatcher; only an empty box lets Back leave the screen.
		if (searchInput.getText().length() > 0) {
			searchInput.setText("");
		} else {
			super.onBackPressed();
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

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
			// Emptying the text hides the clear button, the search results and the no-data view;
			// typing only shows the clear button, because searching waits for Enter.
			if (s.length() == 0) {
				deleteButton.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				findViewById(R.id.nodata).setVisibility(View.GONE);
			} else {
				deleteButton.setVisibility(View.VISIBLE);
			}
		}
	};
	private UrlReqPaginationParam pagination;
	/**
	 * Label used for search results whose root_circle_name is empty.
	 */
	private String independentCircleName;
	private String searchKeyword;
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Every key event with the Enter code starts a search from page 1 with hasmore reset,
			// while a blank or whitespace-only query hides the results instead. Returning false
			// lets the EditText handle the key as well.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				CommonUtils2.hideSoftInput(CirPlazaActivity.this, v);
				String search_circle = searchInput.getText().toString().trim();
				if (TextUtils.isEmpty(search_circle)) {
					searchListView.setVisibility(View.GONE);
					searchKeyword = null;
				} else {
					pagination.setCurrentpage(1);
					pagination.setHasmore(true);
					searchCircles(search_circle,
							pagination.getCurrentpage(),
							pagination.getPagesize());
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_input:
			searchInput.setText("");
			break;

		// The title's left view was registered with this listener through setTitleLeft.
		case R.id.titleleft:
			finish();
			break;
		// The floating bar's tab labels pass the choice to the adapter through setSelectedTab and
		// recolor the bar.
		case R.id.item_plaza_tv_hot:
			plazaAdapter.setSelectedTab(0);
			selectTab(0);
			break;
		case R.id.item_plaza_tv_active:
			plazaAdapter.setSelectedTab(1);
			selectTab(1);
			break;
		case R.id.item_plaza_tv_nearby:
			plazaAdapter.setSelectedTab(2);
			selectTab(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a search for keyword at the given page through ApiParams and ResponseParser, then
	 * merges the returned circles into the grouping structures and shows them in the expandable
	 * list.
	 */
	private void searchCircles(final String keyword, final int page,
			final int pagesize) {
		showLoading(true, -1);
		new HttpRequester(this, true,
				ApiParams.discoverSearchCircleParams(
						keyword, page, pagesize), new ResponseParser(
						new TypeReference<String>() {
						}.getType()), new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> resultMap,
							int statusCode) {
						showLoading(false, -1);
						if (resultMap != null) {
							try {
								// The first page starts from empty state; later pages add to what
								// is already there.
								if (pagination.getCurrentpage() == 1) {
									searchResults.clear();
									groupedResults.clear();
									rootNames.clear();
									rootIds.clear();
								}
								searchAdapter.updateData(rootNames, rootIds, groupedResults);
								// The parsed map's first key picks the case: key 0 means success
								// with the JSON array string under key 1, otherwise the first
								// value is shown as a toast when statusCode is 0.
								int key = resultMap.keyAt(0);
								Object data = resultMap.get(key);
								if (key == 0) {
									data = resultMap.get(key + 1);
									String dataStr = (String) data;
									JSONArray jsonArray = new JSONArray(dataStr);
									if (null != jsonArray
											&& jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray.getJSONObject(i);
											// An empty root_circle_name is replaced with
											// independentCircleName, so every group has a label.
											FindCircleData cdData = new FindCircleData(
													obj.getString("circle_id"),
													obj.getString("circle_name"),
													obj.getString("circle_description"),
													obj.getString("circle_pic"),
													obj.getInt("circle_permission"),
													Integer.parseInt(obj.getString("member_count")),
													obj.getString("circle_owner_avater"),
													obj.getInt("is_in_circle"),
													Integer.parseInt(obj.getString("auth")),
													null,
													obj.getString("root_circle_id"),
													TextUtils.isEmpty(obj.getString("root_circle_name")) ?independentCircleName : obj.getString("root_circle_name"));
											addIfAbsent(searchResults, cdData);
											// Each new root id gets a name and a place in rootIds;
											// a root id equal to the empty string is inserted at
											// the front, and the others are appended in arrival
											// order.
											if (!rootNames.containsKey(cdData.root_circle_id)) {
												rootNames.put(cdData.root_circle_id, cdData.root_circle_name);
												if (cdData.root_circle_id.equals("")) {
													rootIds.add(0, cdData.root_circle_id);
												} else {
													rootIds.add(cdData.root_circle_id);
												}
											}
										}

										// 对searchResults分组
										for (String rootId : rootNames.keySet()) {
											List<FindCircleData> res = new ArrayList<FindCircleData>();
											for (FindCircleData data1 : searchResults) {
												if (rootId.equals(data1.root_circle_id)) {
													addIfAbsent(res, data1);
												}
											}
											if (!groupedResults.containsKey(rootId)) {
												groupedResults.put(rootId, res);
											}
										}

										// Page 1 sets the adapter again so the list rebuilds from
										// its start; later pages only notify a change.
										if (pagination.getCurrentpage() == 1) {
											searchListView.setAdapter(searchAdapter);
										} else {
											searchAdapter.notifyDataSetChanged();
										}
										searchAdapter.setKeyword(keyword);
										searchListView.setVisibility(View.VISIBLE);
										findViewById(R.id.nodata).setVisibility(
												View.GONE);
										
										// Collapsing and then expanding each group leaves all
										// groups open and redrawn with the new data.
										for (int i = 0; i < searchAdapter.getGroupCount(); i++) {
											searchListView.collapseGroup(i);  
											searchListView.expandGroup(i);
										}
										

										// The search page counter advances only after a non-empty
										// page.
										pagination.setCurrentpage(pagination
												.getCurrentpage() + 1);
									} else {
										// An empty result shows the no-data view and a toast, and
										// ends search paging.
										findViewById(R.id.nodata)
												.setVisibility(View.VISIBLE);
										ToastUtils
												.showTextToast(
														CirPlazaActivity.this,
														getResources().getString(R.string.no_search_cir_result),
														Toast.LENGTH_SHORT);
										pagination.setHasmore(false);
									}
								} else if (statusCode == 0) {
									pagination.setHasmore(false);
									ToastUtils.showTextToast(
											CirPlazaActivity.this,
											(String) data, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
							}
						}

					}

				}, this).request(null);
	}
	
	/**
	 * Appends data unless an equal element (by FindCircleData.equals) is already present, scanning
	 * the list each time; a null list is ignored.
	 */
	private void addIfAbsent(List<FindCircleData> list, FindCircleData data) {
		if (null != list && !list.contains(data)) {
			list.add(data);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (locationHelper != null) {
			locationHelper.stop();
		}
		// A queued retry is dropped, but locationRetryPending stays set so onRestart can queue it
		// again.
		locationHandler.removeCallbacks(locationRetry);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (locationRetryPending) {
			// Queues the retry removed in onStop again, with a fresh 2000 ms delay.
			locationHandler.postDelayed(locationRetry, 2000);
		}
	}
}
