/*
 * Shows plaza circles as rows with logo, name, member count, description and a join button, and
 * routes taps through IntentRouter. A tap on the row content or the join button reaches onClick.
 * onClick locks further clicks for one second with a delayed Handler message that clears
 * isClickLocked, then passes the view's tag to requestJoinOrEnter. Whole rows are disabled, so
 * only those child views react.
 */
package elvoto.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

public class PlazaCircleAdapter extends BaseAdapter implements View.OnClickListener {
	private String peopleCountFormat;
	private List<CircleDataItem> circles;
	private LayoutInflater inflater;
	private Context context;
	private static final int UNLOCK_MESSAGE = 100;
	private static final int JOIN_REQUEST_CODE = 101;
	private boolean isClickLocked;
	private int itemWidth;

	/**
	 * Created without a Looper argument, so it binds to the creating thread's Looper; the adapter
	 * must be built on a thread that has one, normally the main thread.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 解锁点击
			switch (msg.what) {
				case UNLOCK_MESSAGE:
					isClickLocked = false;
					break;
				default:
					break;
			}
		}
	};
	public PlazaCircleAdapter(Context context, List<CircleDataItem> circles) {
		this.context = context;
		this.circles = circles;
		this.inflater = LayoutInflater.from(this.context);
		peopleCountFormat = this.context.getString(R.string.people_count);
		// Each logo spans a third of the shorter screen side after three dem12 gaps: 1080px with
		// 36px gaps gives (1080 - 108) / 3 = 324px wide, and getView makes it 162px high.
		itemWidth = (App.instance.getMinScreenSide() - this.context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
	}

	private void requestJoinOrEnter(Object tag) {
		// Accepts CircleDataItem and FindCircleData tags with the same fields; any other tag, or
		// null, is ignored.
		if (tag != null && (tag instanceof CircleDataItem || tag instanceof FindCircleData)) {
			String circle_id;
			String root_circle_id;
			String circle_name;
			int is_in_circle;
			int circle_permission;
			if (tag instanceof CircleDataItem) {
				CircleDataItem circleDataItem = (CircleDataItem) tag;
				root_circle_id = circleDataItem.root_circle_id;
				is_in_circle = circleDataItem.is_in_circle;
				circle_id = circleDataItem.circle_id;
				circle_name = circleDataItem.circle_name;
				circle_permission = circleDataItem.circle_permission;
			} else {
				FindCircleData findCircleData = (FindCircleData) tag;
				root_circle_id = findCircleData.root_circle_id;
				is_in_circle = findCircleData.is_in_circle;
				circle_id = findCircleData.circle_id;
				circle_name = findCircleData.circle_name;
				circle_permission = findCircleData.circle_permission;
			}

			// Non-members of circles whose permission is not 1 go to the circle-data route,
			// started for a result with JOIN_REQUEST_CODE. Members, or anyone when permission is
			// 1, go to the circle-news route, with a missing root id sent as "0".
			if (is_in_circle != 1
					&& circle_permission != 1) {
				new IntentRouter(context).toCircleData(circle_id).startForResult(JOIN_REQUEST_CODE);
			} else {
				new IntentRouter(context).toCircleNews(circle_id, circle_name, root_circle_id == null ? "0" : root_circle_id, 2).start();
			}
		}
	}

	public void setItems(List<CircleDataItem> circleDatas) {
		circles = circleDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// circles must be non-null here.
		return circles.size();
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

		SearchResultAdapter.CircleItemHolder holder;
		// A view is reused only when it carries a holder; otherwise a fresh row is inflated and
		// its holder built.
		if (convertView != null && convertView.getTag() != null) {
			holder = (SearchResultAdapter.CircleItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_plaza_circle, null);
			holder = new SearchResultAdapter.CircleItemHolder();
			convertView.setTag(holder);
			
			holder.picView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_pic);
			holder.permissionView = convertView.findViewById(R.id.circle_permission_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_name);
			holder.countView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_usercount);
			holder.descView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_des);
			holder.joinView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_join);
			holder.contentView = convertView.findViewById(R.id.item_plaza_circle_content);
			holder.distanceView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_distance);
			
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.picView.getLayoutParams();
			View parentView = (View) holder.picView.getParent();
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) parentView.getLayoutParams();
			// The logo and its parent share one size, with the height half the width.
			layoutParams.width = layoutParams2.width = itemWidth;
			layoutParams.height = layoutParams2.height = layoutParams.width / 2;
		}
		CircleDataItem item = circles.get(position);
		holder.distanceView.setVisibility(View.GONE);
		// Permission values 2 and 3 show the permission icon; other values hide it.
		if(item.circle_permission==2||item.circle_permission==3){
			holder.permissionView.setVisibility(View.VISIBLE);
		}else{
			holder.permissionView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.distance)) {
			holder.distanceView.setText(item.distance);
		}

		if(!ImageViewUtils.isShowingImage(holder.picView, item.circle_pic)){
			WquanImageLoader.getInstance().displayUniversalImage(item.circle_pic, holder.picView, R.drawable.default_circle_logo, true, null);
		}
		holder.picView.setTag(item.circle_pic);
		holder.nameView.setText(item.circle_name);
		holder.descView.setText(item.circle_description);
		holder.countView.setText(String.format(peopleCountFormat, item.member_count));
		// INVISIBLE rather than GONE keeps the count's space when there are no members.
		holder.countView.setVisibility(item.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
		// Members see the joined icon and a join button with no listener; others get the item as
		// tag and this adapter as listener. Recycled rows need both branches to drop or restore
		// these.
		if (item.is_in_circle == 1) {
			holder.joinView.setImageResource(R.drawable.ic_join_cir_done);
			((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_have_jion);
			holder.joinView.setOnClickListener(null);
		} else {
			holder.joinView.setImageResource(R.drawable.ic_join_cir);
			((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_join);
			holder.joinView.setTag(item);
			holder.joinView.setOnClickListener(this);
		}
		// auth 1 puts the ic_vip drawable left of the name; other values clear it so recycled rows
		// lose it.
		if(item.auth ==1  ){
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_vip),null, null, null);
		} else {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// The content area always carries the item, so a tap can route it whether or not the user
		// is a member.
		holder.contentView.setTag(item);
		holder.contentView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {

		// Rows themselves are not selectable; only the child views wired above handle taps.
		return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.rl_cir_logo:
		case R.id.item_plaza_circle_content:
		case R.id.item_plaza_circle_iv_join:
			// A second tap within 1000 ms is dropped, so a double tap opens only one screen.
			if (!isClickLocked) {
				isClickLocked = true;
				clickHandler.sendEmptyMessageDelayed(UNLOCK_MESSAGE, 1000);
				requestJoinOrEnter(view.getTag());
			}
			break;
		default:
			break;
		}

	}

}
