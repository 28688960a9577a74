/*
 * Supplies a menu list of circle groups, each row showing the circle name coloured by its select
 * tag, plus an unread dot. Rows whose type is 2 get no click handler. All other rows share the
 * listener passed in, which can read the bound item from the title view's tag.
 */
package elvoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.utils.CommonUtils2;

public class GroupMenuAdapter extends BaseMenuAdapter {
	Activity activity;
	private List<CirGroupDataItem> items;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private int itemPadding;

	public GroupMenuAdapter(Activity activity, List<CirGroupDataItem> items, View.OnClickListener clickListener) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		this.clickListener = clickListener;
		itemPadding = activity.getResources().getDimensionPixelSize(R.dimen.dem15);
	}

	@Override
	public List<CirGroupDataItem> getItems() {
		return items;
	}

	public void setItems(List<CirGroupDataItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes items is non-null.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.maintopmenu_item, null);
			holder = new MenuItemHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.maintopmenu_tv);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.hascheck);
			holder.unreadDot = convertView.findViewById(R.id.unread);
			// 限制一下宽度
			holder.titleView.setMaxWidth((int) (1.0f * App.getInstance().getMinScreenSide() * 2.2f / 5) - CommonUtils2.dpToPx(activity, 12));

			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}
		CirGroupDataItem dataItem = items.get(position);
		int level = dataItem.getLevel();
		// The listener goes on the title's parent, the row container; clearing it for type 2
		// matters because a recycled row may still carry the listener from an earlier item.
		if (dataItem.getType() == 2) {
			((View) holder.titleView.getParent()).setOnClickListener(null);
		} else {
			((View) holder.titleView.getParent()).setOnClickListener(clickListener);
		}
		holder.titleView.setTag(dataItem);
		String title = dataItem.getCircle_name();
		holder.titleView.setText(title);
		// A missing tag counts as 0; only tag 1 turns the title blue, and the check icon stays
		// invisible in both cases.
		int selectTag = dataItem.getTag() == null ? 0 : (Integer) dataItem.getTag();
		if (selectTag == 1) {
			holder.checkIcon.setVisibility(View.INVISIBLE);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.blue1));
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.Black));
		}
		// The dot shows for positive counts other than Integer.MAX_VALUE.
		holder.unreadDot.setVisibility(dataItem.getUnread_new_count() > 0 && dataItem.getUnread_new_count() != Integer.MAX_VALUE ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public final class MenuItemHolder {
		public TextView titleView;
		public ImageView checkIcon;
		public View unreadDot;
	}

}
