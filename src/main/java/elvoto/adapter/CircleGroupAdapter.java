/*
 * Binds a list of circle groups to the rows of a swipe list, showing each group's cover image,
 * name, permission icon, member count and a status label. The host passes in the list and the
 * image and remove click listeners, and setCircles swaps the data and triggers a redraw. getView
 * reuses row views through a holder kept in the row tag. The mode given at construction decides
 * whether the remove button is wired up.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CirGroupItem;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class CircleGroupAdapter  extends BaseAdapter {
	private Context context;
	private SwipeListView listView;
	private ArrayList<CirGroupItem> circles;
	private LayoutInflater inflater;
	private View.OnClickListener imageClickListener;
	private View.OnClickListener removeListener;
	/**
	 * Width in pixels of each cover image, fixed once at construction so that three images and
	 * three margins fit across the shorter screen side.
	 */
	private int itemImageSize;
	private int mode;
	private String keyword;

	public CircleGroupAdapter(Context context,
							SwipeListView listView, ArrayList<CirGroupItem> circles,
							View.OnClickListener imageClickListener, View.OnClickListener removeListener, int mode){
		this.circles=circles;
		this.context=context;
		this.listView=listView;
		this.imageClickListener=imageClickListener;
		this.removeListener=removeListener;
		inflater = LayoutInflater.from(context);
		this.mode=mode;
		// The context must be an Activity whose Application is App, or the casts throw. Example: a
		// 1080 px short side and a 12 px margin give (1080 - 36) / 3 = 348 px.
		itemImageSize=(((App)((Activity)context).getApplication()).getMinScreenSide()-context.getResources().getDimensionPixelSize(R.dimen.image_item_margin)*3)/3;
	}


	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setCircles(ArrayList<CirGroupItem> circles) {
		this.circles = circles;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circles==null?0:circles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Caches a row's child views so recycled rows skip findViewById; it is stored as the row's
	 * tag.
	 */
	public final class CircleHolder
	{
		public ImageView circleImage;
		public TextView titleView;
		public TextView permissionView;
		public TextView numView;
		public Button removeButton;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cirgroupitem, null);
			holder = new CircleHolder();
			holder.circleImage=(ImageView)convertView.findViewById(R.id.circle_image);
			holder.titleView=(TextView) convertView.findViewById(R.id.circle_title);
			holder.permissionView=(TextView) convertView.findViewById(R.id.circle_permission);
			holder.numView=(TextView) convertView.findViewById(R.id.circle_num);
			holder.removeButton=(Button) convertView.findViewById(R.id.remove);
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.circleImage.getLayoutParams();
			lp.width=itemImageSize;
			// Covers are twice as wide as they are high, so a 348 px width gives a 174 px height.
			lp.height=lp.width/2;
			holder.circleImage.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (CircleHolder)convertView.getTag();
		}
		CirGroupItem item=circles.get(position);
		String imageUrl=item.pic;
		// A cached bitmap is applied directly when there is one; only a miss starts a load, with
		// the default logo as placeholder.
		if(!ImageViewUtils.setCachedImage(holder.circleImage, imageUrl))
		WquanImageLoader.getInstance().displayUniversalImage(imageUrl, holder.circleImage, R.drawable.default_circle_logo,true,null);
		// The URL on the image and the item on the title let the click listeners find which row
		// and image were touched.
		holder.circleImage.setTag(imageUrl);
		holder.titleView.setText(item.name);
		// Permission 1 shows the public icon, 4 the private one and any other value the confirm
		// icon; every branch sets an icon, so a recycled row never keeps the previous one.
		if(item.permission==1)
		{
			holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_public_logo, 0, 0, 0);
		}
		else if(item.permission==4)
		{
			holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_private_logo, 0, 0, 0);
		}
		else
		{
			holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_conform_logo, 0, 0, 0);
		}
		holder.numView.setText("("+item.member_count+")");
		holder.titleView.setTag(item);
		
		// Only mode 1 gets a working remove button; other modes clear the listener so a recycled
		// row can't fire a stale one.
		if(mode==1){
		holder.removeButton.setOnClickListener(removeListener);
		((TextView)(((View)(holder.titleView.getParent())).findViewById(R.id.do_circle))).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
		else{
		holder.removeButton.setOnClickListener(null);
		}
		((View)(holder.titleView.getParent())).findViewById(R.id.do_circle).setBackgroundColor(context.getResources().getColor(R.color.transparent));
		
		// Status 2 shows the waiting-for-confirmation text and any other status clears the label,
		// so recycled rows carry no old text.
		if(item.status ==2)
			((TextView)(((View)(holder.titleView.getParent())).findViewById(R.id.do_circle))).setText(context.getResources().getString(R.string.waiting_cinfirm));
		else
			((TextView)(((View)(holder.titleView.getParent())).findViewById(R.id.do_circle))).setText("");
		
		((TextView)(((View)(holder.titleView.getParent())).findViewById(R.id.do_circle))).setTextColor(context.getResources().getColor(R.color.blue));
		((View)(holder.titleView.getParent())).findViewById(R.id.do_circle).setTag(1);
		holder.circleImage.setOnClickListener(imageClickListener);
		return convertView;
	}		
}
