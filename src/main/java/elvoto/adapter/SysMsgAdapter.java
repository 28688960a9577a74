/*
 * Lists system messages that a user can agree to, each row showing an avatar, a nickname, a
 * message, a source label and an agree button. The button carries its data item as tag. It is
 * wired to the listener passed in only while isAgreed is 0, so that handler acts on the tapped
 * item. setItems replaces the list and refreshes.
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
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class SysMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SysMsgData> items;
	private Context context;
	private XListView listView;
	private View.OnClickListener clickListener;
	public SysMsgAdapter(Context context,  XListView listView,ArrayList<SysMsgData> items,View.OnClickListener clickListener) {
		this.items = items;
        this.context = context;
        this.listView = listView;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
	}
	
	public void setItems(ArrayList<SysMsgData> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
	@Override
	public Object getItem(final int position) {
		return null;
	}
	@Override
	public long getItemId(final int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SysMsgViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.applyitem, null);
			holder = new SysMsgViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.noticeView = (TextView) convertView.findViewById(R.id.notice);
			holder.fromView = (TextView) convertView.findViewById(R.id.from);
			holder.agreeView = (TextView) convertView.findViewById(R.id.agree);
			convertView.setTag(holder);
		} else {
			holder = (SysMsgViewHolder) convertView.getTag();
		}
		String headimg = items.get(position).user_avater;

		// Relative avatar names become the cache directory plus "mid_" plus the name; URLs and
		// null are left as they are.
		if(headimg!=null&&!headimg.startsWith("http"))
			headimg = MediaHelper.imageCacheDir + "mid_" + headimg;

		if (holder != null) {			
			holder.nameView.setText(items.get(position).nick_name!=null ? items.get(position).nick_name : "");
			holder.noticeView.setText(items.get(position).verift_message!=null ? items.get(position).verift_message : "");
			// fromView shows the source label when from is "1" and is cleared otherwise.
			if (items.get(position).from != null && items.get(position).from.equals("1")) {
					holder.fromView.setText(context.getString(R.string.from1));				
			} else {
				holder.fromView.setText("");
			}
		}
		// Only isAgreed 0 gets the click listener; any other value removes it, so a recycled row
		// cannot carry the listener from a pending item.
		if(items.get(position).isAgreed == 0)
			holder.agreeView.setOnClickListener(clickListener);
		else
			holder.agreeView.setOnClickListener(null);
		holder.agreeView.setTag(items.get(position));
		// 0 shows the agree label and 1 the agreed label; other values leave whatever text the row
		// had before.
		if(items.get(position).isAgreed == 0){
			holder.agreeView.setText(context.getText(R.string.agree));
		}else if(items.get(position).isAgreed == 1){
			holder.agreeView.setText(context.getText(R.string.hasagree));
		}
		// Reloading is skipped when the view already shows this path; the path is then stored as
		// the avatar's tag.
		if(!ImageViewUtils.isShowingImage(holder.avatarView, headimg)){
			WquanImageLoader.getInstance().displayUniversalImage(headimg, holder.avatarView, R.drawable.user60_60, true, null);
		}
		holder.avatarView.setTag(headimg);
		return convertView;
	}
	public final class SysMsgViewHolder {
		public ImageView avatarView;
		public TextView nameView,noticeView,fromView,agreeView;
	}
}
