/*
 * Fills a grid with the members tied to a notice, each shown with a round avatar, a nickname and a
 * reply time. The avatar size is fixed at construction as an eighth of the shorter screen side,
 * and setItems swaps the data and redraws. All avatars share one click listener, which finds its
 * item through view tags.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.NoticeItem;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.HeadImageViewWithBg;

public class NoticeMemberAdapter  extends BaseAdapter {
	private Context context;
	private GridView gridView;
	private List<NoticeItem> items;
	private LayoutInflater inflater;
	private View.OnClickListener avatarClickListener;
	private int itemSize=0;


	public NoticeMemberAdapter(Context context, GridView gridView,
							List<NoticeItem> items,View.OnClickListener avatarClickListener){
		this.items=items;
		this.context=context;
		this.gridView=gridView;
		this.avatarClickListener=avatarClickListener;
		inflater = LayoutInflater.from(context);
		// Example: a 1080 px short side gives 135 px square avatars.
		itemSize=App.getInstance().getMinScreenSide()/8;
	}

	public void setItems(List<NoticeItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items==null? 0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public final class MemberHolder
	{
		public HeadImageViewWithBg head;
		public ImageView headImage;
		public TextView nameView;
		public TextView timeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_member_lay, null);
			holder = new MemberHolder();
			holder.head=(HeadImageViewWithBg)convertView.findViewById(R.id.head);
			holder.headImage=(ImageView)holder.head.findViewById(R.id.head_riv);
			holder.nameView=(TextView) convertView.findViewById(R.id.name);
			holder.timeView=(TextView) convertView.findViewById(R.id.time);
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.headImage.getLayoutParams();
			lp.width=lp.height=itemSize;
			// The framed head view gets the same size as the image inside it.
			holder.head.setRound_size(itemSize);
			convertView.setTag(holder);
		} else {
			holder = (MemberHolder)convertView.getTag();
		}
		NoticeItem data=items.get(position);
		holder.nameView.setTag(data);
        holder.nameView.setText(data.nick_name);
        // reply_time must hold a whole number of seconds as text, since Integer.parseInt throws on
        // anything else.
        holder.timeView.setText(TimeUtil.formatDateTimeFromSeconds(context, Integer.parseInt(data.reply_time)));
		holder.headImage.setOnClickListener(avatarClickListener);
		String url=data.avatar;
		WquanImageLoader.getInstance().displayImage(holder.headImage, url, R.drawable.user60_60, true,null);
		((View)holder.headImage.getParent()).setTag(data);
	return convertView;
	}

}
