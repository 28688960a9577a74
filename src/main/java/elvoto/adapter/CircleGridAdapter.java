/*
 * Shows CircleDataItem entries as grid cells built from fc_griditem. The constructor computes the
 * cell height, the name width and the logo width once, from the shorter screen side and a measured
 * sample label. getView applies those sizes only to newly inflated cells and loads a circle
 * picture only when the logo is not already showing that URL. The item is stored on the logo
 * container together with the shared click listener, so the listener reads the item from the view
 * tag.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

public class CircleGridAdapter extends BaseAdapter {

	private List<CircleDataItem> circles;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener itemClickListener;
	private int itemHeight;
	private int textWidth;
	private int logoWidth;

	public CircleGridAdapter(Context context, List<CircleDataItem> items,
							 View.OnClickListener itemClickListener) {
		circles = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.itemClickListener = itemClickListener;
		// One sixth of the shorter screen side; for example, 720 px gives a cell height of 120 px.
		this.itemHeight= App.instance.getMinScreenSide()/6;

		// measure a sample label to size the name column
		TextView mTextView=new TextView(context);
		mTextView.setTextSize(12);
		mTextView.setText("唯圈基础课");

		// Every name column gets this same measured width, whatever the length of the actual name.
		this.textWidth= CommonUtils2.getViewWidth(mTextView);

		// Three logos share the shorter side after three dem12 gaps are removed; for example, with
		// 720 px and dem12 = 24 px, (720 − 72) / 3 = 216 px.
		this.logoWidth=(App.instance.getMinScreenSide()
				-context.getResources().getDimensionPixelSize(R.dimen.dem12)*3)/3;


	}

	public void setCircles(List<CircleDataItem> items) {
		circles = items;
		this.notifyDataSetChanged();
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
	public View getView(int pos, View view, ViewGroup parent) {
		
		CircleGridHolder holder;
		
		if (view == null) {
			
			view = inflater.inflate(R.layout.fc_griditem, null);
			// AbsListView.LayoutParams is used because the cell's parent is the grid; only newly
			// inflated cells get the fixed height.
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					this.itemHeight));
			holder = new CircleGridHolder();
			holder.logoLayout=view.findViewById(R.id.rl_cir_logo);
			holder.logoImage = (mImageView) view.findViewById(R.id.cir_logo);
			holder.logoImage.setRoundPx(4);
			holder.logoImage.setPaint_color(0xff424242);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);

			// These widths are set only at inflation, and recycled cells keep them because every
			// cell uses the same values.
			holder.nameText.getLayoutParams().width=this.textWidth;

			holder.logoImage.getLayoutParams().width=this.logoWidth;

		} else {
			holder = (CircleGridHolder) view.getTag();
		}

		CircleDataItem item = circles.get(pos);

		String circle_pic = item.circle_pic;
		// The load is skipped when ImageViewUtils reports this URL as already shown; the tag set
		// just below records the URL the view now represents.
		if (!ImageViewUtils.isImageLoaded(holder.logoImage, circle_pic)) {
			WquanImageLoader.getInstance().displayUniversalImage(
					circle_pic, holder.logoImage,
					R.drawable.default_circle_logo, true, null);
		}
		
		holder.logoImage.setTag(circle_pic);
		holder.nameText.setText(item.circle_name);

		holder.logoLayout.setOnClickListener(itemClickListener);
		// The click listener finds the tapped circle through this tag, since getItem returns null.
		holder.logoLayout.setTag(item);
		
		return view;
	}

	private static final class CircleGridHolder {
		private View logoLayout;
		private mImageView logoImage;
		private TextView nameText;
	}

}
