/*
 * Renders DynmReply entries as rows from item_dynm_reply. Each row shows the sender's avatar and
 * nickname, a formatted message, a relative time, and on the right either the post's text or its
 * image. A holder cached in the view tag avoids repeated lookups, and image loads for the avatar
 * and the post picture are skipped when ImageViewUtils reports the URL is already shown.
 * setReplies replaces the list and redraws.
 */
package elvoto.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class DynmReplyAdapter extends BaseAdapter {

	private ArrayList<DynmReply> replies;
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;

	public DynmReplyAdapter(Context context, XListView listView, ArrayList<DynmReply> items) {
		replies = items;
		this.context = context;
		this.listView=listView;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新动态列表
	 * 
	 * @param items
	 */
	public void setReplies(ArrayList<DynmReply> items) {
		replies = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies == null ? 0 : replies.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		DynmReplyHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_dynm_reply, null);
			holder = new DynmReplyHolder();
			
			holder.headImage = (ImageView) view.findViewById(R.id.head);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.noticeText = (TextView) view.findViewById(R.id.notice);
			holder.newsText = (TextView) view.findViewById(R.id.NewsText);
			holder.newsImage = (ImageView) view.findViewById(R.id.NewsImg);
			holder.inviteTimeText = (TextView) view
					.findViewById(R.id.txtInviteTime);
			view.setTag(holder);
			
		} else {
			holder = (DynmReplyHolder) view.getTag();
		}

		DynmReply item = replies.get(pos);
		String avatar = item.avatar;
		String imgUrl = item.dynmimg;


		if (holder != null) {

			holder.nameText.setText(item.nickname);
			// The message goes through TextFormatter with mode 2, the same mode used for the post
			// text below.
			holder.noticeText.setText(TextFormatter.getInstance()
					.formatText(context, item.msg, 2));

			// Type 14 overwrites the formatted message just set with the lh_delete_you_in_circle
			// string, which is filled with circle_name and parsed as HTML.
			if (item.type == 14) {
				holder.noticeText.setText(Html.fromHtml(String.format(context
						.getResources().getString(R.string.lh_delete_you_in_circle),item.circle_name)));
			}

			// dtime is turned into a string before TimeUtil formats it.
			holder.inviteTimeText.setText(TimeUtil.formatTime(context,
					String.valueOf(item.dtime)));

			if (!ImageViewUtils.isImageLoaded(holder.headImage, avatar)) {
				WquanImageLoader.getInstance()
						.displayUniversalImage(avatar, holder.headImage,
								R.drawable.user60_60,true,null);
			}
			// The avatar URL is stored as the tag after the loaded check, so the next bind of this
			// row compares against the URL now shown.
			holder.headImage.setTag(avatar);

			// dynmtext must not be null here. An empty text means the row shows the post image
			// instead of text.
			if (item.dynmtext.equals("")) {
				if (!ImageViewUtils.isImageLoaded(holder.newsImage, imgUrl)) {
					WquanImageLoader.getInstance().displayUniversalImage(
							imgUrl, holder.newsImage, R.drawable.no_image_bg,true,null);
				}
				holder.newsImage.setTag(imgUrl);
				// Both visibilities are set in each branch, so a recycled row switches cleanly
				// between text mode and image mode.
				holder.newsText.setVisibility(View.GONE);
				holder.newsImage.setVisibility(View.VISIBLE);
			} else {
				holder.newsText.setText(TextFormatter.getInstance().formatText(context,
						item.dynmtext, 2));
				holder.newsImage.setVisibility(View.GONE);
				holder.newsText.setVisibility(View.VISIBLE);
			}
			// The whole reply is stored on the time view so callers can recover it from the row.
			holder.inviteTimeText.setTag(item);
		}

		return view;
	}

	public final class DynmReplyHolder {
		public ImageView headImage;
		public TextView nameText;
		public TextView noticeText;
		public TextView newsText;
		public ImageView newsImage;
		public TextView inviteTimeText;
	}
}
