/*
 * Same grid of CircleDataItem cells as the plain grid adapter, but the cell layout is chosen by
 * style. Each cell shows more state: a permission icon, a member count and a vip marker next to
 * the name. The constructor computes the logo width once, and getView gives the logo and the
 * permission icon that width and half of it as their height. getView requests the picture on every
 * bind, and it sets each visibility and drawable in both branches so recycled cells never keep the
 * previous circle's state. The item and click listener go on the logo container.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

/**
 * 
 * 圈子列表
 *      
 */
public class CircleGridStyleAdapter extends BaseAdapter {

	private List<CircleDataItem> circles;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener itemClickListener;

	// 0 uses fc_griditem2, any other value fc_griditem3
	private   int style=0;
	private int itemHeight;
	private int textWidth;
	private int logoWidth;
	
	
	public CircleGridStyleAdapter(Context context, List<CircleDataItem> items,
			View.OnClickListener itemClickListener,int style) {
		this.style=style;
		circles = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.itemClickListener = itemClickListener;
		this.itemHeight= App.instance.getMinScreenSide()/6;
		
		
		TextView mTextView=new TextView(context);
		mTextView.setTextSize(12);
		mTextView.setText("唯圈基础课");
		
		this.textWidth= CommonUtils2.getViewWidth(mTextView);
		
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
		
		CircleGridStyleHolder holder;
		
		if (view == null) {
			
			// The layout is fixed per adapter because style is set only in the constructor, so
			// recycled cells always match the layout chosen here.
			view = inflater.inflate(style==0?R.layout.fc_griditem2:R.layout.fc_griditem3, null);
			holder = new CircleGridStyleHolder();
			holder.logoLayout=view.findViewById(R.id.rl_cir_logo);
			holder.logoImage = (mImageView) view.findViewById(R.id.cir_logo);
			holder.permissionIcon=view.findViewById(R.id.circle_permission_iv);
			holder.logoImage.setRoundPx(4);
			holder.logoImage.setPaint_color(0xff424242);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			
			holder.memberNumText=(TextView)  view.findViewById(R.id.member_num);
			
			view.setTag(holder);

			// Chained assignments give the logo and the permission icon the same size: for
			// example, a logoWidth of 216 px makes both 216 × 108 px.
			holder.logoImage.getLayoutParams().width=holder.permissionIcon.getLayoutParams().width
					=this.logoWidth;
			
			holder.logoImage.getLayoutParams().height=holder.permissionIcon.getLayoutParams().height
					= holder.logoImage.getLayoutParams().width/2;
			
		} else {
			holder = (CircleGridStyleHolder) view.getTag();
		}

		CircleDataItem item = circles.get(pos);

		String circle_pic = item.circle_pic;
		
		// Unlike the plain grid adapter, this one requests the image on every bind without
		// checking whether it is already loaded.
		WquanImageLoader.getInstance().displayImage(
				holder.logoImage, circle_pic,
				R.drawable.default_circle_logo, true, null);
	
		// Only circle_permission 2 or 3 shows the icon; GONE in every other case hides it again on
		// recycled cells.
		if(item.circle_permission==2||
				item.circle_permission==3)
		{
			holder.permissionIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.permissionIcon.setVisibility(View.GONE);
		}
		
		holder.nameText.setText(item.circle_name);
		// The member count is inserted into the people_count format string. INVISIBLE on a count
		// of zero keeps the text's space in the layout, so the cells stay aligned.
		holder.memberNumText.setText(String.format(context.getResources().getString(R.string.people_count),item.getMember_count()));
		holder.memberNumText.setVisibility(item.getMember_count()>0?View.VISIBLE:View.INVISIBLE);
		
		// auth 1 puts ic_vip left of the name; passing 0 otherwise clears an icon left over from a
		// recycled cell.
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(
				
				
				item.getAuth()==1?R.drawable.ic_vip:0,
				
				0, 0, 0);
		

		holder.logoLayout.setOnClickListener(itemClickListener);
		// The listener reads the CircleDataItem from this tag.
		holder.logoLayout.setTag(item);

		return view;
	}

	private static final class CircleGridStyleHolder {
		private View logoLayout;
		private mImageView logoImage;
		private View permissionIcon;
		private TextView nameText;
		
		private TextView memberNumText; 
	}
	
}
