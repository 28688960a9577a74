/*
 * Shows a list of circles, each row with a logo, a name with optional keyword highlighting, a
 * selection mark and a joined-count line. Rows are inflated once, and their child views are cached
 * in a CircleHolder stored as the row's tag. setCircles replaces the list and redraws, while
 * setKeyword only affects rows bound after it.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.UpCirListItem;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class UpCircleAdapter extends BaseAdapter {
	private ArrayList<UpCirListItem> circles;
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	private View.OnClickListener clickListener;
	private String keyword;

	public UpCircleAdapter(Context context, XListView listView,
			ArrayList<UpCirListItem> circles, View.OnClickListener clickListener) {
		this.circles = circles;
		this.context = context;
		this.listView = listView;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old highlighting
	 * until they are rebound.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCircles(final ArrayList<UpCirListItem> circles) {
		this.circles = circles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circles == null ? 0 : circles.size();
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
		CircleHolder holder = null;
		// A null convertView means a fresh row; otherwise the holder stored on the recycled row is
		// reused.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.upcirlistitem, null);
			holder = new CircleHolder();
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.sel_iv);
			holder.circleImageView = (ImageView) convertView
					.findViewById(R.id.circle_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.circle_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);

			convertView.setTag(holder);
		} else {
			holder = (CircleHolder) convertView.getTag();
		}

		UpCirListItem cir = circles.get(position);
		String urlString = cir.pic;
		WquanImageLoader.getInstance().displayUniversalImage(urlString, holder.circleImageView, R.drawable.default_circle_logo, false, null);
		holder.titleView.setText(cir.name);
		// Highlighting runs only for a non-null keyword that is no longer than this row's title,
		// which was set just above; e.g. a 3-character keyword on a 10-character title is
		// highlighted, and a 12-character one is skipped.
		if (keyword != null
				&& keyword.length() <= holder.titleView.getText().toString()
						.length()) {// 需要关键字搜索高亮
			CommonUtils2.highlightText(context, holder.titleView, keyword,
					Color.RED, 15, 0, false, null);
		}
		// seltag 0 shows the unselected mark, and any other value shows the selected one. The item
		// itself is stored on the mark as its tag.
		if (cir.seltag == 0) {
			holder.selectView.setImageResource(R.drawable.upcir_notsel);
		} else {
			holder.selectView.setImageResource(R.drawable.upcir_sel);
		}
		holder.selectView.setTag(cir);

		// The shared listener goes on the logo, not on the selection mark.
		holder.circleImageView.setOnClickListener(clickListener);
		// The hasaddcir_num template is filled with the circle's join_count.
		holder.contentView.setText(String.format(context.getResources()
				.getString(R.string.hasaddcir_num), cir.join_count));

		return convertView;
	}

	/**
	 * Caches the row's child views, so rebinding a recycled row skips findViewById.
	 */
	public final class CircleHolder {
		public ImageView selectView;
		public ImageView circleImageView;
		public TextView titleView;
		public TextView contentView;
	}
}
