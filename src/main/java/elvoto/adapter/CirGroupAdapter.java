/*
 * Binds a list of CirGroupItem entries to rows built from the cirgroupitem layout. Each row reuses
 * a holder that is cached in the view tag. setGroups swaps in a new list and asks the list to
 * redraw, and getCount treats a null list as empty. For each row, getView loads the circle logo,
 * picks a permission icon, writes the member count in parentheses and stores the item on the title
 * view so click listeners can read it. In mode 1 or 2 it also wires the remove and edit listeners
 * that were passed to the constructor.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.CirGroupItem;
import lww.wecircle.utils.WquanImageLoader;

public class CirGroupAdapter extends BaseAdapter {

	private ArrayList<CirGroupItem> groups;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener editClickListener;
	private View.OnClickListener avatarClickListener;
	private View.OnClickListener removeClickListener;

	/**
	 * Fixed for the adapter's lifetime; only the values 1 and 2 enable the remove and edit
	 * listeners in getView.
	 */
	private int mode;

	private String searchKey;

	private SwipeListView swipeListView;
	public CirGroupAdapter(Context context, SwipeListView swipeListView, ArrayList<CirGroupItem> items,
			View.OnClickListener editClickListener,
			View.OnClickListener avatarClickListener,
			View.OnClickListener removeClickListener, int mode) {
		groups = items;
		this.context = context;
		this.swipeListView=swipeListView;
		this.editClickListener = editClickListener;
		this.avatarClickListener = avatarClickListener;
		this.removeClickListener = removeClickListener;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	/**
	 * 设置搜索关键字
	 * 
	 * @param searchKey
	 */
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	/**
	 * 刷新圈子列表
	 * 
	 * @param groups
	 */
	public void setGroups(ArrayList<CirGroupItem> groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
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
		// Rows are inflated only when the list offers no recycled view, so the findViewById
		// lookups run once per row and later calls read the cached holder from the tag.
		CirGroupHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.cirgroupitem, null);
			holder = new CirGroupHolder();
			holder.logoImage = (ImageView) view.findViewById(R.id.circle_image);
			holder.titleText = (TextView) view.findViewById(R.id.circle_title);
			holder.permissionText = (TextView) view
					.findViewById(R.id.circle_permission);
			holder.memberCountText = (TextView) view
					.findViewById(R.id.circle_num);
			holder.removeButton = (Button) view.findViewById(R.id.remove);
			view.setTag(holder);
		} else {
			holder = (CirGroupHolder) view.getTag();
		}

		// pos must be below getCount(), so the list must not be changed in place without going
		// through setGroups.
		CirGroupItem item = groups.get(pos);
		
		String imgUrl = item.pic;
		// The logo URL and default_circle_logo are handed to the shared WquanImageLoader on every
		// bind, so a recycled row is always pointed at the current item's picture.
		WquanImageLoader.getInstance().displayUniversalImage(imgUrl,
				holder.logoImage, R.drawable.default_circle_logo, true, null);
		holder.titleText.setText(item.name);

		// Value 1 shows authority_public_logo, 4 shows authority_private_logo, and every other
		// value falls through to authority_conform_logo. Setting the icon in every branch clears
		// whatever a recycled row showed before.
		if (item.permission == 1)
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_public_logo, 0, 0, 0);
		else if (item.permission == 4)
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_private_logo, 0, 0, 0);
		else
			holder.permissionText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.authority_conform_logo, 0, 0, 0);

		// For example, member_count 12 is shown as "(12)".
		holder.memberCountText.setText("(" + item.member_count + ")");

		// Listeners get the CirGroupItem back from this tag, because getItem always returns null.
		holder.titleText.setTag(item);

		// The do_circle view is found through the title's parent, so the layout must keep it a
		// sibling of the title. Only in mode 1 or 2 does it get the edit listener and the editcir
		// icon. In every mode the code below then gives it a transparent background, the item's
		// circle_mark as blue text, and the tag 1.
		if (this.mode == 1 || this.mode == 2) {
			
			holder.removeButton.setOnClickListener(removeClickListener);
			((View) holder.titleText.getParent()).findViewById(R.id.do_circle)
					.setOnClickListener(editClickListener);
			
			((TextView) ((View) holder.titleText.getParent())
					.findViewById(R.id.do_circle))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.editcir, 0);
		}
		
		((View) holder.titleText.getParent())
				.findViewById(R.id.do_circle).setBackgroundColor(context
				.getResources().getColor(R.color.transparent));
		((TextView) ((View) holder.titleText.getParent())
				.findViewById(R.id.do_circle))
				.setText(item.circle_mark);
		((TextView) ((View) holder.titleText.getParent())
				.findViewById(R.id.do_circle)).setTextColor(context
				.getResources().getColor(R.color.blue));
		((View) holder.titleText.getParent())
				.findViewById(R.id.do_circle).setTag(1);

		// The logo gets the avatar listener in every mode, regardless of the mode check above.
		holder.logoImage.setOnClickListener(avatarClickListener);

		return view;
	}

	/**
	 * Filled once when a row is inflated and then reused through the row's tag.
	 */
	public final class CirGroupHolder {
		public ImageView logoImage;
		public TextView titleText;
		public TextView permissionText;
		public TextView memberCountText;
		public Button removeButton;
	}
}
