/*
 * Shows at most 20 circle entries as fixed-width cards in a RecyclerView, each with a rounded logo
 * and a name, and opens the tapped circle through IntentRouter. The constructor computes one card
 * width from the shorter screen side, and the view holder sizes the logo, the name and the card
 * root from it. setCircles must be called before any bind: getItemCount reports zero until then,
 * and bindCircle and getCircle read the list directly.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleGroupIdentity;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

public class CircleGridAdapter4 extends RecyclerView.Adapter{
	private List<CircleGroupIdentity.ChildInfo> circles;
	private Context context;
	private int logoWidth;
	public CircleGridAdapter4(Context context) {
		this.context = context;
		// The shorter screen side, less 16dp of padding on each side, split into three equal
		// columns; e.g. a 1080px side at 3x density gives (1080 - 2*48) / 3 = 328px.
		logoWidth=(App.instance.getMinScreenSide()-CommonUtils2.dpToPx(context,16.0)*2)/3;
	}
	@Override
	public int getItemCount(){
		// Caps the visible count at 20, so a longer list shows only its first 20 entries.
		return circles==null?0:(circles.size()<20)?circles.size():20;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The view type is ignored; every row uses the same layout and holder class.
		return createHolder(viewGroup,i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// createHolder only builds CircleViewHolder, so this cast matches every holder the adapter
		// creates.
		bindCircle((CircleViewHolder)viewHolder,i);
	}

	public void setCircles(ArrayList<CircleGroupIdentity.ChildInfo> data)
	{
		// The list is kept as given, not copied, and the whole grid is redrawn.
		circles=data;
		notifyDataSetChanged();
	}


	public void bindCircle(CircleViewHolder viewHolder,int i) {
		// Held final so the click listener below captures this row's item; the listener is
		// replaced on each bind, so a recycled view opens the circle it currently shows.
		final CircleGroupIdentity.ChildInfo circle=circles.get(i);
		WquanImageLoader.getInstance().displayImage(viewHolder.logo,circle.circle_pic, R.drawable.default_circle_logo,true,null);
		viewHolder.name.setText(circle.circle_name);
		viewHolder.name.setTextColor(Color.parseColor("#8092a0"));
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new IntentRouter(context).routeCircle(circle.is_in_circle,circle.circle_permission,circle.circle_id,circle.circle_name,"0",2);
			}
		});
	}

	public CircleViewHolder createHolder(final ViewGroup parent,int node) {
		return new CircleViewHolder(LayoutInflater.from(context).inflate(R.layout.newsciritem,parent,false));
	}
	public  final class CircleViewHolder extends RecyclerView.ViewHolder{
		private mImageView logo;
		private TextView name;
		public CircleViewHolder(View itemView) {
			super(itemView);
			logo=(mImageView) itemView.findViewById(R.id.cir_logo);
			logo.setRoundPx(4.0f);
			logo.setPaint_color(-12434878);
			name= (TextView) itemView.findViewById(R.id.name);
			// The name takes 0.618 of the card width, e.g. 328px gives 202px.
			name.getLayoutParams().width=(int)(logoWidth*0.618f);
			//高宽比
			FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) logo.getLayoutParams();
			// The logo is 8dp narrower than the card and 1.8 times as wide as it is tall; e.g. 328
			// - 24 = 304px wide and 168px high.
			layoutParams.width=logoWidth-CommonUtils2.dpToPx(context,8.0);
			layoutParams.height=(int)(layoutParams.width/1.8);
			// Depends on the logo sitting three levels below the row root, whose params are
			// RecyclerView.LayoutParams; changing the nesting in newsciritem breaks this cast.
			RecyclerView.LayoutParams layoutParams2=(RecyclerView.LayoutParams)((View)logo.getParent().getParent().getParent()).getLayoutParams();
			layoutParams2.width=logoWidth;
		}
	}

	public CircleGroupIdentity.ChildInfo getCircle(int id){
		// Returns null instead of throwing for an index outside the list.
		return (id>=0&&id<circles.size())?circles.get(id):null;
	}
}
