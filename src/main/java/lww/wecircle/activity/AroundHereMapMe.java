/*
 * Shows the current user's own posts around a given position in a pull-to-refresh list, sorted by
 * distance or by time. onCreate reads the coordinates from the intent, sets up the pagination
 * state and the list, then calls requestNews. That method posts location, page, page size and sort
 * order, parses the reply into mineList, sorts it and rebuilds newsList for the adapter. Pull
 * gestures and the sort popup reach requestNews through a 200 ms delayed task that runs only when
 * the pagination loading flag is clear. Returning from a post's detail screen with a deletion
 * reloads page 1 and makes the screen report result 222 when it closes.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.UserNewsAdapter;
import lww.wecircle.datamodel.LandMineData;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.RoundImageView;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AroundHereMapMe extends BaseActivity implements View.OnClickListener,
		XListView.XListViewListener {
	private PopupWindow popupWindow;
	private XListView listView;
	private UserNewsAdapter adapter;
	/**
	 * Cleared and rebuilt from mineList after every successful reply; the adapter is built with
	 * this same list.
	 */
	private ArrayList<SimpleNewsBean> newsList;
	private View timeIndicator;
	private View distanceIndicator;
	/**
	 * Holds the page number, the has-more and loading flags, and a tag that requestNews reads as
	 * the sort order: 1 for distance, 2 for time.
	 */
	private UrlReqPaginationParam pagination;
	/**
	 * Collects every item fetched since the last page-1 load, so later pages add to it rather than
	 * replace it.
	 */
	private List<LandMineData> mineList;
	private double longitude;
	private double latitude;
	/**
	 * The reply handler compares against the literal 10, not this field, when it decides whether
	 * more pages exist.
	 */
	private final int pageSize = 10;
	/**
	 * Set when a detail screen reports a deletion; both exit paths then return result 222.
	 */
	private boolean newsDeleted;
	/**
	 * Uses the list's contains and indexOf, so LandMineData's equals decides what counts as the
	 * same item; a match is overwritten in place, anything else is appended, and a null list is
	 * ignored.
	 */
	private void addOrReplaceMine(List<LandMineData> list,LandMineData data){
		if(list!=null) {
			if (list.contains(data)) {
				list.set(list.indexOf(data), data);
			} else {
				list.add(data);
			}
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	Handler handler = new Handler();
	@Override
	public void onRefresh2() {
		// Skipped while a request is in flight; otherwise it resets to page 1 so the reply handler
		// clears the collected items first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!pagination.isIsloading()) {
					pagination.setIsloading(true);
					pagination.setCurrentpage(1);
					requestNews();
				}

			}
		}, 200);
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!pagination.isIsloading()) {
					pagination.setIsloading(true);
					// When no more pages exist, no request is sent; the flag is cleared and
					// finishLoading(0) stops the footer animation.
					if (!pagination.isHasmore()) {
						listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
						pagination.setIsloading(false);
						finishLoading(0);
					} else {
						// The page number advances before the request; a failed request steps it
						// back in the callback.
						pagination.setCurrentpage(pagination.getCurrentpage() + 1);
						requestNews();
					}
				}
			}
		}, 200);
	}

	/**
	 * Only code 0 stops the refresh and load-more animations and sets the footer hint; any other
	 * code leaves them running.
	 */
	private void finishLoading(int code) {
		if (0 == code) {
			listView.stopRefresh();
			listView.stopLoadMore();
			if (pagination.isHasmore()) {
				listView.getXListViewFooter().setmHintViewText(
						R.string.xlistview_footer_hint_normal);
			} else {
				listView.getXListViewFooter().setmHintViewText(
						R.string.loaded_finish);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 222 is the result NewsDetailActivity returns; delcode 1 means the item was deleted, so
		// the list is reloaded from page 1 and the deletion is passed back to the caller
		// on exit.
		switch (resultCode) {
			case 222:
				int del=data.getIntExtra("delcode",0);
				if(del==1){
					// Sets the loading flag and requests directly, with no delay and no check for
					// a request already in flight.
					pagination.setIsloading(true);
					pagination.setCurrentpage(1);
					requestNews();
					newsDeleted=true;
				}
				break;
			default:
				break;
		}

	}


	@Override
	public void onBackPressed() {
		// Closes the sort popup, if it is open, before the activity goes away.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(newsDeleted){
			setResult(222);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			if(newsDeleted){
				setResult(222);
			}
			finish();
			break;
		// Toggles the sort popup, dropping it down below the title's right button.
		case R.id.titleright :
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAsDropDown(findViewById(R.id.titleright));
			}
			
			break;
		// The visible indicator records the current order, so a refresh happens only when the
		// order actually changes; the popup closes either way.
		case R.id.map_rl_time:
			if(timeIndicator.getVisibility()!=View.VISIBLE){
				timeIndicator.setVisibility(View.VISIBLE);
				distanceIndicator.setVisibility(View.INVISIBLE);
				pagination.setTag(2);
				onRefresh2();
			}
			popupWindow.dismiss();
			break;
		case R.id.map_rl_distance:
			if(distanceIndicator.getVisibility()!=View.VISIBLE){
				distanceIndicator.setVisibility(View.VISIBLE);
				timeIndicator.setVisibility(View.INVISIBLE);
				pagination.setTag(1);
				onRefresh2();
			}
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Ascending distance, so the nearest post comes first.
	 */
	Comparator<LandMineData> distanceComparator = new Comparator<LandMineData>() {
		@Override
		public int compare(LandMineData source, LandMineData target) {
			return Double.compare(source.distance, target.distance);
		}
	};
	/**
	 * Descending add_time: compare(100, 200) returns 1, so the post with time 200 sorts ahead of
	 * the one with 100.
	 */
	Comparator<LandMineData> timeComparator = new Comparator<LandMineData>() {
		@Override
		public int compare(LandMineData source, LandMineData target) {
			if (source.add_time < target.add_time) {
				return 1;
			}
			if (source.add_time > target.add_time) {
				return -1;
			}
			return 0;
		}
	};
	/**
	 * Opens the composer with request code 100 and a circle id of "1".
	 */
	View.OnClickListener writeNewsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(AroundHereMapMe.this,
					WriteNewsActivity.class);
			intent.putExtra("model", 1);
			intent.putExtra("circle_id", "1");
			startActivityForResult(intent, 100);
		}
	};
	/**
	 * Each row's view tag carries its SimpleNewsBean; onActivityResult handles the detail screen's
	 * reply by result code, not by this request code.
	 */
	View.OnClickListener newsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			SimpleNewsBean news = (SimpleNewsBean) v.getTag();
			Intent intent = new Intent(AroundHereMapMe.this,
					NewsDetailActivity.class);
			intent.putExtra("news_id", news.getNid());
			intent.putExtra("user_id", UserInfo.getInstance().user_id);
			intent.putExtra("model", 1);
			intent.putExtra("tag", 1);
			intent.putExtra("is_anonymous", 2);
			intent.putExtra("is_znsn", true);
			intent.putExtra("distance", news.distance);
			startActivityForResult(intent, 222);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aroundheaemap_me);
		// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates are sent as 0.
		longitude = this.getIntent().getExtras()
				.getDouble("last_longitude");
		latitude = this.getIntent().getExtras()
				.getDouble("last_latitude");
		// The last argument becomes the tag read as the order, so the first load is by time, which
		// matches the time indicator shown in initViews.
		pagination = new UrlReqPaginationParam(1, pageSize, true, false,
				Integer.valueOf(2));
		mineList = Collections
				.synchronizedList(new ArrayList<LandMineData>());
		initViews();
		requestNews();
	}

	private void initViews() {
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleTextFromRes(R.string.mynews);
		setTitleRight(0, R.string.order, true, this);
		View popView = View.inflate(this, R.layout.pop_time_distance, null);
		popupWindow = new PopupWindow(popView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
		// A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popView.findViewById(R.id.map_rl_time).setOnClickListener(this);
		popView.findViewById(R.id.map_rl_distance).setOnClickListener(this);
		timeIndicator = popView.findViewById(R.id.map_iv_cor1);
		distanceIndicator = popView.findViewById(R.id.map_iv_cor2);
		timeIndicator.setVisibility(View.VISIBLE);
		
		// 上下拉刷新
		listView = (XListView) this.findViewById(R.id.newslist);
		newsList = new ArrayList<SimpleNewsBean>();

		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new UserNewsAdapter(this, UserInfo.getInstance().user_id,listView, 
				newsList, writeNewsClickListener, newsClickListener,null);
		// The header shows a random background image and the user's avatar above the posts.
		View headView= View.inflate(this, R.layout.znsn_headview, null);
		adapter.setShowDistanceSection(true);
		ImageView headIv= (ImageView) headView.findViewById(R.id.head_iv);
		RoundImageView headRiv= (RoundImageView) headView.findViewById(R.id.head_riv);
		headIv.setImageResource(CommonUtils2.getRandomBgRes());
		Glide.with(App.getInstance()).load(UserInfo.getInstance().avatar).centerCrop().dontAnimate().into(headRiv);
		listView.addHeaderView(headView);
		adapter.setSourceMode(9);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds the form parameters and sends them; all parsing and paging work happens in the
	 * callback on the reply.
	 */
	private void requestNews() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("longitude",
				String.valueOf(this.longitude)));
		params.add(new BasicNameValuePair("latitude",
				String.valueOf(this.latitude)));
		params.add(new BasicNameValuePair("page", String.valueOf(pagination
				.getCurrentpage())));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pagination
				.getPagesize())));
		// A tag other than 1 or 2 sends no order parameter at all.
		if (((Integer) pagination.getTag()).intValue() == 1) {
			params.add(new BasicNameValuePair("order", "1"));
		} else if (((Integer) pagination.getTag()).intValue() == 2) {
			params.add(new BasicNameValuePair("order", "2"));
		}

		StringBuilder url = new StringBuilder(App.BASE_URL).append("/Hyhh/Lei/MyLeiNewsList");

		showLoading(true, R.string.connecting);
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				showLoading(false, R.string.connecting);
				// Cleared on every reply, including failures, so the next pull can start a
				// request.
				pagination.setIsloading(false);
				if (event != null) {
					try {
						JSONObject temp = new JSONObject((String) event);
						String message = temp.getString("msg");
						String retCode = temp.getString("code");

						// This happens before retCode is checked, so an error reply on page 1
						// still empties mineList; newsList keeps its old rows until the next
						// success.
						if (pagination.getCurrentpage() == 1) {
							mineList.clear();
						}
						if (retCode != null && retCode.equals("0")) {
							String data = temp.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								ArrayList<NewsPicData> subList = new ArrayList<NewsPicData>();
							
								String pic = jsonArray.getJSONObject(i).getString(
										"pic");
								JSONArray picArray = new JSONArray(pic);
								for (int j = 0; j < picArray.length(); j++) {
									subList.add(new NewsPicData(picArray
											.getJSONObject(j).getString("id"),
											picArray.getJSONObject(j).getString(
													"nid"), Integer.parseInt(picArray
													.getJSONObject(j).getString(
															"thumb_height")), Integer
													.parseInt(picArray
															.getJSONObject(j)
															.getString(
																	"thumb_width")), picArray
													.getJSONObject(j).getString("url")));
								}
								String addTime = jsonArray.getJSONObject(i).getString(
										"add_time");
								// Items with a missing, empty or "null" add_time are skipped
								// entirely.
								if (addTime != null && !addTime.equals("null")
										&& addTime.length() > 0) {

									// The final argument is 0 when the post has pictures and 1
									// when it has none.
									LandMineData aMine = new LandMineData(
											jsonArray.getJSONObject(i).getString(
													"id"),
											Double.parseDouble(jsonArray
													.getJSONObject(i).getString(
															"latitude")),
											Double.parseDouble(jsonArray
													.getJSONObject(i).getString(
															"longitude")),
											jsonArray.getJSONObject(i).getString(
													"localtion"),
											Integer.parseInt(jsonArray.getJSONObject(
													i).getString("distance")),
											jsonArray.getJSONObject(i).getString(
													"user_id"), Long
													.parseLong(jsonArray
															.getJSONObject(i)
															.getString(
																	"add_time")),
											jsonArray.getJSONObject(i).getString(
													"avatar"),
											jsonArray.getJSONObject(i).getString(
													"nick_name"),
											jsonArray.getJSONObject(i).getString(
													"is_anonymous"),
											jsonArray.getJSONObject(i).getString(
													"anonymous_name"),
											jsonArray.getJSONObject(i).getString(
													"content"),
											Integer.parseInt(jsonArray
													.getJSONObject(i).getString(
															"new_pic")),
											subList,
											jsonArray.getJSONObject(i).getString(
													"circle_id"),
											jsonArray.getJSONObject(i).getString(
													"circle_name"),
											JsonUtil.optString(
													jsonArray.getJSONObject(i), "circle_permission","1"),
											jsonArray.getJSONObject(i).getInt("comment_count"), 
											jsonArray.getJSONObject(i).getString("news_id"), 
											jsonArray.getJSONObject(i).getString("sex"),
											jsonArray.getJSONObject(i).getInt("zan_num"),
											jsonArray.getJSONObject(i).getInt("is_in_circle"),
											JsonUtil.optInt(jsonArray.getJSONObject(i), "has_zan",2)
											, subList.size()>0?0:1);

									addOrReplaceMine(mineList, aMine);
								}
							}

							// The whole collected list is re-sorted, so items from a new page fall
							// in among earlier ones instead of being appended at the end.
							if (((Integer) pagination.getTag()).intValue() == 1) {
								Collections.sort(mineList, distanceComparator);// 由近到远
								adapter.setLocationAvailable(true);
							} else if (((Integer) pagination.getTag()).intValue() == 2) {
								Collections.sort(mineList, timeComparator); // 时间由新到旧排序
								adapter.setLocationAvailable(false);
							}

							// A short page ends paging: 7 items on page 2 sets hasmore false and
							// the footer shows finished; exactly 10 keeps it true, and the next
							// request may then get code 2440.
							if (jsonArray.length() < 10) {
								pagination.setHasmore(false);
							} else {
								pagination.setHasmore(true);
							}
							// Builds one bean per collected item, copying the first picture as the
							// cover and every picture URL.
							newsList.clear();
							for (LandMineData mine : mineList) {
								SimpleNewsBean bean = new SimpleNewsBean();
								bean.setAdd_time(mine.add_time);
								bean.setCircle_id(mine.getCircle_id());
								bean.setCircle_name(mine.getCircle_name());
								bean.setContent(mine.getContent());
								if (mine.getPic().size() > 0) {
									bean.setFirst_pic(mine.getPic().get(0).url);
								}
								bean.setNid(mine.getNews_id());
								bean.setPic_count(mine.getPic().size());
								ArrayList<String> picUrls=new ArrayList<String>();
								for(NewsPicData picData:mine.getPic()){
									picUrls.add(picData.url);
								}
								bean.setPics(picUrls);
								bean.distance=mine.distance;
								newsList.add(bean);
							}
							adapter.setNewsList(newsList);
						} else if (retCode.equals("2440")) {
							pagination.setHasmore(false);// 无更多数据

							listView.getXListViewFooter().setmHintViewText(
									R.string.loaded_finish);
							ToastUtils.showToast(AroundHereMapMe.this,
									R.string.loaded_finish, Toast.LENGTH_SHORT);
						} else {
							// Any other code undoes the page advance: a failed page 3 returns to
							// 2, so the next load-more asks for 3 again.
							if (pagination.getCurrentpage() > 1) {
								pagination.setCurrentpage(pagination.getCurrentpage() - 1);
							}
							ToastUtils.showTextToast(AroundHereMapMe.this,
									message, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						// A parse failure leaves the page number advanced; finishLoading still
						// runs below.
						e.printStackTrace();
					}
				} else if (pagination.getCurrentpage() > 1) {
					pagination.setCurrentpage(pagination.getCurrentpage() - 1);
				}
				// Runs on every path, so the list animations stop only when the request layer
				// reports code 0.
				finishLoading(code);

			}
		}, this).request(url.toString());

	}

}
