/*
 * Feeds a ListView with a user's news items, laid out as a timeline. getItemViewType sorts each
 * item into one of six layouts by its add time, its picture count and whether it has text. getView
 * inflates one shared layout and sets visibility and image sizes for that type only when a row is
 * first inflated. On every call it then fills time, year, distance, pictures and source circle
 * from the bean at that position. Day grouping compares each item with the one before it, and the
 * yearShown map, shared across calls, decides which row carries an earlier year's label.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.activity.AroundHereMapList;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.XListView;

public class UserNewsAdapter extends BaseAdapter {
	private Context context;
	private XListView listView;
	private List<SimpleNewsBean> newsList;
	private LayoutInflater inflater;
	View.OnClickListener addImageClickListener;
	/**
	 * Formats an add time, scaled from seconds, into a day key; two neighbouring items with equal
	 * keys count as the same day.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Four-character year of the current time, computed once in the constructor; items from this
	 * year never get a year label from the yearShown check.
	 */
	private String currentYear;
	// news id -> year label shown for that item
	private Map<String, String> yearShown;
	View.OnClickListener itemClickListener;
	View.OnClickListener moreClickListener;
	/**
	 * Left margin of the divider line for rows that share a day with the previous row: 30% of the
	 * shorter screen side, e.g. 324 px when that side is 1080 px.
	 */
	private int sameDayLeftMargin;
	/**
	 * Divider margin for the first row and for rows that start a new day: 10 dp converted to
	 * pixels.
	 */
	private int newDayLeftMargin;
	private int gapSmall;
	private int gapMedium;
	/**
	 * Read only while showDistanceSection is on: true shows bean.distance followed by m, false
	 * clears and hides the distance text.
	 */
	private boolean locationAvailable;
	/**
	 * Turns on the distance block and the recolouring of year, source and picture-count text;
	 * while false those views keep whatever the layout or an earlier bind gave them.
	 */
	private boolean showDistanceSection;
	private String title;
	/**
	 * Only the value 1 is checked: with it, items from circle id 1 hide their source label instead
	 * of showing the my_friends_cir text.
	 */
	private int sourceMode = 0;
	
	public UserNewsAdapter(Context context, String title,XListView listView, List<SimpleNewsBean> result,
			View.OnClickListener addImageClickListener, View.OnClickListener itemClickListener,
			View.OnClickListener moreClickListener) {
		this.context = context;
		this.title=title;
		this.addImageClickListener = addImageClickListener;
		this.itemClickListener = itemClickListener;
		this.moreClickListener = moreClickListener;
		this.newsList=result;
		inflater=LayoutInflater.from(context);
		this.listView=listView;
		this.dateFormat = new SimpleDateFormat(this.context.getString(R.string.date_format1));
		this.gapSmall = CommonUtils2.dpToPx(this.context, 3.0);
		this.gapMedium = CommonUtils2.dpToPx(this.context, 4.0);
		// System time is divided by 1000 so getYear receives seconds, the same unit as bean add
		// times.
		this.currentYear = getYear(System.currentTimeMillis() / 1000 + "");
		this.yearShown = new HashMap<String, String>();
		this.sameDayLeftMargin = App.getInstance().getMinScreenSide() * 3 / 10;
		this.newDayLeftMargin = CommonUtils2.dpToPx(this.context, 10.0);
	}
	
	public void setSourceMode(int sourceMode) {
		this.sourceMode = sourceMode;
	}
	
	/**
	 * Replaces the backing list and redraws; yearShown is kept, so years already claimed by news
	 * ids stay with those ids.
	 */
	public void setNewsList(List<SimpleNewsBean> newsData) {
		this.newsList=newsData;
		notifyDataSetChanged();
	}
	
	/**
	 * Takes the first four characters of TimeUtil.formatDate for a seconds string, so it relies on
	 * the formatted date starting with a four-digit year; a result shorter than four characters
	 * throws StringIndexOutOfBoundsException.
	 */
	private String getYear(String timeStamp){
		String date = TimeUtil.formatDate(timeStamp);
		return date.substring(0, 4);
	}

	public void setLocationAvailable(boolean locationAvailable) {
		this.locationAvailable = locationAvailable;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list, as does getItem,
	 * which delegates here.
	 */
	public SimpleNewsBean getNewsBean(int position) {
		return this.newsList.get(position);
	}

	public void setShowDistanceSection(boolean showDistanceSection) {
		this.showDistanceSection = showDistanceSection;
	}
	


	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		  return getNewsBean(position) ;
	}

	@Override
	public long getItemId(int position) {
		 // Ids are list positions, so the same id can point to a different item after setNewsList.
		 return position;
	}

	
	/**
	 * Type codes must stay within 0 to VIEW_TYPE_COUNT - 1, as BaseAdapter requires of
	 * getItemViewType.
	 */
	private static final int VIEW_TYPE_TODAY = 0;
	private static final int VIEW_TYPE_TEXT_ONLY = 1;
	private static final int VIEW_TYPE_ONE_IMAGE = 2;
	private static final int VIEW_TYPE_MULTI_IMAGES = 3;
	private static final int VIEW_TYPE_TWO_IMAGES_NO_TEXT = 4;
	private static final int VIEW_TYPE_THREE_IMAGES_NO_TEXT = 5;
	private static final int VIEW_TYPE_COUNT = 6;
	
	@Override
	public int getItemViewType(int position) {
		// Checks run in order. Add time 0 marks the add-news cell, then picture counts 0 and 1 are
		// matched. A count of 2 or 3 with empty content gets its own no-text layout. Everything
		// else falls to MULTI_IMAGES, which shows only the first two pictures: e.g. 2 pictures
		// with text, or 5 pictures. getContent must not be null when the count is 2 or 3.
		return newsList.get(position).getAdd_time() == 0 ? VIEW_TYPE_TODAY
                : newsList.get(position).getPic_count() == 0 ? VIEW_TYPE_TEXT_ONLY
                : newsList.get(position).getPic_count() == 1 ? VIEW_TYPE_ONE_IMAGE :
                newsList.get(position).getPic_count() == 2 && newsList.get(position).getContent().length() == 0? VIEW_TYPE_TWO_IMAGES_NO_TEXT :
                newsList.get(position).getPic_count() == 3 && newsList.get(position).getContent().length() == 0? VIEW_TYPE_THREE_IMAGES_NO_TEXT : VIEW_TYPE_MULTI_IMAGES;
		}
	
	@Override
	public int getViewTypeCount() {
		  return VIEW_TYPE_COUNT;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because getViewTypeCount reports six types, the ListView only passes back a convertView
		// created for this same type, so the type-specific setup done during inflation stays valid
		// for a reused row.
		int type = getItemViewType(position);

		NewsViewHolder holder = null;
		// Layout sizing and per-type visibility happen only here, on first inflation; the bind
		// step after this if touches content and a few visibilities only.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.user_news_item, null);
			holder = new NewsViewHolder();
			holder.newsImage = (ImageView) convertView
					.findViewById(R.id.news_image);
			holder.newsImage2 = (ImageView) convertView
                    .findViewById(R.id.news_image2);
			holder.newsImage3 = (ImageView) convertView
                    .findViewById(R.id.news_image3);
			holder.imageContainer = (FrameLayout)convertView.findViewById(R.id.news_image_fl);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_ll);
			holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.usernewsitem_ll);
			holder.timeIcon = (ImageView)convertView.findViewById(R.id.time_iv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.yearText = (TextView) convertView.findViewById(R.id.year);
			holder.contentView = (BaseTextView) convertView
					.findViewById(R.id.news_content);
			holder.imagesNumText = (TextView) convertView
					.findViewById(R.id.news_images_num);
			holder.fromCircleText = (TextView) convertView
					.findViewById(R.id.from_circle);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.distance);
			holder.lineView= convertView.findViewById(R.id.line);
			holder.timeLayout = convertView.findViewById(R.id.time_ll);
			
			View bottomLayout = convertView.findViewById(R.id.bottom_rl);
			LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams) bottomLayout
					.getLayoutParams();
			// The bottom area takes 70% of the shorter screen side; this cast requires the context
			// to be an Activity whose Application is App.
			headerParam.width = (int) (((App) ((Activity) context)
					.getApplication()).getMinScreenSide() * 0.7f);
			
			FrameLayout.LayoutParams imagePatam =(FrameLayout.LayoutParams) holder.newsImage.getLayoutParams();
			FrameLayout.LayoutParams image2Params =(FrameLayout.LayoutParams) holder.newsImage2.getLayoutParams();
			LinearLayout.LayoutParams image3Params =(LinearLayout.LayoutParams) holder.newsImage3.getLayoutParams();
			LinearLayout.LayoutParams containerParam = (LinearLayout.LayoutParams) holder.detailLayout
					.getLayoutParams();
			LinearLayout.LayoutParams imageContainerParam =(LinearLayout.LayoutParams)holder.imageContainer.getLayoutParams();
			// Every thumbnail is a square one fifth of the shorter screen side, e.g. 216 px on a
			// 1080 px side.
			int imageWidth = ((App) ((Activity) context).getApplication())
					.getMinScreenSide()/5;
			image2Params.width=image2Params.height=imageWidth;
			imagePatam.width=imagePatam.height=imageWidth;
			image3Params.width=image3Params.height=imageWidth;
			switch (type) {
				// The add-news cell turns the first image into the add button wired to
				// addImageClickListener and hides text, counts, year and divider; the bind block
				// below skips this type entirely.
				case VIEW_TYPE_TODAY:
					String todayStr = context.getResources().getString(R.string.today);
					holder.timeText.setText(todayStr);
					holder.detailLayout.setBackgroundResource(context.getResources().getColor(R.color.transparent));
					holder.newsImage.setImageResource(R.drawable.add_news_s);
					convertView.findViewById(R.id.news_image_word).setVisibility(View.VISIBLE);
					holder.newsImage.setOnClickListener(addImageClickListener);
					holder.newsImage.setVisibility(View.VISIBLE);
					holder.newsImage2.setVisibility(View.GONE);
					holder.newsImage3.setVisibility(View.GONE);
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.contentView.setVisibility(View.INVISIBLE);
					holder.imagesNumText.setVisibility(View.INVISIBLE);
					holder.fromCircleText.setVisibility(View.INVISIBLE);
					holder.yearText.setVisibility(View.GONE);
					holder.lineView.setVisibility(View.GONE);
					break;
				case VIEW_TYPE_TEXT_ONLY:
					holder.newsImage.setVisibility(View.GONE);
					holder.newsImage2.setVisibility(View.GONE);
					holder.newsImage3.setVisibility(View.GONE);
					holder.imageContainer.setVisibility(View.GONE);
					holder.contentView.setVisibility(View.VISIBLE);
					holder.imagesNumText.setVisibility(View.INVISIBLE);
					holder.fromCircleText.setVisibility(View.VISIBLE);
					break;
				case VIEW_TYPE_ONE_IMAGE:
					holder.newsImage.setVisibility(View.VISIBLE);
					holder.newsImage2.setVisibility(View.GONE);
					holder.newsImage3.setVisibility(View.GONE);
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.contentView.setVisibility(View.VISIBLE);
					holder.imagesNumText.setVisibility(View.VISIBLE);
					holder.fromCircleText.setVisibility(View.VISIBLE);
					break;
				case VIEW_TYPE_MULTI_IMAGES:
					holder.newsImage.setVisibility(View.VISIBLE);
					holder.newsImage2.setVisibility(View.VISIBLE);
					holder.newsImage3.setVisibility(View.GONE);
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.contentView.setVisibility(View.VISIBLE);
					holder.imagesNumText.setVisibility(View.VISIBLE);
					holder.fromCircleText.setVisibility(View.VISIBLE);
					break;
				// Uses slots one and three and leaves slot two gone; the bind code matches this by
				// loading the second picture into newsImage3.
				case VIEW_TYPE_TWO_IMAGES_NO_TEXT:
				    holder.newsImage.setVisibility(View.VISIBLE);
                    holder.newsImage2.setVisibility(View.GONE);
                    holder.newsImage3.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.INVISIBLE);
                    holder.imagesNumText.setVisibility(View.VISIBLE);
                    holder.fromCircleText.setVisibility(View.VISIBLE);
                    image3Params.setMargins(0, 0, 0, 0);
                    break;
				
                case VIEW_TYPE_THREE_IMAGES_NO_TEXT:
                    holder.newsImage.setVisibility(View.VISIBLE);
                    holder.newsImage2.setVisibility(View.VISIBLE);
                    holder.newsImage3.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.INVISIBLE);
                    holder.imagesNumText.setVisibility(View.VISIBLE);
                    holder.fromCircleText.setVisibility(View.VISIBLE);
                    break;
				default:
					break;
			}
			
			// The container size depends on whether slot two is visible, as in MULTI_IMAGES and
			// THREE_IMAGES_NO_TEXT. In that case it grows by gapMedium in height and gapSmall in
			// width, e.g. 216 px images give 216 + gapMedium tall; otherwise it matches one image
			// exactly. Text-only rows keep the layout's own sizes.
			if (type != VIEW_TYPE_TEXT_ONLY) {
			    if (holder.newsImage2.getVisibility() == View.VISIBLE) {
			        containerParam.height = imageContainerParam.height = image3Params.height +gapMedium;
			        imageContainerParam.width= image3Params.width + gapSmall;
			        } else {
			            containerParam.height = imageContainerParam.height = image3Params.height;
	                    imageContainerParam.width= image3Params.width;
			        }
			}
			
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		// Everything from here runs on every bind, for every type except the add-news cell.
		if (type != VIEW_TYPE_TODAY) {
			SimpleNewsBean bean = this.newsList.get(position);
			// add_time is in seconds and is scaled to milliseconds; this day key is compared with
			// the previous item's key below.
			String key = this.dateFormat.format(new Date(1000 * bean.getAdd_time()));
			AppLog.info("MyNewsListAdapter", "position=" + position);
			TimeUtil.setTimeAgoText(context, holder.timeText,
                    String.valueOf(bean.getAdd_time()), 2);
			holder.contentView.setContentText(bean.getContent(), this.itemClickListener,TextView.BufferType.SPANNABLE, 3);
			holder.fromCircleText.setVisibility(View.VISIBLE);
			holder.detailLayout.setTag(bean);
			holder.contentView.setTag(bean);
			// The bean is stored as the tag of both the row and the content view, so whichever one
			// is clicked carries the item.
			holder.detailLayout.setOnClickListener(this.itemClickListener);
			LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
			 holder.lineView.setVisibility(View.VISIBLE);
			// The first row always shows its time and has no divider line.
			if (position == 0) {
				holder.timeText.setVisibility(View.VISIBLE);
				lparam.leftMargin = newDayLeftMargin;
				holder.lineView.setVisibility(View.GONE);
			} else {
				SimpleNewsBean lastBean = this.newsList.get(position - 1);
				String lastKey = this.dateFormat.format(new Date(1000 * lastBean.getAdd_time()));
				// On the same day as the previous item, the time is hidden but keeps its space
				// (INVISIBLE), top padding is removed, and the divider is pushed right by
				// sameDayLeftMargin. A new day shows the time and adds top padding of five
				// gapMedium, i.e. 20 dp.
				if (key.equals(lastKey)) {
					holder.timeText.setVisibility(View.INVISIBLE);
					 holder.itemLayout.setPadding(0, 0, 0, 0);
				    lparam.leftMargin = sameDayLeftMargin;
				} else {
					 holder.timeText.setVisibility(View.VISIBLE);
					 lparam.leftMargin = newDayLeftMargin;
					 holder.itemLayout.setPadding(0, gapMedium * 5, 0, 0);
				}
			}
			
			String year = getYear(bean.getAdd_time() + "");
		    AppLog.info("CircleMemberInfoActivity", "year=" + year);
			// An earlier year is labelled on the first row bound for it. The nid that finds no
			// entry holding that year claims it in yearShown, and that same nid shows the label
			// again on later binds. Example: nids a and b share an earlier year and a is bound
			// first. Then a stores the year, while b sees containsValue true and containsKey
			// false, so its label stays hidden.
			if (!year.equals(currentYear)
					&& (!this.yearShown.containsValue(year) || this.yearShown
							.containsKey(bean.getNid()))) {
				if (!this.yearShown.containsKey(bean.getNid())) {
					this.yearShown.put(bean.getNid(), year);
				}
				holder.yearText.setVisibility(View.VISIBLE);
				String yearLabel = year + context.getResources().getString(R.string.year);
				holder.yearText.setText(yearLabel);
			} else {
				holder.yearText.setVisibility(View.GONE);
			}
			
			// In distance mode, a visible time label containing the given character forces the
			// year label on, overriding the hidden state chosen above.
			if(showDistanceSection){
				 if (locationAvailable) {
					 if (holder.timeText.getVisibility() == View.VISIBLE&&holder.timeText.getText().toString().contains("月")) {
	                        String yearLabel = year + context.getResources().getString(R.string.year);
	                        holder.yearText.setText(yearLabel);
	                        holder.yearText.setVisibility(View.VISIBLE);
	                    }

	                    holder.distanceView.setVisibility(View.VISIBLE);
	                    holder.distanceView.setText(bean.distance+"m");
	                } else {
	                    holder.distanceView.setVisibility(View.INVISIBLE);
	                    holder.distanceView.setText("");
	                }
				 holder.yearText.setTextColor(Color.parseColor("#8F6A58"));
				 holder.fromCircleText.setTextColor(Color.parseColor("#8F6A58"));
				 holder.imagesNumText.setTextColor(Color.parseColor("#8F6A58"));
			}
			
			
			// Fills the count label and loads pictures into the slots chosen for this type, so
			// getPics must hold at least as many urls as the slots used, e.g. three for
			// THREE_IMAGES_NO_TEXT. One-image and multi rows use slots one and two; the
			// two-picture no-text row uses slots one and three.
			if (bean.getPic_count() > 0) {
				holder.imagesNumText
						.setText(String
								.format(context
										.getResources()
										.getString(
												R.string.news_images_num),
										String.valueOf(bean.getPic_count())));
				if (VIEW_TYPE_ONE_IMAGE == type) {
                    loadImage(holder.newsImage, bean.getPics().get(0));
                } else if (VIEW_TYPE_MULTI_IMAGES == type) {
                        loadImage(holder.newsImage, bean.getPics().get(0));
                        loadImage(holder.newsImage2, bean.getPics().get(1));
                } else if (VIEW_TYPE_TWO_IMAGES_NO_TEXT == type) {
                    loadImage(holder.newsImage, bean.getPics().get(0));
                    loadImage(holder.newsImage3, bean.getPics().get(1));
                } else if (VIEW_TYPE_THREE_IMAGES_NO_TEXT == type) {
                    loadImage(holder.newsImage, bean.getPics().get(0));
                    loadImage(holder.newsImage2, bean.getPics().get(1));
                    loadImage(holder.newsImage3, bean.getPics().get(2));
                }
			}
		    // For circle id 1 the label is hidden when sourceMode is 1 and otherwise shows the
		    // my_friends_cir text. Any other id shows its circle name, or an empty name when that
		    // is null. getCircle_id must not be null here.
		    if(bean.getCircle_id().equals("1")&&sourceMode==1){
                holder.fromCircleText.setVisibility(View.INVISIBLE);
		    }else if(bean.getCircle_id().equals("1")){
				holder.fromCircleText.setText(String.format(
								context.getString(R.string.come_from_circle),
								context.getResources().getString(R.string.my_friends_cir)));
			} else {
				holder.fromCircleText.setText(String.format(
						context.getString(R.string.come_from_circle),
						bean.getCircle_name() != null ? bean.getCircle_name()
								: ""));
			}
			holder.fromCircleText.setTag(bean);
			holder.fromCircleText.setOnClickListener(circleClickListener);
			holder.detailLayout
			.setBackgroundResource(R.drawable.white_to_lightgrey_s);
			 holder.contentView.refresh();
			 holder.contentView.setOnClickListener2(itemClickListener);
		}
		return convertView;
	}

	 /**
	  * Reads the bean from the clicked label's tag, set in getView. Circle id 0 opens
	  * AroundHereMapList with the app's last latitude and longitude; any other id routes to that
	  * circle's news with the fixed arguments 0 and 2.
	  */
	 View.OnClickListener circleClickListener=new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             SimpleNewsBean bean = (SimpleNewsBean) v.getTag();
             if ("0".equals(bean.getCircle_id())) {
                    Intent intent = new Intent(context, AroundHereMapList.class);
                    intent.putExtra("last_latitude", App.getInstance().latitude);
                    intent.putExtra("last_longitude", App.getInstance().longitude);
                    context.startActivity(intent);
             } else {
                 new IntentRouter(context).toCircleNews(
                         bean.getCircle_id(), bean.getCircle_name(), "0",2).start();
             }
         }
     };
	    
	/**
	 * Asks WquanImageLoader to display the url, with no_image_bg as placeholder, only when
	 * ImageViewUtils.isLoaded returns false for this view and url; the url is stored as the view's
	 * tag in both cases.
	 */
	private void loadImage(ImageView iv, String url) {
		if (!ImageViewUtils.isLoaded(iv, url)) {
			WquanImageLoader
					.getInstance()
					.displayUniversalImage(url, iv, R.drawable.no_image_bg, false, null);
		}
		iv.setTag(url);
	}

	/**
	 * Caches a row's child views in the convertView tag so rebinding skips findViewById.
	 */
	private final class NewsViewHolder {
		ImageView newsImage;
		ImageView newsImage2;
		ImageView newsImage3;
		FrameLayout imageContainer;
		LinearLayout detailLayout;
		LinearLayout itemLayout;
		ImageView timeIcon;
		TextView yearText;
		TextView timeText;
		TextView distanceView;
		TextView imagesNumText;
		BaseTextView contentView;
		TextView fromCircleText;
		View lineView;
		View timeLayout;
	}
}
