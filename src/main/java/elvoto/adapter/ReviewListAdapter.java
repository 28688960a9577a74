/*
 * Shows the comments on a news post, each with an avatar, a "from@to" name tag, the comment text,
 * a relative time and a delete control. The delete control opens a shared YesNoDialog. Confirming
 * it sends the comment id to the server, and a success code triggers a toast and a broadcast
 * carrying the news and comment ids. Tapping a comment's text opens the news detail screen set to
 * reply to that comment's author. The listeners find their ReviewListItem through the tag that
 * getView puts on each row's revLayout.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReviewListAdapter extends BaseAdapter {
    private ArrayList<ReviewListItem> reviews;
    private Context context;
    private LayoutInflater inflater;
    private MAXListview listView;
    private View.OnClickListener itemClickListener;
    private YesNoDialog reviewMenu;

    /**
     * The context must be an Activity, a BaseActivity and an IntArrayCallback, because the dialog,
     * deleteComment and the request cast it to each.
     */
    public ReviewListAdapter(Context context,
            MAXListview listView,
            ArrayList<ReviewListItem> reviews,
            View.OnClickListener itemClickListener) {
        this.reviews = reviews;
        this.context = context;
        this.listView = listView;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);

        // One dialog is shared by all rows; its tag is set to the chosen comment each time it is
        // opened.
        reviewMenu = new YesNoDialog((Activity) context, context.getResources()
                .getString(R.string.delete_news_notice), null, menuCallback);
    }

    View.OnClickListener reviewMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap while the dialog is showing only closes it. Otherwise the clicked view's
            // direct parent must carry the ReviewListItem tag, as revLayout does in getView.
            if (reviewMenu.isShowing()) {
                reviewMenu.dismiss();
            } else {
                ReviewListItem item = (ReviewListItem) ((View) v.getParent())
                        .getTag();
                reviewMenu.setTag(item);
                reviewMenu.show();
            }
        }
    };

    private YesNoDialog.OnInputConfirmListener menuCallback = new YesNoDialog.OnInputConfirmListener() {

        @Override
        public void onConfirm(YesNoDialog dialog, String intext) {
            // The tag is the item stored by reviewMenuListener just before the dialog was shown.
            final ReviewListItem item = (ReviewListItem) dialog.getTag();
            deleteComment(item.id, item.news_id);
            if (reviewMenu.isShowing()) {
                reviewMenu.dismiss();
            }
        }
    };

    private void deleteComment(final String commentID, final String newsid) {
        ((BaseActivity)context).showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/News/DeleteComment";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("comment_id", commentID));
        HttpRequester request = new HttpRequester(context, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object data, int number) {
                        ((BaseActivity)context).showLoading(false, R.string.connecting);
                        // A null response or unparsable JSON (including a missing code or msg key,
                        // which makes getString throw) only hides the loading indicator.
                        if (data != null) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject((String) data);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only code "0" counts as success. The adapter's own list is not
                                // changed here; the broadcast carries the news and comment ids to
                                // its receivers.
                                if (code != null && code.equals("0")) {
                                    ToastUtils.showToast(context, R.string.lh_delete_success, Toast.LENGTH_SHORT);
                                    Intent it = new Intent("update_delete_myreview");
                                    it.putExtra("news_id", newsid);
                                    it.putExtra("comment_id", commentID);
                                    context.sendBroadcast(it);
                                } else if (code.equals("2440")) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, (IntArrayCallback) context);
        request.request(url);
    }

    public ReviewListItem getFirstReview() {
        // Returns a new empty item instead of null when there are no comments; that placeholder is
        // not added to the list.
        return reviews.size() > 0 ? reviews.get(0) : new ReviewListItem();
    }

    public ReviewListItem getReview(int position) {
        return reviews.get(position);
    }

    /**
     * Passing isNotify as false swaps the data without redrawing, leaving the caller to refresh
     * later.
     */
    public void setReviews(ArrayList<ReviewListItem> reviews, boolean isNotify) {
        this.reviews = reviews;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return getReview(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.review_item, null);
            holder = new ReviewViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.head);
            holder.reviewTagView = (TextView) convertView
                    .findViewById(R.id.review_tag_tv);
            holder.contentView = (BaseTextView) convertView
                    .findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.revLayout = (LinearLayout) convertView
                    .findViewById(R.id.revll);

            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }

        String headUrl = reviews.get(position).from_user_avatar;
        StringBuilder sb = new StringBuilder();
        // Names are HTML-escaped so markup in a nickname shows as plain text inside the coloured
        // font tags; a null name becomes the text "null". Example: a reply from A to B reads
        // "A@B", while a comment whose sender and target match shows only "A".
        sb.append("<font color='#082566'>")
                .append(TextUtils.htmlEncode(String.valueOf(reviews.get(position).from_user_nick_name))).append("</font>");
        // to_userid must be non-null.
        if (!reviews.get(position).to_userid.equals(reviews.get(position).from_userid)) {
            sb.append("@").append("<font color='#082566'>")
                    .append(TextUtils.htmlEncode(String.valueOf(reviews.get(position).to_user_nick_name))).append("</font>");
        }
        holder.reviewTagView.setText(Html.fromHtml(sb.toString()));
        holder.contentView.setContentText(reviews.get(position).comment,
                replyClickListener, TextView.BufferType.NORMAL, 2);
        holder.contentView.setTag(listView);
        // A null comment_time leaves the time empty instead of calling the formatter.
        holder.timeView
                .setText(reviews.get(position).comment_time != null ? TimeUtil
                        .formatTimeAgoMultiline(context,
                                reviews.get(position).comment_time, 0) : "");
        View delete = holder.revLayout.findViewById(R.id.delete);
        if (reviews.get(position).can_del == 1){
            delete.setVisibility(View.GONE);
        }else{
            delete.setVisibility(View.GONE);
        }
        holder.revLayout.findViewById(R.id.delete)
                .setOnClickListener(reviewMenuListener);
        // Both listeners read the comment from this tag through the clicked view's parent.
        holder.revLayout.setTag(reviews.get(position));
        // A cached bitmap is used when setCachedImage reports success; otherwise the loader
        // fetches the image with a placeholder.
        if (!ImageViewUtils.setCachedImage(holder.headView, headUrl)) {
            WquanImageLoader.getInstance()
                    .displayUniversalImage(headUrl, holder.headView,
                            R.drawable.user60_60, true, null);
        }
        holder.headView.setTag(headUrl);

        return convertView;
    }

    View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requires listView's parent to contain a view with id nname tagged with the
            // AllNewsItem the comments belong to.
            AllNewsItem newsItem = (AllNewsItem) ((View) listView.getParent())
                    .findViewById(R.id.nname).getTag();
            ReviewListItem reviewItem = (ReviewListItem) ((View) v
                    .getParent()).getTag();

            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("news_id", newsItem.nid);
            intent.putExtra("user_id", newsItem.user_id);
            intent.putExtra("is_firend", newsItem.is_firend);
            // Model 1 when the signed-in user wrote the news and 2 otherwise; hf_userid and
            // hf_username name the comment author being replied to.
            int model = UserInfo.getInstance().user_id.equals(newsItem.user_id) ? 1
                    : 2;
            intent.putExtra("model", model);
            intent.putExtra("tag", 0);
            intent.putExtra("hf_userid", reviewItem.from_userid);
            intent.putExtra("hf_username", reviewItem.from_user_nick_name);
            intent.putExtra("is_top", newsItem.is_top);
            intent.putExtra("newsdetail", newsItem);
            context.startActivity(intent);
        }
    };

    public static final class ReviewViewHolder {
        public ImageView headView;
        public TextView reviewTagView;
        public BaseTextView contentView;
        public TextView timeView;
        public LinearLayout revLayout;
    }
}
