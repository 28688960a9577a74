/*
 * Lets the user pick a location for a circle on a Baidu map and saves it to the server.
 * LocationHelper posts fixes to locationHandler, which moves the my-location marker, records the
 * current city and, on the first fix only, animates the map to it. When a map movement finishes,
 * the centre is reverse-geocoded. The result opens a popup above the centre marker and starts a
 * city POI search with the address as keyword. Results, like those of typed keyword searches,
 * refill poiInfos, which PoiAdapter shows. A tapped row becomes selectedPoi, and the confirm
 * button posts it; a success code returns its address and coordinates as the activity result.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.BaiduPoiInfo;
import lww.wecircle.dialog.ConnectionMonitor;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.CurrentPositionView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 地址查询和选择页面
 */
public class CircleLocationActivity extends BaseActivity implements
		View.OnClickListener,OnGetGeoCoderResultListener,OnGetPoiSearchResultListener,OnGetSuggestionResultListener {

	private Context appContext;
	private ListView poiListView;
	/**
	 * Shared by reference with PoiAdapter and always cleared and refilled in place, so
	 * notifyDataSetChanged is enough to redraw; assigning a new list here would detach it from the
	 * adapter.
	 */
	private List<BaiduPoiInfo> poiInfos;
	private TextView searchButton;
	private ImageView locateButton;
	private AutoCompleteTextView searchInput;
	private LocationHelper locationHelper;
	/**
	 * Only used for the initial map status in initMap; later moves keep whatever zoom the user has
	 * set.
	 */
	private float zoomLevel = 14.5f;

    private String circleId;

	private GeoCoder geoCoder;
	private MapView mapView;
    private BaiduMap baiduMap;
	private CurrentPositionView centerView;
	private double mCurrentLantitude = 0.0;
	private double mCurrentLongitude = 0.0;
	/**
	 * Default city used until the first fix overwrites it with location.getCity(). If that returns
	 * null, keyword searches show the location error dialog, suggestions are skipped, and
	 * reverse-geocode results neither open the popup nor start a POI search.
	 */
	private String mCurrentCity = "深圳";
	private String mCurrentAddress;
	/**
	 * Only the first fix recentres the map; later fixes, including those after the locate button
	 * or onResume, only update the marker and the city and coordinate fields.
	 */
	boolean isFirstLoc = true;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private ArrayAdapter<String> sugAdapter = null;
    LayoutInflater inflater;
    PopupWindow popupWindow;
    View popupView;
    TextView locationName;
    TextView locationTips;
	
	/**
	 * Built with the no-argument constructor during activity construction, so messages and posted
	 * Runnables run on the main thread. Only what == 0 carrying a BDLocation in obj is handled;
	 * any other message is ignored.
	 */
	private Handler locationHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BDLocation location = (BDLocation)msg.obj;
                // Guards against a fix with no location, or one arriving before initMap has
                // assigned mapView.
                if (location == null || mapView == null){
                    return;
                }

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);

				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				mCurrentCity = location.getCity();
				AppLog.info("CircleLocationActivity", "mCurrentCity="+mCurrentCity);
				
				if (isFirstLoc) {
					isFirstLoc = false;
					animateToLocation(location.getLatitude(), location.getLongitude());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 写一个说说查询地址的列表适配器
	 */
	public class PoiAdapter extends BaseAdapter {
		private Context context;// 运行上下文
        private List<BaiduPoiInfo>pois;
		
		public PoiAdapter(Context context, List<BaiduPoiInfo> pois) {
			this.context = context;
			this.pois = pois;
		}

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 代码优化：listview当中的每一个条目view尽可能的缓存起来
			// 没有缓存的时候类布局
			ViewHolder viewHolder;
			// Inflates a row and caches its three views in a ViewHolder only when no recycled view
			// is offered; otherwise the holder comes back from the view's tag.
			if (convertView == null) {
				// 找到对应布局
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search, null);
				viewHolder = new ViewHolder();
				viewHolder.addressView = (TextView) convertView
						.findViewById(R.id.tv_add);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tagView = (TextView) convertView
						.findViewById(R.id.write_tag);// 选择标识

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(pois.get(position).name);
			viewHolder.addressView.setText(pois.get(position).address);
			// A tag value of 1 draws the selected marker and anything else the normal one; the
			// item click listener resets every entry to 0 before setting one to 1, so at most one
			// row shows as selected.
			viewHolder.tagView
					.setBackgroundResource(pois.get(position).getTag() == 1 ? R.drawable.ass_seled
							: R.drawable.ass_nom);
			// Rebound on every call because a recycled row still carries the previous row's
			// object; onItemClick reads this tag to find what was tapped.
			viewHolder.tagView.setTag(pois.get(position));

			return convertView;
		}

		/**
		 * ViewHolder
		 */
		public final class ViewHolder {
			public TextView addressView;// 所属位置
			public TextView nameView;// 名称
			public TextView tagView;// 标识

		}

	}
	
	
	/**
	 * 刷新控件初始化方法
	 */
	private void initViews() {
		appContext = CircleLocationActivity.this;
		// Fixes are delivered to locationHandler as messages; locating only starts when
		// startLocating is called.
		locationHelper = new LocationHelper(this, locationHandler, 2);

		setTitleTextNoColor(getString(R.string.cir_location), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		// Sent unchanged as circle_id in updateCircleLocation; it is null if the caller did not
		// supply the extra.
		circleId = getIntent().getStringExtra("circle_id");

		poiListView = (ListView) findViewById(R.id.maplist);
		searchButton = (TextView) findViewById(R.id.search_by_key);

		poiInfos = new ArrayList<BaiduPoiInfo>();
		searchInput = (AutoCompleteTextView) findViewById(R.id.et_search_key);

		// 确定
		setTitleRightDrawableLeft(0, R.string.accomplish, true,
				confirmClickListener);

		// The adapter is bound to poiInfos once here, and later searches only mutate that list.
		if (poiAdapter == null) {
			poiAdapter = new PoiAdapter(CircleLocationActivity.this, poiInfos);
			poiListView.setAdapter(poiAdapter);
		}

	}
	
	/**
	 * Must run after initViews, because it attaches sugAdapter to searchInput, and before
	 * bindListeners, which registers listeners on baiduMap.
	 */
	private void initMap() {
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();

		// Fixed starting centre shown until the first location fix animates the map away from it.
		LatLng latLng = new LatLng(29.806651, 121.606983);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng).zoom(zoomLevel).build());
        baiduMap.setMapStatus(update);
        baiduMap.setMyLocationEnabled(true);

        // 初始化搜索模块，注册搜索事件监听者
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        // Starts empty; onGetSuggestionResult fills it with suggestion keys for the
        // AutoCompleteTextView dropdown.
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        searchInput.setAdapter(sugAdapter);

		// The centre marker is added over the window content; showLocationPopup uses its bitmap
		// height to place the popup above it.
		centerView = new CurrentPositionView(this, mapView);
        getWindow().addContentView(centerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Must run before any reverse-geocode result arrives, since showLocationPopup writes into
		// the views created here.
		initPopup();
		hideZoomControls();
	}

	/**
	 * 选取地址完成关闭界面
	 * 
	 * @param result
	 */
	private void finishWithResult(int result) {
		// Only RESULT_OK with a selectedPoi attaches sel_location_addr, latitude and longitude; a
		// cancel returns an empty intent.
		Intent intent = new Intent();
		if (result == RESULT_OK) {
			if (selectedPoi != null) {
				intent.putExtra("sel_location_addr", selectedPoi.address);
				intent.putExtra("latitude", selectedPoi.location.latitude);
				intent.putExtra("longitude",selectedPoi.location.longitude);
			}
		}
		setResult(result, intent);
		finish();
	}
	
	private void initLocateButton() {
		locateButton = (ImageView) findViewById(R.id.docenter);
	}
	
	/** 事件绑定 */
	private void bindListeners() {
		// Requires initMap and initLocateButton to have run first; otherwise baiduMap or
		// locateButton is null here.
		searchButton.setOnClickListener(this);
		locateButton.setOnClickListener(this);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override public void onMapStatusChangeStart(MapStatus mapStatus) { }
            @Override public void onMapStatusChange(MapStatus mapStatus) { }

            // After each finished pan or zoom, the new centre is reverse-geocoded, which in turn
            // refreshes the popup and the POI list.
            @Override public void onMapStatusChangeFinish(MapStatus mapStatus) {
                reverseGeocodeTarget(mapStatus);
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override public boolean onMapPoiClick(MapPoi mapPoi) { return false; }

            @Override public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 清除焦点,防止键盘挡住
                    searchInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    searchByKeyword();
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the search button. Otherwise the button is shown and
                // suggestions are requested for the current city, and an empty or null city skips
                // the request silently.
                if (s.length() <= 0) {
                    searchButton.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    String city = mCurrentCity;
                    if (TextUtils.isEmpty(city))
                        return;

                    if (city == null) {
                        showLocationError();
                    } else {
                        try {
                            // 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                                    .keyword(s.toString())
                                    .city(city));
                        } catch (Exception e) {
                            showLocationError();
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

		// Takes the row's object from the tag set in getView and clears every tag to 0 before
		// marking this one 1, so exactly one row is drawn selected after the redraw.
		poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				View LabelView = view.findViewById(R.id.write_tag);
				selectedPoi = (PoiInfo) LabelView.getTag();
				LatLng location = selectedPoi.location;
				double locationLa = location.latitude;// 纬度
				double locationLn = location.longitude;// 经度
				String city = selectedPoi.city;// 城市

				String address = selectedPoi.address;// 地址
				String name = selectedPoi.name;// 名称
				for(BaiduPoiInfo info : poiInfos){
                    info.setTag(0);
                }
                ((BaiduPoiInfo)selectedPoi).setTag(1);
                poiAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Called from onResume and from the locate button; each call restarts location updates and
	 * shows a long "locating" toast.
	 */
	private void startLocating() {

		locationHelper.start();
		ToastUtils.showToast(this, R.string.locationing, Toast.LENGTH_LONG);
	}
	
	private void initPopup(){
		inflater = (LayoutInflater) getApp().getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_map_centure, null, false);
        // Created non-focusable with outside touches allowed, so the map stays usable while the
        // popup is shown.
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popupWindow.setOutsideTouchable(true);
        
        locationName = (TextView)popupView.findViewById(R.id.locationName);
        locationTips = (TextView)popupView.findViewById(R.id.locationTips);
	}
	
	private void hideZoomControls(){
		// Scans only the direct children of the MapView for the built-in ZoomControls; INVISIBLE
		// hides them but keeps their layout space.
		int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
	}
	
	private void showLocationError(){
		ConnectionMonitor.getInstance().showConfirm(
                this,
                getResources().getString(R.string.locationinfo_notice), null);
	}

	/** 回收资源 */
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * 带动画移动到指定位置
	 */
	private void animateToLocation(final double lat, final double lng) {
		// Posted through locationHandler with a 600 ms delay, so the Runnable runs later on the
		// main thread rather than through handleMessage.
		locationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
                baiduMap.animateMapStatus(update);
			}
		}, 600);
	}
	
	/**
	 * 显示位置popup
	 * @param latitude
	 * @param longitiude
	 * @param businessCircle
	 * @param address
	 */
	public void showLocationPopup(Double latitude,Double longitiude,
			String businessCircle,String address){

		// An empty or null business circle hides the name line, leaving only the address text.
		if (businessCircle == null || businessCircle.length() == 0) {
			locationName.setVisibility(View.GONE);
		}else{
			locationName.setVisibility(View.VISIBLE);
			locationName.setText(businessCircle);
		}
		locationTips.setText(address);
		// Centred on the map and shifted up by four times the centre bitmap's height; for example,
		// a 30 px bitmap puts the popup 120 px above centre.
		popupWindow.showAtLocation(mapView,Gravity.CENTER,0,-centerView.getmBitmap().getHeight()*4);
	}
	
	
	/**
	 * Null until a list row is tapped; the confirm button and finishWithResult only use location
	 * data when it is set.
	 */
	public PoiInfo selectedPoi;	
	/**
	 * Centre of the last reverse-geocode request, stored before the async call so the result
	 * handler can pass it to the popup.
	 */
	double targetLat = 0.0;
	double targetLng = 0.0;
	
	private void searchByKeyword(){
		// The list is cleared and the adapter notified before the request is sent.
		poiInfos.clear();
		poiAdapter.notifyDataSetChanged();

		String city = mCurrentCity;
		// A null city shows the location error dialog and sends no request, leaving the list empty
		// because it was cleared above.
		if (city == null) {
			showLocationError();
		} else {
			// Asks for the first page only, so at most 20 POIs reach onGetPoiResult.
			try {
				// 搜索服务请求poi列表，查询结果在onGetPoiResult()中更新
				poiSearch.searchInCity(new PoiCitySearchOption()
						.city(city)
						.keyword(searchInput.getText().toString())
						.pageNum(0)
						.pageCapacity(20));
			} catch (Exception e) {
				showLocationError();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 反Geo搜索，当中心点变化时调用
	 * @param status
	 */
	private void reverseGeocodeTarget(MapStatus status){
		// The centre is copied into targetLat and targetLng first, so when several requests
		// overlap, the popup uses the most recently requested centre.
		LatLng target = status.target;
        targetLat = target.latitude;
        targetLng = target.longitude;
		LatLng ptCenter = new LatLng(targetLat, targetLng);
		// 反Geo搜索
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
	}

	/** 按钮被点击事件处理 */
	@Override
	public void onClick(View v) {
		// The title-bar back icon cancels with an empty result; the search button runs the same
		// search as the IME action.
		switch (v.getId()) {
			case R.id.docenter:
				startLocating();
				break;
			case R.id.search_by_key:
				searchByKeyword();
				break;
			case R.id.titleleft:
				finishWithResult(RESULT_CANCELED);
				break;
		}
	}

	// 头部右按钮事件处理
	View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Requires a selected POI with a non-null address. A null address returns silently.
			// Otherwise the server is updated, and the screen closes only when it reports success.
			if (selectedPoi != null
					&& !"".equals(selectedPoi.location)) {
				LatLng location = selectedPoi.location;
				String locAddress = selectedPoi.address;
				if (locAddress == null)
					return;

                updateCircleLocation(locAddress, location.latitude, location.longitude);
			} else {
				ToastUtils.showToast(CircleLocationActivity.this,
						R.string.sel_location_fir, Toast.LENGTH_SHORT);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_location);

		// Order matters: views first, then the map, then the locate button, then listeners,
		// because each step uses fields the earlier ones assign.
		initViews();
		initMap();
		initLocateButton();
		bindListeners();
	}

	@Override
	protected void onResume() {
		// Locating restarts on every resume, so returning to this screen requests a fresh fix.
		startLocating();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finishWithResult(RESULT_CANCELED);
		super.onBackPressed();
	}

    @Override
    public void onStart() {
        super.onStart();
        // The my-location layer is on only while the activity is visible; onStop turns it off
        // before the superclass call.
        baiduMap.setMyLocationEnabled(true);
    }

	@Override public void onStop() {
        baiduMap.setMyLocationEnabled(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The POI and suggestion searches, the geocoder and the map view are released here; the
		// location helper is not released in this method.
		poiSearch.destroy();
		suggestionSearch.destroy();
		geoCoder.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override public void onGetPoiDetailResult(PoiDetailResult result) {
	}
	@Override public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or suggestion list keeps the previous suggestions. Otherwise the adapter
		// is rebuilt from the non-null keys.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				sugAdapter.add(info.key);
			}
		}
		sugAdapter.notifyDataSetChanged();
	}

	PoiAdapter poiAdapter = null;
	@Override public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND leaves the current list as it is; searchByKeyword has
		// already cleared it.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		// On success the list is replaced with fresh BaiduPoiInfo entries tagged 0, so no row
		// shows as selected. selectedPoi is not reset, so confirm still uses the earlier pick
		// until another row is tapped.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			poiInfos.clear();
			for (PoiInfo info : result.getAllPoi()){
				BaiduPoiInfo baiduPoiInfo = new BaiduPoiInfo(info.name, info.address, info.location, 0);
				poiInfos.add(baiduPoiInfo);
			}
			poiAdapter.notifyDataSetChanged();

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            ToastUtils.showTextToast(getApplicationContext(),
                    getString(R.string.not_city), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed result shows both a toast and the location error dialog, and starts no
        // POI search.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showTextToast(getApplicationContext(),
                    getString(R.string.not_result), Toast.LENGTH_SHORT);
            showLocationError();
        } else {
            try {
                mCurrentAddress = result.getAddress();
                // The follow-up POI search does not clear the list first, so a not-found reply
                // leaves the previous results on screen.
                if (null != mCurrentCity && null != mCurrentAddress) {
                    showLocationPopup(targetLat, targetLng,
                            result.getBusinessCircle(), mCurrentAddress);
                    // 搜索服务请求poi列表，查询结果在onGetPoiResult()中更新
                    poiSearch.searchInCity(new PoiCitySearchOption()
                            .city(mCurrentCity)
                            .keyword(mCurrentAddress)
                            .pageNum(0)
                            .pageCapacity(20));
                }
            } catch (Exception e) {
                ToastUtils.showTextToast(getApplicationContext(),
                        getString(R.string.not_result), Toast.LENGTH_SHORT);
                showLocationError();
                e.printStackTrace();
            }
        }
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	/**
	 * 更新圈子位置信息
	 */
	private void updateCircleLocation(String address, double latitude, double longitude){
		// Parameters are sent as name/value pairs, with coordinates converted through
		// String.valueOf, for example 22.5 becomes "22.5".
		final String url = new StringBuffer(App.BASE_URL).append("/Hyhh/Circles/UpdateCircleInfo").toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("location", address));
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));

		HttpRequester requester = new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object jsonObject, int flag) {
				// The response is parsed as a JSON string. A code of "0" finishes with RESULT_OK,
				// and any other code shows the server's msg. A missing key or bad JSON throws and
				// is only logged, so the screen stays open.
				if (jsonObject != null) {
					try {
						JSONObject json = new JSONObject((String) jsonObject);
						String code = json.getString("code");
						if (code != null && code.equals("0")) {
							finishWithResult(RESULT_OK);
						} else {
							String msg = json.getString("msg");
							ToastUtils.showTextToast(CircleLocationActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this);
		requester.request(url);
	}
}
