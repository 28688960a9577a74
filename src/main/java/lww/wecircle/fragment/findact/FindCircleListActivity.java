/*
 * Shows a paged list of circles of one of five kinds, chosen by the "type" intent extra, and
 * fetches each kind from its own endpoint. onCreate picks the title, the load-more setting and the
 * adapter, then starts a refresh on the list. onRefresh2 and onLoadMore set the page in pageParam
 * and call requestCircles. For type 3 a refresh first starts LocationHelper, and locationHandler
 * issues the request when it receives message 0. Each response either replaces or extends the
 * shared circles list, and it clears hasMore when a page comes back short, the code is "2440", or
 * parsing fails. finishLoading(0) then stops the indicators and sets the footer text from hasMore.
 */
package lww.wecircle.fragment.findact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindCircleListActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	/**
	 * Values 1 to 5 each select a title and an endpoint, and only 2 selects the active-circle
	 * adapter. Any other value matches no branch in onCreate or requestCircles.
	 */
	private int circleType;

	/**
	 * This is the single list handed to whichever adapter is in use. It is cleared only when a
	 * page-1 response arrives.
	 */
	private List<Circle> circles;
	private Gson gson;

	private XListView listView;
	private FindActiveAdapter activeAdapter;
	private PlazaCircleAdapter circleAdapter;
	private final int pageSize = 10;
	private UrlReqPaginationParam pageParam;
	/**
	 * Stays true until the first pull refresh. After that, callbacks tagged taskid 1 are ignored.
	 */
	private boolean isInitialLoad = true;
	/**
	 * Set false once the server signals that no more pages exist, and re-armed by every refresh.
	 */
	private boolean hasMore = true;

	private LocationHelper locationHelper;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * A refresh restarts at page 1 and re-arms hasMore. Nearby circles first fetch a location, and
	 * locationHandler then issues the request.
	 */
	@Override
	public void onRefresh2() {
		pageParam.setCurrentpage(1);
		isInitialLoad = false;
		hasMore = true;
		if (circleType == 3) {
			loadNearbyCircles();
		} else {
			requestCircles();
		}
	}

	@Override
	public void onLoadMore() {
		if (!hasMore) {
			listView.getXListViewFooter().setmHintViewText(
					R.string.loaded_finish);
			finishLoading(0);
		} else {
			// The page is advanced before the request; a null result rolls the counter back.
			pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
			requestCircles();
		}
	}

	/**
	 * Only loadtype 0 does anything, so a callback with any other taskid leaves the indicators
	 * running until the finally block below.
	 */
	private void finishLoading(int loadtype) {
		if (loadtype == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			if (hasMore) {
				listView.getXListViewFooter().setmHintViewText(
						R.string.xlistview_footer_hint_normal);
			} else {
				listView.getXListViewFooter().setmHintViewText(
						R.string.loaded_finish);
			}
		}
	}

	/**
	 * Builds page and pagesize parameters from pageParam. For example, the second load-more after
	 * a refresh sends page=3 and pagesize=10.
	 */
	private void requestCircles() {
		String url = null;
		if (circleType == 1) {
			url = App.BASE_URL + "/Hyhh/Discover/GetHotCirclesByPage";
		} else if (circleType == 2) {
			url = App.BASE_URL + "/Hyhh/Discover/GetActiveCirclesByPage";
		} else if (circleType == 3) {
			url = App.BASE_URL + "/Hyhh/Discover/GetNearbyCirclesAll";
		} else if (circleType == 4) {
			url = App.BASE_URL + "/Hyhh/Discover/OfficalCircles";
		} else if (circleType == 5) {
			url = App.BASE_URL + "/Hyhh/Discover/AuthCircles";
		}

		Log.i("iiii", "current_UrlReqPaginationParam.getCurrentpage() "
				+ pageParam.getCurrentpage());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "" + pageParam.getCurrentpage()));
		params.add(new BasicNameValuePair("pagesize", pageSize + ""));
		// The nearby endpoint also needs the coordinates held on the App object, which is why type
		// 3 refreshes go through the location lookup first.
		if (circleType == 3) {
			params.add(new BasicNameValuePair("longitude", ((App) getApplication()).longitude
					+ ""));
			params.add(new BasicNameValuePair("latitude", ((App) getApplication()).latitude
					+ ""));
		}

		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemEvent(Object result, int taskid) {
				finishLoading(taskid);
				Log.i("iiii", "tag                           " + taskid);
				// Results tagged taskid 1 are processed only before the first pull refresh, while
				// every other taskid is always processed.
				if (isInitialLoad == true || taskid != 1) {
					Log.i("iiii", "HttpRequest current_UrlReqPaginationParam.getCurrentpage() "
							+ pageParam.getCurrentpage());
					try {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										(String) result);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									String data = jsonObject.getString("data");
									Type type = new TypeToken<List<Circle>>() {
									}.getType();
									List<Circle> cirs = gson.fromJson(data, type);
									// Page 1 replaces the list and later pages append to it. For
									// example, a refresh returning 10 circles gives 10 rows with
									// hasMore kept; a page 2 returning 4 gives 14 rows and sets
									// hasMore false.
									if (pageParam.getCurrentpage() == 1) {
										circles.clear();
									}
									circles.addAll(cirs);
									// Only the adapter created in onCreate for this type is
									// non-null, so the branch must match the one taken there.
									if (circleType == 2) {
										activeAdapter.setCircles(circles);
									} else {
										circleAdapter.setCircles(circles);
									}

									if (cirs.size() < pageSize) {
										hasMore = false;
									}
								} else {
									// "2440" ends paging but leaves the rows already shown in
									// place.
									if (code.equals("2440")) {
										hasMore = false;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								hasMore = false;
							}
						} else if (pageParam.getCurrentpage() > 1) {
							pageParam.setCurrentpage(pageParam.getCurrentpage() - 1);
						}
					} finally {
						// Runs after every processed result, so the footer reflects the hasMore
						// value just updated.
						finishLoading(0);
					}
				}
			}
		}, this).request(url);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only message 0 triggers the circle request; all other messages are ignored.
	 */
	private Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				requestCircles();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newscirlist);
		circleType = getIntent().getIntExtra("type", 0);
		gson = new Gson();
		circles = new ArrayList<Circle>();

		if (circleType == 1) {
			setTitleTextFromRes(R.string.hot_circle);
		} else if (circleType == 2) {
			setTitleTextFromRes(R.string.active_circle);
		} else if (circleType == 3) {
			setTitleTextFromRes(R.string.nearby_circle);
		} else if (circleType == 4) {
			setTitleTextFromRes(R.string.official_circle);
		} else if (circleType == 5) {
			setTitleTextFromRes(R.string.auth_circle);
		}

		setTitleLeft(R.drawable.title_back, R.string.goback, true, this);

		// Here the object supplies only the current page number, while the page size is sent from
		// the pageSize field.
		pageParam = new UrlReqPaginationParam(1, pageSize, true, false,
				Integer.valueOf(0));

		listView = (XListView) findViewById(R.id.newscirlv);
		// Official circles have pull-to-load turned off, so they load only through refresh.
		if (circleType == 4) {
			listView.setPullLoadEnable(false);
		} else 
		{
			listView.setPullLoadEnable(true);
		}

		if (circleType == 2) {
			activeAdapter = new FindActiveAdapter(this);
			listView.setAdapter(activeAdapter);
		} else {
			circleAdapter = new PlazaCircleAdapter(this);
			listView.setAdapter(circleAdapter);
		}

		listView.setCacheColorHint(0);
		listView.setXListViewListener(this);

		listView.startRefresh();
	}

	/**
	 * The helper is created once and reused, and it is restarted on each nearby refresh.
	 */
	public void loadNearbyCircles() {
		if (locationHelper == null) {
			locationHelper = new LocationHelper(this, locationHandler, 1);
		}
		locationHelper.start();
	}

}
