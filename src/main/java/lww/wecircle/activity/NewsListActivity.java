/*
 * Shows a paged list of posts with pull-to-refresh. It shows either the signed-in user's own feed,
 * with a cover-image header, or, when the "model" extra is 2, a friend's feed loaded by user id.
 * initViews stores the "model" extra in pageModel, and most branches depend on it: which request
 * loads posts, which cover URL fills the header, which server type a new cover uploads as, and
 * where taps lead. Refresh and load-more post delayed tasks that call one of two loaders. Their
 * callbacks merge results through addNewsItems and clear the loading flag in finishLoading.
 * Changing the cover goes through request code 2 or 3, then 4, uploads the cropped image, and
 * broadcasts the new URL.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.UserNewsAdapter;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.net.data.GetFriendNewsListResult;
import lww.wecircle.net.data.SimpleUserInfo;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;
import lww.wecircle.view.XListView.XListViewListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements OnClickListener, XListViewListener {

	private XListView listView;
	private Handler handler;
	private List<SimpleNewsBean> newsList;
	private UserNewsAdapter newsAdapter;
	/**
	 * Pagination state shared by the refresh, load-more and result paths: current page, page size,
	 * has-more flag and in-flight flag.
	 */
	private UrlReqPaginationParam pageParam;
	private Dialog imageDialog;
	private View headerView;
	/**
	 * Stays false until the first onResume has run, so the alias check in onResume only runs when
	 * the screen is returned to.
	 */
	private boolean resumed;
	private HeadChangeReceiver receiver;
	private String userId;
	private SimpleUserInfo userInfo;
	/** 这个圈子的成员数 */
	private String memberCount;
	/**
	 * Set when a post is tapped and kept until request 222 returns, so a post deleted in the
	 * detail screen can be removed from newsList.
	 */
	private SimpleNewsBean selectedNews;
	/**
	 * Holds -1 until initViews reads the "model" extra; every later branch on it assumes initViews
	 * has run first.
	 */
	private int pageModel = -1;
	private final int pageSize = 10;

	private TextView nickHintView;

	/**
	 * For model 2, the tapped image path opens straight in the large-image viewer. Otherwise the
	 * path is stored as the tag of the dialog's look_largeimage view, and the dialog is toggled;
	 * onClick later reads that tag to open the viewer.
	 */
	OnClickListener imageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String imagePath = (String) v.getTag();
			if (pageModel == 2) {
				if (imagePath != null && !imagePath.equals("")) {
					ArrayList<String> currentPagephotoSource = new ArrayList<String>();
					currentPagephotoSource.add(imagePath);
					Intent i = new Intent(NewsListActivity.this, LookLargeImageActivity.class);
					i.putExtra("begin_show_id", 0);
					i.putExtra("imagepath", currentPagephotoSource);
					i.putExtra("model", 2);
					startActivity(i);
				}
			} else {
				imageDialog.findViewById(R.id.look_largeimage).setTag(imagePath);
				try {
					if (imageDialog.isShowing()) {
						imageDialog.dismiss();
					} else {
						imageDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	OnClickListener writeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(NewsListActivity.this, WriteNewsActivity.class);
			i.putExtra("model", 1);
			// The circle id is always sent as the string "1"; memberCount comes from the intent
			// and defaults to "0".
			i.putExtra("circle_id", 1 + "");
			i.putExtra("circle_name", getString(R.string.haoyou_q));
			i.putExtra("member_count", memberCount);
			// Request code 100 brings the result back to onActivityResult, which reloads from page
			// 1 when "sendnews_tag" is 1.
			startActivityForResult(i, 100);
		}
	};
	OnLongClickListener signatureLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	OnClickListener newsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Kept in a field because request 222's result needs to know which post to remove.
			selectedNews = (SimpleNewsBean) v.getTag();
			Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
			intent.putExtra("news_id", selectedNews.getNid());
			intent.putExtra("user_id", userId);
			// The detail screen gets model 1 when pageModel is 1 or 9, and 2 for every other
			// model.
			intent.putExtra("model", pageModel != 1 && pageModel != 9 ? 2 : 1);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, 222);
		}
	};
	/**
	 * 点击头像响应事件
	 */
	OnClickListener headClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Models 1, 3 and 5 to 9 open the signed-in user's profile, model 2 opens the friend's
			// info screen for userId, and any other model ignores the tap.
			if (pageModel == 1
					|| pageModel == 3
					|| pageModel == 5
					|| pageModel == 6
					|| pageModel == 7
					|| pageModel == 8
					|| pageModel == 9) {
				Intent i = new Intent(NewsListActivity.this, PersionInfoActivity.class);
				startActivity(i);
			} else if (pageModel == 2) {
				Intent intent = new Intent(NewsListActivity.this, FriendInfoActivity.class);
				intent.putExtra("user_id", userId);
				intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
				startActivity(intent);
			}
		}
	};

	Comparator<SimpleNewsBean> newsComparator = new Comparator() {

		@Override
		public int compare(Object lhs, Object rhs) {
			// Orders posts by add_time, newest first: a post at time 9 sorts before one at time 5,
			// and equal times compare as 0.
			return ((SimpleNewsBean) lhs).getAdd_time() < ((SimpleNewsBean) rhs).getAdd_time() ? 1 : ((SimpleNewsBean) lhs)
					.getAdd_time() > ((SimpleNewsBean) rhs).getAdd_time() ? -1 : 0;
		}

	};

	/**
	 * The bitmap is written at quality 90 under MediaHelper.photoDir before the upload starts. The
	 * upload reads photoPath, so the per-model file name and path passed by onActivityResult must
	 * agree.
	 */
	private void saveAndUploadBackground(Bitmap bm, String fileName, String photoPath) {
		BitmapUtil.saveBitmap(MediaHelper.photoDir, fileName, bm, 90, true);
		uploadBackground(photoPath);
	}

	// ======================================自定义方法区=============================================

	private void loadNewsList(String page, String pagesize) {
		// Loads the signed-in user's feed for pageModel and parses the body as a list of
		// SimpleNewsBean. The callback receives a SparseArray whose first key is the result code,
		// mapped to either the payload or an error message.
		new HttpRequester(this, true, ApiParams.myNewsListParams(page, pagesize, String.valueOf(pageModel)), new ResponseParser(
				new TypeReference<List<SimpleNewsBean>>() {
				}.getType()), new ResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(SparseArray<Object> map, int type) {
				if (map == null) {
					return;
				}
				// Results with type 1 are dropped once newsList holds more than one entry.
				if (type == 1 && newsList.size() > 1) {
					return;
				}
				imageDialog.findViewById(R.id.look_largeimage).setVisibility(View.VISIBLE);
				// === 解析数据
				int errorCode = map.keyAt(0);
				Object obj = map.get(errorCode);
				if (errorCode == 0) {
					// The first page replaces the list. refreshHeader(null) rebuilds the header
					// from the signed-in user and, for model 1, puts back the placeholder entry.
					if (pageParam.getCurrentpage() == 1) {
						/* 清空列表 */
						newsList.clear();
						refreshHeader(null);
					}
					// The page counter advances only for type 0 results, so the next load-more
					// asks for the following page.
					if (type == 0) {
						pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
					}
					List<SimpleNewsBean> newsInfos = (List<SimpleNewsBean>) obj;
					addNewsItems(newsInfos);
				} else if (errorCode == 2440) {
					pageParam.setHasmore(false);
					listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
					listView.setVisibility(View.VISIBLE);
				} else {
					ToastUtils.showTextToast(getApplicationContext(), (String) obj, Toast.LENGTH_SHORT);
					listView.setVisibility(View.GONE);
				}
				finishLoading(type);
			}
		}, this).request(null);

	}

	private void loadFriendNews(final String user_id, String pageIndex, String pageSize) {
		// Loads a friend's posts by user id. The body is parsed as GetFriendNewsListResult, which
		// carries both the friend's user info and the page of posts.
		new HttpRequester(this, true, ApiParams.friendNewsListParams(pageIndex, pageSize, user_id), new ResponseParser(
				new TypeReference<GetFriendNewsListResult>() {
				}.getType()), new ResponseCallback() {
			@Override
			public void onResult(SparseArray<Object> map, int type) {
				if (map == null) {
					return;
				}
				if (type == 1 && newsList.size() > 1) {
					return;
				}
				// === 解析数据
				int errorCode = map.keyAt(0);
				Object obj = map.get(errorCode);
				if (errorCode == 0) {
					GetFriendNewsListResult result = (GetFriendNewsListResult) obj;
					// On the first page the header comes from the server's user info. If a local
					// alias exists, the title shows the alias with the nickname under it: alias
					// "A" and nickname "B" give title A and hint "[B]".
					if (pageParam.getCurrentpage() == 1) {
						/* 清空列表 */
						newsList.clear();
						userInfo = ((GetFriendNewsListResult) result).getUser_info();
						String userAlias = DatabaseManager.getInstance().getFriendAlias(user_id);
						if (userAlias != null && userAlias.length() > 0) {
							setTitleTextNoColor(userAlias, 9);
							showTitleHint(true, "[" + userInfo.getNick_name() + "]");
						}
						refreshHeader(userInfo);
					}
					if (type == 0) {
						pageParam.setCurrentpage(pageParam.getCurrentpage() + 1);
					}
					List<SimpleNewsBean> newsInfos = ((GetFriendNewsListResult) result).getNews_info();
					addNewsItems(newsInfos);
				} else {
					ToastUtils.showTextToast(getApplicationContext(), (String) obj, Toast.LENGTH_SHORT);
					listView.setVisibility(View.GONE);
				}
				finishLoading(type);

			}
		}, this).request(null);
	}

	/**
	 * Merges a page into newsList and skips entries already present, as judged by SimpleNewsBean's
	 * equals. The whole list is re-sorted and handed to the adapter. It is synchronized because
	 * both loaders' callbacks call it and share newsList.
	 */
	private synchronized void addNewsItems(List<SimpleNewsBean> newsInfos) {
		if (newsInfos == null) {
			return;
		}
		for (SimpleNewsBean n : newsInfos) {
			if (!newsList.contains(n)) {
				newsList.add(n);
			}
		}
		// A short page ends paging: with a page size of 10, a reply of 7 posts clears has-more, so
		// later load-more calls stop at finishLoading.
		if (newsInfos.size() < pageParam.getPagesize()) {
			pageParam.setHasmore(false);
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
		}
		if (pageModel == 1) {
			// For model 1, index 0 holds the placeholder added by refreshHeader. It is removed so
			// the sort cannot move it among real posts. This assumes the placeholder is still
			// first, and it throws on an empty list.
			newsList.remove(0);
		}

		Collections.sort(newsList, newsComparator);
		// 在列表首位添加占位空数据，必须在Collections.sort方法后面调用
		if (pageModel == 1) {
			// Re-inserts the placeholder at the top after sorting. For model 1 the adapter
			// therefore always sees it at position 0.
			newsList.add(0, new SimpleNewsBean(0L));
		}
		newsAdapter.setNewsList(newsList);
		listView.setVisibility(View.VISIBLE);
		// Shows the footer, which initViews hid until the first page of items arrived.
		listView.getXListViewFooter().setVisibility(View.VISIBLE);

	}

	/**
	 * 绑定HEAD数据
	 * 
	 * @param userInfo
	 */
	private void refreshHeader(SimpleUserInfo userInfo) {
		// With no user info passed in, the header shows the signed-in user, and the cover URL is
		// picked by model: model 7 shows school_cover, models 1 and 9 show persion_bg_url. Other
		// models leave the cover null. The existing userInfo object is reused and overwritten.
		if (userInfo == null) {
			String signnature_url = null;
			switch (pageModel) {
			case 1:
				signnature_url = UserInfo.getInstance().persion_bg_url;
				break;
			case 5:
				signnature_url = UserInfo.getInstance().industry_cover;
				break;
			case 6:
				signnature_url = UserInfo.getInstance().job_cover;
				break;
			case 7:
				signnature_url = UserInfo.getInstance().school_cover;
				break;
			case 8:
				signnature_url = UserInfo.getInstance().company_cover;
				break;
			case 9:
				signnature_url = UserInfo.getInstance().persion_bg_url;
				break;
			default:
			}
			if (this.userInfo == null) {
				this.userInfo = new SimpleUserInfo();
			}
			this.userInfo.setAvatar(UserInfo.getInstance().avatar);
			this.userInfo.setFront_cover(signnature_url);
			this.userInfo.setNick_name(UserInfo.getInstance().nick_name);
			this.userInfo.setUser_id(UserInfo.getInstance().user_id);

		} else {
			this.userInfo = userInfo;

		}
		// Binding happens before the placeholder is added, so the header is filled even when the
		// list holds no posts yet.
		bindHeader(this.userInfo);
		/* 添加占位数据 */
		if (pageModel == 1) {
			// Appended here, not at index 0; the caller has just cleared the list, so it ends up
			// first anyway.
			newsList.add(new SimpleNewsBean(0L));
		}
		newsAdapter.setNewsList(newsList);
	}

	private void showTitleHint(boolean show, String hintText) {
		// The view is built and added to the title bar only once. Its text is set only then, so
		// later calls change only its visibility.
		if (nickHintView == null) {
			nickHintView = new TextView(this);
			nickHintView.setText(hintText);
			nickHintView.setTextColor(getResources().getColor(R.color.blue1));
			nickHintView.setTextSize(9);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.title);
			lp.addRule(RelativeLayout.BELOW, R.id.mid_title_ll);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The negative 5dp top margin pulls the hint up under the middle title block.
			lp.setMargins(0, -CommonUtils2.dpToPx(this, 5), 0, 0);
			nickHintView.setLayoutParams(lp);
			rl_title.addView(nickHintView);
		}
		nickHintView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 绑定header数据
	 * 
	 * @param userInfo
	 */
	private void bindHeader(SimpleUserInfo userInfo) {
		// The header is inflated and added to the list only once. Later calls rebind the same
		// views with new data.
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.allnews_top, null);
			listView.addHeaderView(headerView);
		}
		ImageView iv_signature = (ImageView) headerView.findViewById(R.id.signnature_image);
		ImageView iv_head = (ImageView) headerView.findViewById(R.id.head_riv);
		// 心情背景黑边
		LinearLayout ll_mark = (LinearLayout) headerView.findViewById(R.id.cmanager_ll);
		// 调整签名图片的大小,设置为宽的一半
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_signature.getLayoutParams();
		// The cover is as wide as the shorter screen side, with half that height: a 1080 px side
		// gives 1080 by 540. This 2:1 shape matches the crop size requested in onActivityResult.
		lp.width = ((App) getApplication()).getMinScreenSide();
		lp.height = lp.width / 2;
		iv_signature.setLayoutParams(lp);
		// 显示名字
		setNickName(userInfo.getNick_name());
		// ====拿掉等级
		ll_mark.setVisibility(View.GONE);
		// The circle's links (members, Circle apps) belong to the feed: a person's posts have none
		((View) headerView.findViewById(R.id.circle_app).getParent()).setVisibility(View.GONE);
		View rl = (View) iv_signature.getParent().getParent();
		rl.setBackgroundColor(getResources().getColor(R.color.lightgrey));
		iv_head.setOnClickListener(headClickListener);
		loadHeadImage(userInfo.getAvatar());
		iv_signature.setOnClickListener(imageClickListener);
		iv_signature.setOnLongClickListener(signatureLongClickListener);
		loadSignatureImage(userInfo.getFront_cover());
	}

	/**
	 * Only type 0 results stop the refresh and load-more spinners, clear the loading flag and
	 * update the footer text. For other types the loading flag stays set.
	 */
	private void finishLoading(int type) {
		if (type == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			pageParam.setIsloading(false);
			if (pageParam.isHasmore()) {
				listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
			} else {
				listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
			}
		}

	}

	private void loadSignatureImage(String imageURL) {
		ImageView imageView = (ImageView) headerView.findViewById(R.id.signnature_image);
		// When the URL is null or fails to load, a random background resource from CommonUtils2 is
		// shown.
		WquanImageLoader.getInstance().displayImage(imageView, imageURL, CommonUtils2.getRandomBgRes(), false, null);
	}

	private void loadHeadImage(String imageURL) {
		ImageView imageView = (ImageView) headerView.findViewById(R.id.head_riv);
		WquanImageLoader.getInstance().displayImage(imageView, imageURL, R.drawable.user60_60, false, null);
		// The change_bg control shows only when the model is not 2 and the avatar URL is empty. A
		// friend's feed never shows it.
		headerView.findViewById(R.id.change_bg).setVisibility(
				pageModel == 2 || !StringUtils.isEmpty(imageURL) ? View.GONE
						: View.VISIBLE);
	}

	private void setNickName(String name) {
		TextView nickName = (TextView) headerView.findViewById(R.id.name);
		nickName.setText(name);
	}

	private void uploadBackground(String filePath) {
		showLoading(true, R.string.upload_person_imagebg);
		// Posts the cropped cover to the front-cover upload endpoint. The server type comes from
		// pageModel using the mapping in the comment below.
		StringBuilder sb = new StringBuilder(App.BASE_URL).append("/Hyhh/Circles/UploadUserFrontCover");
		// 1 用户，2 行业，3 工作，4 个人信息界面封面，5学校，6公司

		int type = 1;
		// Models not listed, such as 3, keep the default type 1. For example, model 6 uploads as
		// type 3 and model 7 as type 5.
		switch (pageModel) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 4;
			break;
		case 5:
			type = 2;
			break;
		case 6:
			type = 3;
			break;
		case 7:
			type = 5;
			break;
		case 8:
			type = 6;
			break;
		case 9:
			type = 1;
			break;
		}
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("image",filePath));
		urlParams.add(new BasicNameValuePair("type",type + ""));
		new HttpRequester(this, urlParams, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int type) {
				showLoading(false, R.string.upload_person_imagebg);
				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject((String) result);
						String code = resultJson.getString("code");
						// Success is a "code" of "0" with the new URL in "data". A missing key
						// makes JSONObject throw, and the catch below only logs it, so no toast
						// appears in that case.
						if (code != null && code.equals("0")) {
							String signnature_url = resultJson.getString("data");
							// The URL is stored first, so a later refreshHeader(null) reads the
							// new cover. Then the header image is reloaded and other screens are
							// told through the has_changed_signnature_image broadcast.
							saveBackgroundUrl(signnature_url);
							loadSignatureImage(signnature_url);
							newsAdapter.setNewsList(newsList);
							Intent i = new Intent();
							// 发送广播
							i.setAction("has_changed_signnature_image");
							i.putExtra("signnature_image_url", signnature_url);
							sendBroadcast(i);
						} else {
							ToastUtils.showTextToast(NewsListActivity.this, resultJson.getString("msg"), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}, this).request(sb.toString());
	}

	/**
	 * Copies the new cover URL into the UserInfo singleton and into default app storage under a
	 * per-model key. Model 2 and unlisted models match no case, leave the key null and store
	 * nothing.
	 */
	private void saveBackgroundUrl(String url) {
		String key = null;
		switch (pageModel) {
		case 1:
			key = "persion_bg_url";
			UserInfo.getInstance().persion_bg_url = url;
			break;
		case 5:
			key = "persion_industry_cover_url";
			UserInfo.getInstance().industry_cover = url;
			break;
		case 6:
			key = "persion_job_cover_url";
			UserInfo.getInstance().job_cover = url;
			break;
		case 7:
			key = "persion_school_cover_url";
			UserInfo.getInstance().school_cover = url;
			break;
		case 8:
			key = "persion_company_cover_url";
			UserInfo.getInstance().company_cover = url;
			break;
		case 9:
			key = "persion_bg_url";
			UserInfo.getInstance().persion_bg_url = url;
			break;
		}
		if (key != null)
			((App) getApplication()).putDefaultString(key, url);
	}

	private void initViews() {
		// Runs before pageModel is read; the pagination state does not depend on the model.
		initPageParam();

		String titleName = getIntent().getExtras().getString("name");
		pageModel = getIntent().getExtras().getInt("model");
		// memberCount falls back to "0" both when the extra is absent and when it is present but
		// null.
		if (getIntent().hasExtra("member_count")) {
			memberCount = getIntent().getExtras().getString("member_count");
		} else {
			memberCount = "0";
		}
		if (memberCount == null) {
			memberCount = "0";
		}
		setTitleTextNoColor(titleName, 9);
		setTitleLeftIcon(R.drawable.title_back, true, NewsListActivity.this);

		// Models outside 1 and 5 to 9 get a details button on the right of the title bar. Model 1
		// gets a messages label instead. Models 5 to 9 get neither.
		if (pageModel != 1
				&& pageModel != 5
				&& pageModel != 6
				&& pageModel != 7
				&& pageModel != 8
				&& pageModel != 9) {
			setTitleRightDrawableLeft(R.drawable.topersioninfo_s, R.string.details, true, NewsListActivity.this);
		} else if (pageModel == 1) {
			setTitleRightTextVisible(getString(R.string.mine_message), true, NewsListActivity.this);
		}
		imageDialog = CommonUtils2.showPhotoLargeDialog(this, R.string.update_allnews_signnature_bg,
				1, 0, this);

		handler = new Handler();
		// newsList must exist before the adapter is built and before refreshHeader, which adds the
		// placeholder to it.
		newsList = new ArrayList<SimpleNewsBean>();

		// Only model 2 takes userId from the intent; every other model uses the signed-in user's
		// id.
		if (pageModel == 2) {
			userId = getIntent().getExtras().getString("user_id");
			String userAlias = DatabaseManager.getInstance().getFriendAlias(userId);
			if (userAlias != null && userAlias.length() > 0) {
				setTitleTextNoColor(userAlias, 9);
			}
		} else {
			userId = UserInfo.getInstance().user_id;
		}
		listView = (XListView) findViewById(R.id.newslist);
		newsAdapter = new UserNewsAdapter(this, userId, listView, newsList, writeClickListener, newsClickListener, headClickListener);
		// 设置新闻来源的模式
		newsAdapter.setSourceMode(pageModel);
		listView.setAdapter(newsAdapter);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.getXListViewFooter().setVisibility(View.GONE);
		// The header and, for model 1, the placeholder are set up before startRefresh triggers the
		// first load.
		refreshHeader((SimpleUserInfo) null);
		listView.startRefresh();
		// 注册广播
		if (receiver == null) {
			receiver = new HeadChangeReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("has_changed_head");
			registerReceiver(receiver, mFilter);
		}
	}

	private void initPageParam() {
		// Resets paging to page 1 with the fixed page size. Request 100 also uses this to reload
		// from scratch.
		pageParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);

	}

	@Override
	public void onIndices(int... indices) {
		// Clears the loading flag before delegating, so a later refresh or load-more is not
		// blocked.
		pageParam.setIsloading(false);
		super.onIndices(indices);
	}

	@Override
	public void onRefresh2() {
		// The 200 ms delay and the loading flag together keep refreshes from overlapping. A
		// refresh always restarts at page 1 and turns has-more back on, so the loader's callback
		// clears and rebuilds the list.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!pageParam.isIsloading()) {
					pageParam.setIsloading(true);
					pageParam.setCurrentpage(1);
					pageParam.setTag(0);
					if (!pageParam.isHasmore()) {
						pageParam.setHasmore(true);
					}

					if (pageModel == 2) {
						loadFriendNews(userId, String.valueOf(pageParam.getCurrentpage()), String.valueOf(pageParam.getPagesize()));
					} else {
						loadNewsList(String.valueOf(pageParam.getCurrentpage()), String.valueOf(pageParam.getPagesize()));
					}
				}
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If has-more is already false, no request is sent: the flag is cleared and
				// finishLoading(0) stops the footer spinner with the loaded-finish text.
				if (!pageParam.isIsloading()) {
					pageParam.setIsloading(true);
					if (!pageParam.isHasmore()) {
						listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
						pageParam.setIsloading(false);
						finishLoading(0);
					} else {
						pageParam.setTag(1);
						if (pageModel == 2) {
							loadFriendNews(userId, String.valueOf(pageParam.getCurrentpage()), String.valueOf(pageParam.getPagesize()));
						} else {
							loadNewsList(String.valueOf(pageParam.getCurrentpage()), String.valueOf(pageParam.getPagesize()));
						}
					}

				}
			}
		}, 200);
	}

	Uri imageUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cover editing takes two steps: request 2 (camera) or 3 (picked image) starts a crop and
		// stores its output in imageUri. Request 4 then decodes that Uri, so imageUri must be set
		// before 4 arrives.
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				// The crop size matches the header image: the shorter screen side by half of it.
				imageUri = MediaHelper.startCropFromCamera(this, ((App) getApplication()).getMinScreenSide(),
						((App) getApplication()).getMinScreenSide() / 2,
						2,
						1);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					imageUri = MediaHelper.startCropFromUri(this, data.getData(), ((App) getApplication()).getMinScreenSide(),
							((App) getApplication()).getMinScreenSide() / 2, 2, 1);
				}
			}
			break;
		case 4:
			// Returns before the super call when request 4 brings no data.
			if (data == null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				if (imageUri != null) {
					Bitmap bitmap = BitmapUtil.decodeUri(this, imageUri);
					// Each model writes its own file name and path. Models 1 and 9 share the
					// person-background file, and a model with no case discards the bitmap.
					switch (pageModel) {
					case 1:
						saveAndUploadBackground(bitmap, "persion_bg_url.jpg", MediaHelper.personBgPhotoPath);
						break;
					case 2:
						saveAndUploadBackground(bitmap, "live_cover.jpg", MediaHelper.liveCoverPath);
						break;
					case 5:
						saveAndUploadBackground(bitmap, "industry_cover.jpg", MediaHelper.industryCoverPath);
						break;
					case 6:
						saveAndUploadBackground(bitmap, "job_cover.jpg", MediaHelper.jobCoverPath);
						break;
					case 7:
						saveAndUploadBackground(bitmap, "school_cover.jpg", MediaHelper.schoolCoverPath);
						break;
					case 8:
						saveAndUploadBackground(bitmap, "company_cover.jpg", MediaHelper.companyCoverPath);
						break;
					case 9:
						saveAndUploadBackground(bitmap, "persion_bg_url.jpg", MediaHelper.personBgPhotoPath);
						break;
					}

				}
			}
			break;
		case 100:
			if (data != null && data.getExtras().getInt("sendnews_tag") == 1) {
				initPageParam();
				if (pageModel == 2) {
					loadFriendNews(userId, String.valueOf(pageParam.getCurrentpage()), String.valueOf(pageParam.getPagesize()));
				} else {
					loadNewsList(String.valueOf(pageParam.getCurrentpage()), String.valueOf(pageParam.getPagesize()));
				}

			}
			break;
		case 222:
			if (data == null) {
				break;
			}
			if (data.getExtras().getInt("delcode") == 1)// 说明点了删除信息，使信息流更新
			{
				// Relies on selectedNews still holding the post opened by newsClickListener.
				this.newsList.remove(selectedNews);
				newsAdapter.setNewsList(this.newsList);
			}
			if (data.getExtras().getInt("jumpToCircle") == 1) {
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the image dialog if it is open; only a second press leaves the screen.
		if (imageDialog.isShowing()) {
			imageDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft: {
			finish();
			break;
		}
		case R.id.titleright:
			if (pageModel == 1) {
				startActivityOf(DynmReplyActivity.class);
			} else if (pageModel == 2) {
				Intent intent = new Intent(this, FriendInfoActivity.class);
				intent.putExtra("user_id", userId);
				intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
				startActivity(intent);
			}
			break;
		case R.id.look_largeimage:
			// The tag was set by imageClickListener before the dialog was shown. The dialog is
			// closed whether or not a path was present.
			String img = (String) v.getTag();
			if (img != null && !img.equals("")) {
				ArrayList<String> tmpPhotos = new ArrayList<String>();
				tmpPhotos.add(img);
				Intent i = new Intent(this, LookLargeImageActivity.class);
				i.putExtra("begin_show_id", 0);
				i.putExtra("imagepath", tmpPhotos);
				i.putExtra("model", 2);
				startActivity(i);
			}
			if (imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			break;

		case R.id.networknotice:
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		initViews();
		hideActionButton();
	}

	private class HeadChangeReceiver extends BroadcastReceiver {

		public HeadChangeReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			// Avatar and nickname updates are applied only for models 1 and 5 to 9. Model 3 does
			// not react, although its header tap opens the signed-in user's profile.
			if ("has_changed_head".equals(actionName)
					&& (pageModel == 1
							|| pageModel == 5
							|| pageModel == 6
							|| pageModel == 7
							|| pageModel == 8 || pageModel == 9)) {
				// Reads the new avatar URL from the "myavatar" extra and the name from "niname"; a
				// missing extra is passed on as null.
				AppLog.info("AllNewsActivity", "myavatar=" + intent.getExtras().getString("myavatar"));
				String newimageURL = intent.getExtras().getString("myavatar");
				String newName = intent.getExtras().getString("niname");
				loadHeadImage(newimageURL);
				setNickName(newName);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped because initViews already set the title. Later resumes
		// re-read the friend's alias, but only once a friend's user info has loaded.
		if (resumed) {
			if (pageModel == 2 && userInfo != null) {
				// 设置标题
				String userAlias = DatabaseManager.getInstance().getFriendAlias(userId);
				if (userAlias != null && userAlias.length() > 0) {
					setTitleTextNoColor(userAlias, 9);
				}
			}
		}
		resumed = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

}
