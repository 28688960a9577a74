/*
 * Binds circle records to rows that show a cover image sized from the screen's shorter side, the
 * circle name, a permission label and a member count. The constructor computes the cell width
 * once, and getView either inflates a row or reuses one, caching its child views in a holder
 * before binding the item at that position. The row's outer container gets the shared item click
 * listener. The write_tag view's look depends on mode: it is hidden in modes 2, 3 and 5, shows an
 * edit icon in the other modes, and in mode 4 becomes an apply button wired to the apply listener.
 * setCircles swaps the data and triggers a redraw.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class CircleGridAdapter3 extends BaseAdapter {

	private Context context;
	private List<CircleDataItem> circles;
	private LayoutInflater inflater;
	private int itemWidth;
	private XListView listView;
	private String keyword;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener applyClickListener;
	/**
	 * Chooses how write_tag is presented in getView; the default of 1 is always replaced by the
	 * constructor argument.
	 */
	private int mode = 1;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public CircleGridAdapter3(Context context, XListView listView, List<CircleDataItem> circles, View.OnClickListener clickListener, View.OnClickListener applyClickListener, int aMode) {
		this.circles = circles;
		this.context = context;
		this.listView = listView;
		this.itemClickListener = clickListener;
		this.applyClickListener = applyClickListener;
		this.mode = aMode;
		// Width of one of three cells: the shorter screen side minus three margins, divided by 3,
		// e.g. (1080 - 3 * 12) / 3 = 348. The casts require the context to be an Activity whose
		// Application is App, or a ClassCastException is thrown.
		this.itemWidth = (((App) ((Activity) context).getApplication()).getMinScreenSide() - context.getResources().getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;
		this.inflater = LayoutInflater.from(context);
	}

	public void setCircles(List<CircleDataItem> circles) {
		this.circles = circles;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing instead of failing.
		return circles == null ? 0 : circles.size();
	}

	@Override
	public Object getItem(int position) {
		// No item lookup is offered through the adapter; row data is attached to views as tags in
		// getView instead.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CircleGridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selciritem, null);
			holder = new CircleGridViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.circle_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.circle_title);
			holder.permissionView = (TextView) convertView.findViewById(R.id.circle_permission);
			holder.numView = (TextView) convertView.findViewById(R.id.circle_num);

			// The image must sit directly in a FrameLayout for this cast to hold. Its height is
			// half the width, e.g. 348 gives 174. Sizing happens only on inflation because
			// recycled rows keep their params.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)holder.imageView.getLayoutParams();
			lp.width  = itemWidth;
			lp.height = lp.width / 2;

			convertView.setTag(holder);
		} else {
			holder = (CircleGridViewHolder) convertView.getTag();
		}


		// The list is read directly, so it must not shrink without going through setCircles or
		// notifyDataSetChanged, or position can run past its end.
		final CircleDataItem circle = circles.get(position);

		// The last argument is false only for the circle whose id is "1" and true for every other
		// circle.
		WquanImageLoader.getInstance().loadGlideImage(holder.imageView,circle.circle_pic,R.drawable.default_circle_logo, !"1".equals(circle.circle_id));
		holder.titleView.setText(circle.circle_name);
		// A permission of 1 shows the open label, 4 shows the closed label, and any other value
		// shows the verify label.
		if (circle.circle_permission == 1) {
			holder.permissionView.setText(context.getResources().getString(R.string.cirlce_open));
		}
		else  if (circle.circle_permission == 4) {
			holder.permissionView.setText(context.getResources().getString(R.string.circle_closed));
		}
		else {
			holder.permissionView.setText(context.getResources().getString(R.string.circle_verify));
		}

		// A count of zero or less shows the hidden-count message. A positive count is formatted
		// into people_count, e.g. 12.
		if(circle.member_count > 0)
		{
			holder.numView.setText(String.format(context.getResources().getString(R.string.people_count), circle.member_count));
		}
		else
		{
			holder.numView.setText(context.getResources().getString(R.string.had_set_nosee_cirnum));
		}

		((View)holder.imageView.getParent().getParent()).setOnClickListener(itemClickListener);
		((View)holder.imageView.getParent()).setTag(circle);


		//显示写文字
		if(mode == 2 || mode == 3 || mode == 5)
		{
			((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag).setVisibility(View.GONE);
		}
		else
		{
			((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag).setVisibility(View.VISIBLE);
			((TextView)((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.editcir, 0, 0, 0);
			// Mode 4 overrides the edit icon set just above: it clears the drawable, sets the blue
			// background and the apply text, and attaches the apply listener.
			if(mode == 4)
			{
				((TextView)((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag).setBackgroundResource(R.drawable.blue_s);
				((TextView)((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag)).setText(R.string.apply_relative);
				((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag).setOnClickListener(applyClickListener);
			}
		}

		((View)holder.imageView.getParent().getParent()).findViewById(R.id.write_tag).setTag(circle);
		// The returned row carries the circle as the tag of both the image's parent and write_tag.
		// The outer container holds only the click listener.
		return convertView;
	}

	/**
	 * Caches the four child views found on inflation so that recycled rows skip findViewById.
	 */
	public final class CircleGridViewHolder {
		public TextView titleView;
		public TextView permissionView;
		public TextView numView;
		public ImageView imageView;
	}
}
