package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * Circle list in which recommended circles (is_rec == 2) are counted separately so the row just
 * after them can show a section label.
 */
public class CircleListAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CircleDataItem> circles;
	private ListView listView;
	private View.OnClickListener moreListener,joinListener;
	private int recommendCount;
	private int normalCount;
	private String filterKey;

	public CircleListAdapter2(Context context, ListView listView, List<CircleDataItem> circles, View.OnClickListener moreListener, View.OnClickListener joinListener) {
		this.circles = circles;
		this.context = context;
		this.listView = listView;
		this.moreListener = moreListener;
		this.joinListener=joinListener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the two counts are kept; the temporary lists are thrown away. The count assumes
	 * recommended circles come first in the list.
	 */
	private void countRecommended(){
		ArrayList<CircleDataItem> recommendItems = new ArrayList<CircleDataItem>();
		ArrayList<CircleDataItem> normalItems = new ArrayList<CircleDataItem>();
		for (CircleDataItem cir:circles) {
			if (cir.is_rec==2)
				recommendItems.add(cir);
			else
				normalItems.add(cir);
		}
		recommendCount = recommendItems.size();
		normalCount = normalItems.size();
		recommendItems.clear();
		normalItems.clear();
	}



	public void setFilterKey(String filterKey){
		this.filterKey=filterKey;
	}

	public void setCircles(List<CircleDataItem> circles) {
		this.circles = circles;
		// An empty list keeps the earlier counts.
		if (circles.size()>0)
			countRecommended();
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circlelistitem, null);
			holder = new ViewHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.circle_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.circle_title);
			holder.authorityView = (TextView) convertView.findViewById(R.id.circle_authority);
			holder.numView = (TextView) convertView.findViewById(R.id.circle_num);
			holder.unreadView = (TextView) convertView
					.findViewById(R.id.unread_num);
			holder.setForView = (TextView) convertView
					.findViewById(R.id.circle_setfor);
			holder.authImageView = (ImageView) convertView.findViewById(R.id.circle_image_auth);
			holder.descLayout = (LinearLayout) convertView.findViewById(R.id.ll_desc);
			holder.recommendTag = (TextView) convertView.findViewById(R.id.identity_circle_recommend);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.coverView
					.getLayoutParams();
			// Cover width is a quarter of the shorter screen side at a 2:1 ratio, e.g. 1080 gives
			// 270x135. The context must be an Activity whose Application is App, or the cast
			// throws.
			params.width = ((App)((Activity)this.context).getApplication()).getMinScreenSide() / 4;
			params.height = params.width / 2;
			holder.coverView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String cover = circles.get(position).circle_pic;
		// Turns ".../a.jpg" into ".../mid_a.jpg"; a cover already holding mid_, and circle "1",
		// keep their path.
		if (cover != null && cover.length() > 0&&!cover.contains("mid_")
			&&!circles.get(position).circle_id.equals("1")) {
			cover = cover.substring(0, cover.lastIndexOf("/") + 1) + "mid_"
					+ cover.substring(cover.lastIndexOf("/") + 1);
		}
		if (null != holder) {
			if (recommendCount>position&&position!=0&&position!=1)
				holder.setForView.setVisibility(View.VISIBLE);
			else
				holder.setForView.setVisibility(View.GONE);

			// The label shows on the first row after the recommended block, and only when normal
			// circles follow it.
			if (recommendCount==position&&normalCount>0){
				holder.recommendTag.setVisibility(View.VISIBLE);
			}else
				holder.recommendTag.setVisibility(View.GONE);
			holder.titleView
					.setText(circles.get(position).circle_name != null ? circles
							.get(position).circle_name : "");

			holder.numView.setText(String.format(context.getResources().getString(R.string.cir_num), circles.get(position).member_count));
			holder.numView.setVisibility(View.VISIBLE);

			if (circles.get(position).auth == 1) {
				holder.authImageView.setVisibility(View.VISIBLE);
			} else {
				holder.authImageView.setVisibility(View.GONE);
			}

			if (circles.get(position).circle_permission == 1)
			{
				holder.authorityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_public_logo, 0, 0, 0);
				holder.authorityView.setText("");
			}
			else if (circles.get(position).circle_permission == 4)
			{
				holder.authorityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_private_logo, 0, 0, 0);
				holder.authorityView.setText("");
			}
			else
			{
				holder.authorityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_conform_logo, 0, 0, 0);
				holder.authorityView.setText("");
			}

			// This block runs after the earlier visibility check and decides setForView's
			// visibility again, so the earlier check has no effect.
			if (moreListener != null) {
				holder.setForView.setOnClickListener(moreListener);
				holder.setForView.setTag(circles.get(position));
				if (circles.get(position).circle_id.equals("1")||circles.get(position).is_rec==1||position==1) {
					holder.setForView.setVisibility(View.GONE);
				} else {
						holder.setForView.setVisibility(View.VISIBLE);
				}

				int unreadCount = circles.get(position).unread_new_count;
				String num;
				// The badge is capped at "99+" and hidden at 0 or below.
				if (unreadCount > 99) {
					num = "99+";
				} else {
					num = String.valueOf(unreadCount);
				}
				if (unreadCount > 0) {
					holder.unreadView.setText(num);
					holder.unreadView.setVisibility(View.VISIBLE);
				} else
					holder.unreadView.setVisibility(View.GONE);

			}
			else
			{
				holder.unreadView.setVisibility(View.GONE);
				holder.setForView.setVisibility(View.GONE);
			}
			holder.unreadView.setTag(circles.get(position));
		}

		holder.titleView.setTag(circles.get(position).circle_id);

		// The loader is skipped when the row already shows this cover, which avoids a flicker when
		// a row is bound again.
		if (!ImageViewUtils.isSameImage(holder.coverView, cover)) {
			WquanImageLoader.getInstance().displayUniversalImage(cover, holder.coverView, R.drawable.default_circle_logo,false,null);
		}
		
		holder.coverView.setTag(cover);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView coverView;
		public TextView titleView,recommendTag;
		
		public TextView authorityView;
		public TextView numView;
		public TextView unreadView;
		public TextView setForView;
		public ImageView authImageView;
		public LinearLayout descLayout;
	}

	
}
