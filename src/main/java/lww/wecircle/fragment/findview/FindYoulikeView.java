/*
 * Shows circles in a grid with a fixed first cell. setData stores the list and refreshes
 * CircleAdapter, which reports one more cell than the list holds. Position 0 is drawn from
 * item_find_youlike2, and each later position shows the circle at position - 1. Tapping any cell
 * after the first opens that circle through ImageViewUtils.openCircle; a tap on the first cell
 * does nothing.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.mImageView;

public class FindYoulikeView extends BaseFindView {

	@BindView(R.id.gridview)
	GridView gridview;

	private CircleAdapter adapter;
	/**
	 * Stays null until setData is first called, and until then the adapter reports 0 cells.
	 */
	private List<Circle> circles;
	private View rootView;

	public FindYoulikeView(Context context) {
		super(context);
	}

	public FindYoulikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindYoulikeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView() {
		rootView = View.inflate(context, R.layout.view_find_youlike, this);
		ButterKnife.bind(rootView);
		adapter = new CircleAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header item, circles start at 1
				if (position != 0) {
					// The index is shifted past the first cell; for example, a tap on position 3
					// opens circles.get(2).
					Circle circle = circles.get(position - 1);
                    ImageViewUtils.openCircle(activity, circle);
				}
			}
		});
	}

	@Override
	public void setData(List data) {
		// The list is kept by reference, not copied. notifyDataSetChanged makes the grid query
		// getCount and getView again.
		circles = data;
		adapter.notifyDataSetChanged();
	}

	class CircleAdapter extends BaseAdapter implements ListAdapter {

		private mImageView logoView;
		private TextView nameView;
		private TextView countView;

		@Override
		public int getCount() {
			// One extra slot holds the fixed first cell, so 5 circles give 6 cells. A null list
			// gives none, so even the first cell appears only once data is set.
			return circles != null ? circles.size() + 1 : 0;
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
			View view;

			// Position 0 uses its own layout, where only the logo is resized and no circle data is
			// read.
			if (position == 0) {
				view = View.inflate(activity, R.layout.item_find_youlike2, null);
				logoView = (mImageView) view.findViewById(R.id.cir_logo);

				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
				// The width is half the shorter screen side minus 15 dp, and the height is that
				// width / 1.9, truncated. For example, a 1080 px side with 15 dp = 45 px gives 540
				// - 45 = 495 px wide and 260 px tall.
				lp2.width = ((App) activity.getApplication()).getMinScreenSide() / 2 - CommonUtils2.dpToPx(activity, 15.0);
				lp2.height = (int) (lp2.width / 1.9);
				logoView.setLayoutParams(lp2);
			} else {
				view = View.inflate(activity, R.layout.item_find_youlike, null);
				Circle circle = circles.get(position - 1);

				logoView = (mImageView) view.findViewById(R.id.cir_logo);
				nameView = (TextView) view.findViewById(R.id.name);
				countView = (TextView) view.findViewById(R.id.circle_count);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
				lp.width = ((App) activity.getApplication()).getMinScreenSide() / 2 - CommonUtils2.dpToPx(activity, 15.0);
				lp.height = (int) (lp.width / 1.9);
				logoView.setLayoutParams(lp);

				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
				// The name is limited to half the logo width; for example, a 495 px logo gives 247
				// px.
				lp1.width = (int) (lp.width / 2.0);
				nameView.setLayoutParams(lp1);

				WquanImageLoader.getInstance().loadGlideImage(logoView, circle.circle_pic, R.drawable.default_circle_logo, true);
				nameView.setText(circle.circle_name);
				setPeopleCount(countView, circle.member_count);
				// The count text is still set when there are 0 members, but the view becomes
				// INVISIBLE, which unlike GONE keeps its space in the cell.
				countView.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			return view;
		}
	}
}
