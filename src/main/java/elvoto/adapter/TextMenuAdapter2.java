/*
 * Lists TextMenuMode entries by name in schoolinfoitem rows and makes each whole row clickable.
 * Each row's root view is tagged with its item, so the one click listener passed to the
 * constructor can tell which entry was tapped. setItems swaps the list and refreshes the view.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.TextMenuMode;

public class TextMenuAdapter2 extends BaseAdapter {
	private List<TextMenuMode> items;
	private Context context;
	private LayoutInflater inflater;
	View.OnClickListener itemClickListener;
	private SharedPreferences preferences = App.getInstance().getDefaultPreferences();

	/**
	 * Despite the parameter's name, the listener is attached to the whole row, not to an image.
	 */
	public TextMenuAdapter2(Context context, List<TextMenuMode> items, View.OnClickListener rightImageClickListener) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemClickListener = rightImageClickListener;
	}

	public TextMenuMode getItemAt(int position) {
		return items.get(position);
	}

	public void setItems(List<TextMenuMode> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schoolinfoitem, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);// 名称
			holder.rootLayout = convertView.findViewById(R.id.schoolinfoitem_rl);// 整体
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(position).getName());
		// The tag is set again on every bind, so a recycled row reports its current item to the
		// shared listener.
		holder.rootLayout.setTag(items.get(position));
		holder.rootLayout.setOnClickListener(itemClickListener);

		return convertView;
	}

	public final class ViewHolder {
		public TextView nameText;
		public View rootLayout;
	}
}
