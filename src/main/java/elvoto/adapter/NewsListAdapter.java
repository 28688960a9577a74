/*
 * Fills a timeline of news posts from a list of SimpleNewsBean. getItemViewType picks one of five
 * layouts from the picture count and whether there is text. getView inflates each layout once,
 * fixing image sizes and visibility, and then binds the time, highlighted content, year label,
 * images and source circle on every call. A row shows its time only when its formatted date
 * differs from the previous post's. yearCache records which post carries the year label of each
 * past year, and setNewsList prunes it when the list changes. Tapping a row opens the post's
 * detail screen for a result.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.datamodel.SimpleNewsBean;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.BaseTextView;

public class NewsListAdapter extends BaseAdapter {
    private static final int TYPE_TEXT = 0; // 文字
    private static final int TYPE_ONE_IMAGE = 1; // 一张图
    private static final int TYPE_TWO_IMAGES = 2; // 两张图或者多图有文字
    private static final int TYPE_TWO_IMAGES_NO_TEXT = 3; // 两张图无文字
    private static final int TYPE_THREE_IMAGES_NO_TEXT = 4; // 三张图无文字
    /**
     * Covers the five TYPE_* constants 0 to 4 returned by getItemViewType.
     */
    private static final int VIEW_TYPE_COUNT = 5;

    private Context context;
    private List<SimpleNewsBean> newsList;
    private LayoutInflater inflater;
    /**
     * Built from a string resource and used only to compare a post's date with the previous post's
     * date.
     */
    private SimpleDateFormat dateFormat;
    private String keyword;

    private int imageVerticalGap;
    private int imageHorizontalGap;

    /**
     * Year of the current time as produced by formatYear; posts from this year never get a year
     * label.
     */
    private String currentYear;
    /**
     * Maps a post id to the year whose label that post shows, so the label stays on the same post
     * when its row is bound again.
     */
    private Map<String, String> yearCache;
    private int sameYearMargin;
    private int timelineMargin;

    public NewsListAdapter(Context context, List<SimpleNewsBean> newsList) {
        this.context = context;
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat(
                context.getString(R.string.date_format1));

        imageHorizontalGap = CommonUtils2.dpToPx(context, 3.0);
        imageVerticalGap = CommonUtils2.dpToPx(context, 4.0);

        // formatYear takes a time in seconds written as a string, the same unit getView passes
        // from getAdd_time, so milliseconds are divided by 1000 here.
        currentYear = formatYear(String.valueOf(System.currentTimeMillis() / 1000));
        yearCache = new HashMap<String, String>();

        // Left margin of the connecting line for a post whose date matches the previous one: three
        // tenths of the smaller screen side, for example 324 px on a 1080 px side.
        sameYearMargin = App.getInstance().getMinScreenSide() * 3 / 10;

        timelineMargin = CommonUtils2.dpToPx(context, 10.0);
    }

    private String resolveContent(String content, String keyword) {
        return content;
    }

    private void loadImage(ImageView imageView, String url) {
        WquanImageLoader.getInstance().displayImage(imageView, url,
                R.drawable.no_image_bg, true, null);
    }

    private String formatYear(String time) {
        // Keeps the first four characters of TimeUtil's formatted date, so the formatted string
        // must be at least four characters long.
        return TimeUtil.formatDate(time).substring(0, 4);
    }

    public String getKeyword() {
        return keyword;
    }

    public SimpleNewsBean getNews(int position) {
        return newsList.get(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setNewsList(List<SimpleNewsBean> newsList) {
        this.newsList = newsList;
        // Forgets the posts no longer listed, so a new result list labels its own first post of
        // each year, while a list that only grew by a page keeps its labels.
        HashSet<String> nids = new HashSet<String>();
        for (SimpleNewsBean news : newsList) {
            nids.add(news.getNid());
        }
        yearCache.keySet().retainAll(nids);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, there is no null check, so newsList must never be null.
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        String content = newsList.get(position).getContent();
        if (content == null) {
            content = "";
        }
        // Null content counts as empty. Examples: 0 pictures gives TYPE_TEXT and 1 gives
        // TYPE_ONE_IMAGE. Two pictures with empty text give TYPE_TWO_IMAGES_NO_TEXT, and three
        // with empty text give TYPE_THREE_IMAGES_NO_TEXT. Everything else is TYPE_TWO_IMAGES,
        // including two or three pictures with text and any count of four or more.
        return newsList.get(position).getPics().size() == 0 ? TYPE_TEXT
                : newsList.get(position).getPics().size() == 1 ? TYPE_ONE_IMAGE
                        : newsList.get(position).getPics().size() == 2
                                && content.length() == 0 ? TYPE_TWO_IMAGES_NO_TEXT
                                : newsList.get(position).getPics().size() == 3
                                        && content.length() == 0 ? TYPE_THREE_IMAGES_NO_TEXT
                                        : TYPE_TWO_IMAGES;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NewsViewHolder holder = null;
        // All layout setup sits inside this branch because ListView only passes back a convertView
        // made for the same view type, so the sizes and visibilities set once per type stay valid.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_news_item, null);
            holder = new NewsViewHolder();

            holder.newsImage = (ImageView) convertView
                    .findViewById(R.id.news_image);
            holder.newsImage2 = (ImageView) convertView
                    .findViewById(R.id.news_image2);
            holder.newsImage3 = (ImageView) convertView
                    .findViewById(R.id.news_image3);
            holder.imageFrame = (FrameLayout) convertView
                    .findViewById(R.id.news_image_fl);
            holder.detailLayout = (LinearLayout) convertView
                    .findViewById(R.id.detail_ll);
            holder.userItemLayout = (LinearLayout) convertView
                    .findViewById(R.id.usernewsitem_ll);
            holder.timeIcon = (ImageView) convertView
                    .findViewById(R.id.time_iv);
            
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.yearView = (TextView) convertView.findViewById(R.id.year);
            holder.contentView = (BaseTextView) convertView
                    .findViewById(R.id.news_content);
            holder.imagesNumView = (TextView) convertView
                    .findViewById(R.id.news_images_num);
            holder.fromCircleView = (TextView) convertView
                    .findViewById(R.id.from_circle);

            holder.lineView = convertView.findViewById(R.id.line);
            holder.timeLayout = convertView.findViewById(R.id.time_ll);

            FrameLayout.LayoutParams newsImageParams = (FrameLayout.LayoutParams) holder.newsImage
                    .getLayoutParams();
            FrameLayout.LayoutParams newsImageParams2 = (FrameLayout.LayoutParams) holder.newsImage2
                    .getLayoutParams();
            LinearLayout.LayoutParams newsImageParams3 = (LinearLayout.LayoutParams) holder.newsImage3
                    .getLayoutParams();

            LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) holder.detailLayout
                    .getLayoutParams();
            LinearLayout.LayoutParams imageFrameParams = (LinearLayout.LayoutParams) holder.imageFrame
                    .getLayoutParams();

            // The context must be an Activity whose Application is App, or these casts throw. Each
            // image becomes a square a fifth of the smaller screen side, for example 216 px on a
            // 1080 px side.
            int picSize = ((App) ((Activity) context).getApplication())
                    .getMinScreenSide() / 5;
            newsImageParams2.height = picSize;
            newsImageParams2.width = picSize;

            newsImageParams.height = picSize;
            newsImageParams.width = picSize;

            newsImageParams3.height = picSize;
            newsImageParams3.width = picSize;

            switch (type) {
            case TYPE_TEXT:
                holder.newsImage.setVisibility(View.GONE);
                holder.newsImage2.setVisibility(View.GONE);
                holder.newsImage3.setVisibility(View.GONE);
                holder.imageFrame.setVisibility(View.GONE);

                holder.contentView.setVisibility(View.VISIBLE);
                holder.imagesNumView.setVisibility(View.INVISIBLE);
                holder.fromCircleView.setVisibility(View.VISIBLE);

                break;
            case TYPE_ONE_IMAGE:
                holder.newsImage.setVisibility(View.VISIBLE);
                holder.newsImage2.setVisibility(View.GONE);
                holder.newsImage3.setVisibility(View.GONE);
                holder.imageFrame.setVisibility(View.VISIBLE);

                holder.contentView.setVisibility(View.VISIBLE);
                holder.imagesNumView.setVisibility(View.INVISIBLE);
                holder.fromCircleView.setVisibility(View.VISIBLE);

                break;
            case TYPE_TWO_IMAGES:
                holder.newsImage.setVisibility(View.VISIBLE);
                holder.newsImage2.setVisibility(View.VISIBLE);
                holder.newsImage3.setVisibility(View.GONE);
                holder.imageFrame.setVisibility(View.VISIBLE);

                holder.contentView.setVisibility(View.VISIBLE);
                holder.imagesNumView.setVisibility(View.INVISIBLE);
                holder.fromCircleView.setVisibility(View.VISIBLE);

                break;
            // The two pictures here use newsImage and newsImage3, leaving newsImage2 hidden. The
            // zeroed margins on newsImage3 place it flush in its LinearLayout.
            case TYPE_TWO_IMAGES_NO_TEXT:
                holder.newsImage.setVisibility(View.VISIBLE);
                holder.newsImage2.setVisibility(View.GONE);
                holder.newsImage3.setVisibility(View.VISIBLE);
                holder.imageFrame.setVisibility(View.VISIBLE);

                holder.contentView.setVisibility(View.INVISIBLE);
                holder.imagesNumView.setVisibility(View.INVISIBLE);
                holder.fromCircleView.setVisibility(View.VISIBLE);

                newsImageParams3.setMargins(0, 0, 0, 0);

                break;
            case TYPE_THREE_IMAGES_NO_TEXT:
                holder.newsImage.setVisibility(View.VISIBLE);
                holder.newsImage2.setVisibility(View.VISIBLE);
                holder.newsImage3.setVisibility(View.VISIBLE);
                holder.imageFrame.setVisibility(View.VISIBLE);

                holder.contentView.setVisibility(View.INVISIBLE);
                holder.imagesNumView.setVisibility(View.INVISIBLE);
                holder.fromCircleView.setVisibility(View.VISIBLE);

                break;
            default:
                break;
            }
            // The frame and detail area are sized from one picture. If newsImage2 is shown (two
            // images with text, or three images) the gaps are added, for example 216 +
            // imageVerticalGap high and 216 + imageHorizontalGap wide; otherwise both are exactly
            // 216.
            if (type != TYPE_TEXT) {
                if (holder.newsImage2.getVisibility() == View.VISIBLE) {
                    detailParams.height = newsImageParams3.height
                            + imageVerticalGap;
                    imageFrameParams.height = newsImageParams3.height
                            + imageVerticalGap;
                    imageFrameParams.width = newsImageParams3.width
                            + imageHorizontalGap;
                } else {
                    detailParams.height = newsImageParams3.height;
                    imageFrameParams.height = newsImageParams3.height;
                    imageFrameParams.width = newsImageParams3.width;
                }
            }

            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        SimpleNewsBean news = newsList.get(position);
        long currentDetTime = news.getAdd_time();
        // add_time is in seconds, so it is scaled to milliseconds for Date.
        String currentDate = dateFormat.format(new Date(currentDetTime * 1000));

        AppLog.info("MyNewsListAdapter", "position=" + position);
        TimeUtil.setTimeAgoText(context, holder.timeView,
                String.valueOf(news.getAdd_time()), 2);
        // Sets the keyword to highlight before setContentText, so the text is laid out with the
        // current search term.
        holder.contentView.setHlightAndClickText(keyword);
        holder.contentView.setHlightcolor(context.getResources().getColor(
                R.color.blue1)); // 查找关键字颜色
        holder.contentView.setContentText(
                resolveContent(news.getContent(), keyword), itemClickListener,
                TextView.BufferType.SPANNABLE, 3);
        holder.fromCircleView.setVisibility(View.VISIBLE);
        // The news bean is tagged on both views so itemClickListener can read it whichever one was
        // tapped.
        holder.detailLayout.setTag(news);
        holder.contentView.setTag(news);
        holder.detailLayout.setOnClickListener(itemClickListener);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.lineView
                .getLayoutParams();
        holder.lineView.setVisibility(View.VISIBLE);
        
        // The first row always shows its time and hides the connecting line above it.
        if (position == 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            params.leftMargin = timelineMargin;
            holder.lineView.setVisibility(View.GONE);
        } else {
            SimpleNewsBean lastNews = newsList.get(position - 1);
            long lastDetTime = lastNews.getAdd_time();
            String lastDetDate = dateFormat
                    .format(new Date(lastDetTime * 1000));
            // When the formatted dates match, the time stays hidden (INVISIBLE keeps its space)
            // and the row loses its top padding, so posts from the same date form one block.
            // Otherwise the row gets five vertical gaps of top padding.
            if (currentDate.equals(lastDetDate)) {
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.userItemLayout.setPadding(0, 0, 0, 0);
                params.leftMargin = sameYearMargin;
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                params.leftMargin = timelineMargin;
                holder.userItemLayout.setPadding(0, imageVerticalGap * 5, 0, 0);
            }
        }
        String mYear = formatYear(String.valueOf(news.getAdd_time()));

        AppLog.info("CircleMemberInfoActivity", "year=" + mYear);
        // Show the year label only for the first news of each year other than the current one
        if (!mYear.equals(currentYear)
                && (!yearCache.containsValue(mYear) || yearCache
                        .containsKey(news.getNid()))) {
            if (!yearCache.containsKey(news.getNid())) {
                yearCache.put(news.getNid(), mYear);
            }
            holder.yearView.setVisibility(View.VISIBLE);
            StringBuilder yearSb = new StringBuilder(mYear);
            yearSb.append(context.getResources().getString(R.string.year));
            holder.yearView.setText(yearSb.toString());
        } else {
            holder.yearView.setVisibility(View.GONE);
        }

        // Pictures are loaded into the same image views that getView made visible for this type; a
        // TYPE_TEXT row loads none.
        if (news.getPics().size() > 0) {
            holder.imagesNumView
                    .setText(String.format(context.getResources().getString(
                            R.string.news_images_num),
                            String.valueOf(news.getPic_count())));
            if (TYPE_ONE_IMAGE == type) {
                loadImage(holder.newsImage, news.getPics().get(0));
            } else if (TYPE_TWO_IMAGES == type) {
                loadImage(holder.newsImage, news.getPics().get(0));
                loadImage(holder.newsImage2, news.getPics().get(1));
            } else if (TYPE_TWO_IMAGES_NO_TEXT == type) {
                loadImage(holder.newsImage, news.getPics().get(0));
                loadImage(holder.newsImage3, news.getPics().get(1));
            } else if (TYPE_THREE_IMAGES_NO_TEXT == type) {
                loadImage(holder.newsImage, news.getPics().get(0));
                loadImage(holder.newsImage2, news.getPics().get(1));
                loadImage(holder.newsImage3, news.getPics().get(2));
            }
        }
        // Circle id "1" shows the friends-circle name from resources; any other id shows the
        // post's circle name, or an empty name if it is null. getCircle_id must be non-null.
        if(news.getCircle_id().equals("1")){
            holder.fromCircleView.setText(String.format(context
                    .getString(R.string.come_from_circle), context.getResources().getString(R.string.my_friends_cir)));
        }else
        holder.fromCircleView.setText(String.format(context
                .getString(R.string.come_from_circle), news.getCircle_name() != null?news.getCircle_name():""));
        holder.detailLayout.setBackgroundResource(R.drawable.white_to_lightgrey_s);
        holder.contentView.clearHighlight();
        holder.contentView.setOnClickListener2(itemClickListener);
        return convertView;
    }

    /**
     * Reads the SimpleNewsBean tagged on the tapped view and opens its detail screen for a result
     * with request code 222; the context must be an Activity.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SimpleNewsBean newsBean = (SimpleNewsBean) v.getTag();
            Intent i = new Intent(context, NewsDetailActivity.class);
            i.putExtra("news_id", newsBean.getNid());
            i.putExtra("model", 2);
            i.putExtra("tag", 1);
            ((Activity) context).startActivityForResult(i, 222);
            
        }
    };

    private final class NewsViewHolder {
        ImageView newsImage;
        ImageView newsImage2;
        ImageView newsImage3;
        ImageView timeIcon;
        TextView timeView;
        TextView yearView;
        BaseTextView contentView;

        TextView imagesNumView;
        TextView fromCircleView;
        LinearLayout detailLayout;
        View lineView;
        View timeLayout;
        FrameLayout imageFrame;

        LinearLayout userItemLayout;
    }

}
