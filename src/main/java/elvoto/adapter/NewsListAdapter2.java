/*
 * Binds a feed of LandMineData posts into allnewsitem_znsn rows through a cached ViewHolder. Each
 * row shows the author (the anonymous name when flagged), collapsible text, avatar, link preview,
 * image grid, comment and like counts, time, location, source circle and a forward button. The
 * caller supplies the listeners for likes, comments, circles, location and long press, and can add
 * menu and forward callbacks through setters. The internal listeners open a web view, the
 * large-image viewer, the post detail or a profile screen. Rows carry their LandMineData or URL in
 * view tags, which those listeners read back, so every bind must reset the tags on recycled rows.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.activity.CircleMemberInfoActivity;
import lww.wecircle.activity.FriendInfoActivity;
import lww.wecircle.activity.LookLargeImageActivity;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.activity.PersionInfoActivity;
import lww.wecircle.activity.mWebview;
import lww.wecircle.datamodel.LandMineData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.NetConstants;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.AnyClickableSpanTextView;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.CollapsibleTextView;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.XListView;

public class NewsListAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * getItemViewType returns the post's own type, so getType must be 0 or 1 to stay below this
	 * count. The switch in getView also handles only those two values.
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	View.OnLongClickListener longClickListener;
	View.OnClickListener praiseClickListener;
	View.OnClickListener commentClickListener;
	View.OnClickListener circleClickListener;
	View.OnClickListener locationClickListener;
	private MenuClickListener menuListener;
	private RetransmitClickListener retransmitListener;
	private List<LandMineData> news;
	private LayoutInflater inflater;
	private Activity activity;
	private XListView listView;
	/**
	 * Long-press mode from the constructor: 1 lets every row be long-pressed, any other value
	 * allows only the current user's own posts.
	 */
	private int mode = 0;
	private Resources resources;

	/**
	 * @param action
	 *            长按模式：1 为所有条目都可长按，其他值为只有本人的条目可长按。
	 */
	public NewsListAdapter2(Activity context, XListView listView, List<LandMineData> news, View.OnLongClickListener longClickListener, View.OnClickListener praiseClickListener,
			View.OnClickListener circleClickListener, View.OnClickListener locationClickListener, View.OnClickListener commentClickListener, int action) {
		this.activity = context;
		this.news = news;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.longClickListener = longClickListener;
		this.praiseClickListener = praiseClickListener;
		this.circleClickListener = circleClickListener;
		this.locationClickListener = locationClickListener;
		this.commentClickListener = commentClickListener;
		this.mode = action;
		// Replaces any scroll listener on the list with Universal Image Loader's pause listener.
		// Here image loading pauses only while the list is flinging, not during a normal scroll.
		this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		resources = context.getResources();
	}

	/**
	 * The position must be inside the list. There is no bounds check.
	 */
	public LandMineData getNewsAt(int position) {
		return news.get(position);
	}

	public void setNews(List<LandMineData> news) {
		this.news = news;
		notifyDataSetChanged();
	}

	View.OnClickListener linkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
			if (!(url.toLowerCase().startsWith("ftp") || url.toLowerCase().startsWith("http"))) {
				url = new StringBuffer().append("http://").append(url).toString();
			}
			Intent intent = new Intent(activity, mWebview.class);
			intent.putExtra("url", url);
			intent.putExtra("model", 4);
			activity.startActivity(intent);
		}
	};

	/**
	 * Handles two kinds of clicked view. A row container that holds the name view uses the post
	 * tagged on that name. The BaseTextView description uses its own tag. Any other view is
	 * ignored, and openNewsDetail also ignores a null tag.
	 */
	View.OnClickListener contentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.findViewById(R.id.nname) != null) {
				TextView nameText = (TextView) v.findViewById(R.id.nname);
				LandMineData news = (LandMineData) nameText.getTag();
				openNewsDetail(news);
			} else if (v instanceof BaseTextView) {
				LandMineData news = (LandMineData) v.getTag();
				openNewsDetail(news);
			}
		}
	};
	/**
	 * Wraps the single URL in the view's tag in a one-item list, so the viewer opens at index 0.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String url = (String) v.getTag();
			ArrayList<String> picArray = new ArrayList<String>();
			picArray.add(url);

			Intent intent = new Intent(activity, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", 0);// 点击的哪张
			intent.putExtra("imagepath", picArray);
			intent.putExtra("model", 2);
			activity.startActivity(intent);
		}
	};
	/**
	 * Expects the clicked grid cell's itemtag child to hold the full ArrayList of image URLs. The
	 * viewer opens at the clicked cell's position.
	 */
	AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			ArrayList<String> picArray = (ArrayList<String>) v.findViewById(R.id.itemtag).getTag();

			Intent intent = new Intent(activity, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", position);// 点击的哪张
			intent.putExtra("imagepath", picArray);
			intent.putExtra("model", 2);
			activity.startActivity(intent);
		}
	};

	/**
	 * Climbs two parents up from the avatar to find the chat button, whose tag getView sets to the
	 * post, so this depends on the layout's nesting. Anonymous posts open nothing. Circle ids "1"
	 * and "0" open either the user's own profile or a friend profile with the source value. Any
	 * other circle opens the member screen for that circle.
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView chatbtn = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.chat_or_del);
			LandMineData mNewslistData = (LandMineData) chatbtn.getTag();

			if ("1".equals(mNewslistData.getIs_anonymous())) {// 如果有匿名 不能打开个人信息
			} else {

				if (mNewslistData.getCircle_id().equals("1") || "0".equals(mNewslistData.getCircle_id())) {
					Intent intent = null;
					if (mNewslistData.user_id != null && mNewslistData.user_id.equals(UserInfo.getInstance().user_id)) {
						intent = new Intent(activity, PersionInfoActivity.class); // 个人信息
						activity.startActivity(intent);
					} else {
						intent = new Intent(activity, FriendInfoActivity.class);// 添加别人好友跳转到个人界面
						intent.putExtra("user_id", mNewslistData.user_id);
						intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_ZNSN.getValue());
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(activity, CircleMemberInfoActivity.class);
					intent.putExtra("circle_id", mNewslistData.getCircle_id());
					intent.putExtra("circle_name", mNewslistData.getCircle_name());
					intent.putExtra("user_id", mNewslistData.user_id);
					activity.startActivity(intent);
				}
			}

		}
	};

	/**
	 * 打开动态详情页。
	 * @param data
	 */
	private void openNewsDetail(LandMineData data) {
		// Opens the post detail with model 1 for the current user's own post and 2 otherwise. The
		// result returns to the activity under request code 222. The post's user_id must be
		// non-null.
		if (data != null) {
			Intent intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("news_id", data.getNews_id());
			intent.putExtra("user_id", data.user_id);
			intent.putExtra("is_anonymous", data.getIs_anonymous());
			intent.putExtra("model", data.user_id.equals(UserInfo.getInstance().user_id) ? 1 : 2);
			intent.putExtra("tag", 1);
			intent.putExtra("is_znsn", true);
			intent.putExtra("distance", data.distance);
			activity.startActivityForResult(intent, 222);
		}
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike the other adapters, there is no null guard here.
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return getNewsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return getNewsAt(position).getType();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LandMineData news = getNewsAt(position);
		// For a type-0 post the grid starts visible, and for type 1 it starts hidden. The picture
		// block further down sets the final visibility on every bind.
		int type = getItemViewType(position);
		ViewHolder holder = null;
		switch (type) {
		case 0:
		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.allnewsitem_znsn, null);
				holder = new ViewHolder();
				holder.headImage = (ImageView) convertView.findViewById(R.id.head);// 头像，
				holder.chatButton = (TextView) convertView.findViewById(R.id.chat_or_del);// 聊天图标，
				holder.nameText = (TextView) convertView.findViewById(R.id.nname);// 昵称，匿名数据，
				holder.contentText = (CollapsibleTextView) convertView.findViewById(R.id.content);// 文本内容，
				holder.linkLayout = (RelativeLayout) convertView.findViewById(R.id.link_rl);// 链接
				holder.imageGrid = (MAXListview) convertView.findViewById(R.id.grid_news_image); // 多图多张图片展示
				holder.topImage = (ImageView) convertView.findViewById(R.id.set_top_image);// 置顶图标
				holder.menuButton = (TextView) convertView.findViewById(R.id.menu_iv); // 菜单
				holder.reviewList = (MAXListview) convertView.findViewById(R.id.review_cotent_list); // 评论列表，
				holder.inputText = (TextView) convertView.findViewById(R.id.input_ss);// 评论内容，
				holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);// 时间
				holder.locationText = (TextView) convertView.findViewById(R.id.location);// 显示地理位置。
				holder.distanceText = (TextView) convertView.findViewById(R.id.distance);// 显示距离数据，如999米。
				holder.fromText = (TextView) convertView.findViewById(R.id.from);// 显示从哪个圈子位置。
				holder.reviewCountText = (TextView) convertView.findViewById(R.id.rvcount);// 评论数。
				holder.praiseText = (TextView) convertView.findViewById(R.id.praise);// 点赞。
				holder.retransmitText = (TextView) convertView.findViewById(R.id.retransmission);// 转发。
				holder.retransmitUserText = (TextView) convertView.findViewById(R.id.retransmission_user_circle);// 转发。
				holder.noticeText = (TextView) convertView.findViewById(R.id.notice); // 通知
				holder.praiseTagText = (AnyClickableSpanTextView) convertView.findViewById(R.id.praise_tag_tv); // 点赞列表字体
				holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_item_rl);
				if (type == 0) {
					holder.imageGrid.setVisibility(View.VISIBLE);
				} else {
					holder.imageGrid.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		}
		// 通知
		holder.noticeText.setVisibility(View.GONE);
		// Recycled rows may carry state from another post, so the notice view, listeners and
		// drawables are reset before binding.
		holder.noticeText.setOnClickListener(null);
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Only "1" marks a post as anonymous. Any other value, including null, shows the nickname.
		String nameSource = "1".equals(news.getIs_anonymous()) ? news.getAnonymous_name() : news.getNick_name();
		holder.nameText.setText(nameSource);
		// Tags both views inside the collapsible text with the post, so contentClickListener can
		// resolve whichever part was tapped.
		holder.contentText.findViewById(R.id.desc_op_tv_left).setTag(news);
		View descTextView = holder.contentText.findViewById(R.id.desc_tv);
		descTextView.setTag(news);
		BaseTextView baseTextView = (BaseTextView) descTextView;
		baseTextView.setOnClickListener2(contentClickListener);
		// Null or empty content hides the whole text block.
		if (news.getContent() != null && news.getContent().length() > 0) {
			holder.contentText.setContentText(news.getContent(), contentClickListener, TextView.BufferType.SPANNABLE);
			holder.contentText.setVisibility(View.VISIBLE);
		} else {
			holder.contentText.setVisibility(View.GONE);
		}
		holder.contentText.setOnClickListener(contentClickListener);
		// 加载网络头像图片
		if (!ImageViewUtils.isAlreadyShowing(holder.headImage, news.getAvatar())) {
			WquanImageLoader.getInstance().displayUniversalImage(news.getAvatar(), holder.headImage, R.drawable.user60_60, true, null);
		}
		holder.headImage.setTag(news.getAvatar());
		// 有链接时显示链接标题及其图片
		if (news.web_url != null && news.web_url.length() > 0 && !news.web_url.equals("null")) {
			holder.linkLayout.setVisibility(View.VISIBLE);
			WquanImageLoader.getInstance().displayImage((ImageView) holder.linkLayout.findViewById(R.id.web_image), news.web_pic, R.drawable.share_default, false, null);
			TextView titleText = (TextView) holder.linkLayout.findViewById(R.id.web_title);
			titleText.setText(news.web_title);
			ImageView imageView = (ImageView) holder.linkLayout.findViewById(R.id.web_image);
			imageView.setTag(news.web_pic);
			// The URL stored here is what linkClickListener opens.
			holder.linkLayout.setTag(news.web_url);
			holder.linkLayout.setOnClickListener(linkClickListener);
		} else {
			holder.linkLayout.setVisibility(View.GONE);
		}
		// 长按监听
		holder.chatButton.setTag(news);
		// The chat button's tag serves avatarClickListener, and the name's tag serves
		// contentClickListener through the row container set up below.
		holder.nameText.setTag(news);
		((View) holder.nameText.getParent().getParent().getParent()).setOnClickListener(contentClickListener);
		// Mode 0 and any value other than 1 behave alike, allowing long press only on the user's
		// own posts. Setting null removes a listener left on a recycled row. The posts' user_id
		// must be non-null here.
		if (mode == 0) {
			// 本人的条目才可长按
			if (news.user_id.equals(UserInfo.getInstance().user_id)) {
				((View) holder.nameText.getParent()).setOnLongClickListener(longClickListener);
			} else {
				((View) holder.nameText.getParent()).setOnLongClickListener(null);
			}
		} else if (mode == 1) {
			((View) holder.nameText.getParent()).setOnLongClickListener(longClickListener);
		} else {
			// 本人的条目才可长按
			if (news.user_id.equals(UserInfo.getInstance().user_id)) {
				((View) holder.nameText.getParent()).setOnLongClickListener(longClickListener);
			} else {
				((View) holder.nameText.getParent()).setOnLongClickListener(null);
			}
		}

		holder.menuButton.setVisibility(View.VISIBLE);
		holder.menuButton.setTag(news);
		// menuListener is read at click time, so setMenuClickListener can be called after the rows
		// are bound.
		holder.menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuListener != null) {
					menuListener.onMenuClick(v);
				}
			}
		});
		// 点击头像
		holder.headImage.setOnClickListener(avatarClickListener);
		// The chat button stays hidden for every post. The non-own branch only changes its icon.
		holder.chatButton.setVisibility(View.GONE);
		if (!news.user_id.equals(UserInfo.getInstance().user_id)) {// 不是本人的
			holder.chatButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tochat_s, 0, 0, 0);
		} else {
			holder.chatButton.setVisibility(View.GONE);

		}
		// The grid's adapter is cached in the grid's tag and rebuilt only when the first image URL
		// changes. For example, a recycled row moving to a post whose first URL is different gets
		// a new adapter. If the first URL matches, the old adapter is kept.
		if (news.getPic().size() > 0) {// 多张图片
			holder.imageGrid.setVisibility(View.VISIBLE);
			NewsImageGridAdapter adapter = (NewsImageGridAdapter) holder.imageGrid.getTag();
			if (adapter == null) {
				adapter = new NewsImageGridAdapter(activity, holder.imageGrid, news.getPic(), 1);
				holder.imageGrid.setTag(adapter);
				holder.imageGrid.setAdapter(adapter);

			} else {
				String imageUrl = news.getPic().get(0).url;
				String tempUrl = adapter.getFirstImageUrl();
				if (!tempUrl.equals(imageUrl)) {
					adapter = new NewsImageGridAdapter(activity, holder.imageGrid, news.getPic(), 1);
					holder.imageGrid.setTag(adapter);
					holder.imageGrid.setAdapter(adapter);
				}
			}
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}

		// A positive count is formatted into the comment_all string. Zero shows the plain
		// newsreview_tag label.
		if (news.getComment_count() > 0) { // 评论

			holder.reviewCountText.setText(String.format(activity.getResources().getString(R.string.comment_all), news.getComment_count()));
		} else {
			holder.reviewCountText.setText(activity.getResources().getString(R.string.newsreview_tag));
		}
		holder.reviewCountText.setOnClickListener(commentClickListener);
		holder.reviewCountText.setTag(news);
		holder.inputText.setTag(news);
		holder.praiseText.setVisibility(View.VISIBLE);
		holder.praiseText.setOnClickListener(praiseClickListener);
		holder.praiseText.setTag(news);
		// Only has_zan == 1 shows the pressed like icon.
		if (news.isHas_zan() == 1) {
			holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise2_pre, 0, 0, 0);
		} else {
			holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise2_nor, 0, 0, 0);
		}
		// The like-list layout is only hidden here, when there are no likes.
		if (news.getZan_num() > 0) { // 点赞
			holder.praiseText.setText(String.format(activity.getResources().getString(R.string.like_all), news.getZan_num()));
		} else {
			holder.praiseLayout.setVisibility(View.GONE);
			holder.praiseText.setText(activity.getResources().getString(R.string.like_tag));
		}
		holder.inputText.setVisibility(View.GONE);
		// A zero add_time passes an empty string to the formatter.
		String time = news.add_time != 0 ? String.valueOf(news.add_time) : "";// 时间
		holder.timeText.setText(TimeUtil.formatDateTime(time));
		// The location must be non-null. An empty location hides its container. The distance is
		// shown with "m" appended, so 120 becomes "120m".
		if (news.localtion.length() > 0) {
			((View) holder.locationText.getParent()).setVisibility(View.VISIBLE);
			holder.locationText.setText(news.localtion);// 地址
			holder.distanceText.setText(news.distance + "m");// 距离
		} else {
			((View) holder.locationText.getParent()).setVisibility(View.GONE);
		}

		holder.locationText.setTag(news);
		holder.locationText.setOnClickListener(locationClickListener);
		// Circle "0" shows the here_say label instead of a circle name. Only a non-zero circle
		// makes the source text clickable.
		holder.fromText.setText(String.format(activity.getString(R.string.come_from_circle), news.getCircle_id().equals("0") ? activity.getResources().getString(R.string.here_say) : news
				.getCircle_name()));
		holder.fromText.setVisibility(View.VISIBLE);
		if (news.getCircle_id().equals("0")) {
			holder.fromText.setOnClickListener(null);
		} else {
			holder.fromText.setOnClickListener(circleClickListener);
		}
		holder.fromText.setTag(news);
		holder.topImage.setVisibility(View.GONE);

		// 转发
		holder.retransmitUserText.setVisibility(View.GONE);
		// Only is_retransmission == 1 enables forwarding through retransmitListener. Every other
		// value shows the ban icon and a toast on click. Both branches return the same view.
		if (news.is_retransmission == 1) {
			holder.retransmitText.setVisibility(View.VISIBLE);
			holder.retransmitText.setTag(news);
			Drawable drawable = resources.getDrawable(R.drawable.retransmission2_s);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
			// set first, or the icon would not be shown at its size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.retransmitText.setCompoundDrawables(drawable, null, null, null);
			holder.retransmitText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (retransmitListener != null) {
						retransmitListener.onRetransmissionClick(v);
					}
				}
			});
		} else {
			holder.retransmitText.setVisibility(View.VISIBLE);
			Drawable drawable = resources.getDrawable(R.drawable.ban_retransmission_s);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.retransmitText.setCompoundDrawables(drawable, null, null, null);
			holder.retransmitText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtils.showToast(activity, R.string.not_retransmission, Toast.LENGTH_SHORT);
				}
			});
			return convertView;
		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Can be set at any time, since the row listeners read it only when clicked.
	 */
	public void setMenuClickListener(MenuClickListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setRetransmitClickListener(RetransmitClickListener listener) {
		this.retransmitListener = listener;
	}

	/**
	 * Receives the tapped menu view, whose tag holds that row's LandMineData.
	 */
	public interface MenuClickListener {
		void onMenuClick(View v);
	}

	/**
	 * Receives the tapped forward view, whose tag holds that row's LandMineData.
	 */
	public interface RetransmitClickListener {
		void onRetransmissionClick(View v);
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	private static final class ViewHolder {
		ImageView headImage;// 头像，
		TextView chatButton; // 聊天图标，
		TextView nameText;// 昵称，匿名数据，
		CollapsibleTextView contentText; // 文本内容，
		RelativeLayout linkLayout; // 链接
		MAXListview imageGrid; // 图片，
		ImageView topImage;// 置顶图标
		TextView menuButton; // 菜单
		MAXListview reviewList; // 评论列表，
		TextView inputText;// 评论内容，
		TextView timeText;// 时间
		TextView locationText;// 显示地理位置。
		TextView distanceText;// 显示距离数据，如999米。
		TextView fromText;// 显示从哪个圈子位置。
		TextView reviewCountText;// 评论数。
		TextView praiseText;// 点赞。
		TextView retransmitText;// 转发。
		TextView retransmitUserText;// 转发。
		TextView noticeText; // 通知
		AnyClickableSpanTextView praiseTagText; // 点赞列表字体
		LinearLayout praiseLayout;// 点赞列表布局。
	}
}
