/*
 * Shows circle invitation messages as list rows with the avatar, sender name, circle name, time
 * and an agree button. Rows are recycled through a holder kept in the view tag. The click listener
 * given to the constructor is attached to the agree button only for invitations not yet accepted.
 * Each button carries its SysMsgData as its tag, so the shared listener can tell which invitation
 * was clicked.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class InviteMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SysMsgData> messages;
	private XListView listView;
	private View.OnClickListener agreeListener;

	public InviteMessageAdapter(Context context, XListView listView,
			ArrayList<SysMsgData> messages, View.OnClickListener onClickListener) {
		this.messages = messages;
		this.context = context;
		this.listView = listView;
		this.agreeListener = onClickListener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list and redraws; a null list yields an empty view.
	 */
	public void setMessages(ArrayList<SysMsgData> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_circle_invitemsg, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.noticeView = (TextView) convertView.findViewById(R.id.notice);
			holder.agreeView = (TextView) convertView.findViewById(R.id.agree);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txtInviteTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String head = messages.get(position).user_avater;
		// Avatar values that are not http URLs are treated as file names in the image cache, so
		// abc.jpg becomes the imageCacheDir path followed by mid_abc.jpg; null passes through
		// unchanged.
		if (head != null && !head.startsWith("http")) {
			head = MediaHelper.imageCacheDir + "mid_" + head;
		}

		if (null != holder) {
			holder.nameView
					.setText(messages.get(position).nick_name != null ? messages
							.get(position).nick_name : "");
			holder.noticeView
					.setText(messages.get(position).circle_name != null ? messages
							.get(position).circle_name : "");

			// add_time is parsed as a decimal number, so a null or non-numeric value throws
			// NumberFormatException during binding.
			long addtime = Long.parseLong(messages.get(position).add_time);

			holder.timeView.setText(TimeUtil.formatDateTimeFromMillis(context,
					addtime));
		}

		// Clearing the listener for accepted invitations matters because a recycled button may
		// still hold the listener from an earlier row.
		if (messages.get(position).isAgreed == 0) {
			holder.agreeView.setOnClickListener(agreeListener);
		} else {
			holder.agreeView.setOnClickListener(null);
		}
		holder.agreeView.setTag(messages.get(position));

		// isAgreed 0 shows the agree label and 1 shows hasagree; other values set no text.
		if (messages.get(position).isAgreed == 0)
			holder.agreeView.setText(context.getText(R.string.agree));
		else if (messages.get(position).isAgreed == 1) {
			holder.agreeView.setText(context.getText(R.string.hasagree));
		}

		// The avatar's tag holds the path last loaded into this view. If a recycled row held a
		// different avatar, it is first reset to the user60_60 drawable so the old picture is not
		// shown while the new one loads.
		if (holder.avatarView.getTag() != null
				&& !((String) holder.avatarView.getTag()).equals(head)) {
			holder.avatarView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.user60_60));
		}

		holder.avatarView.setTag(head);
		WquanImageLoader.getInstance().displayUniversalImage(head,
				holder.avatarView, R.drawable.user60_60, false,null);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView avatarView;
		public TextView nameView, agreeView, noticeView, timeView;

	}

}
