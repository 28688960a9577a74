/*
 * Shows photos in a square-celled RecyclerView grid in one of two modes. With a null photos list
 * it shows every image of the album with its selection mark visible; with a list it shows only
 * those photos and hides the mark. Each view holder sizes its cell once when created, bindPhoto
 * loads images through Glide, and an OnItemActionListener set through setListener receives taps
 * and long presses along with the data behind the cell.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PhotoAibumEntity;
import lww.wecircle.datamodel.PhotoItem;
import lww.wecircle.view.PhotoGridItem;

public class PhotoGridAdapter extends RecyclerView.Adapter{
	
	private Context context;
	private PhotoAibumEntity album;
	private OnItemActionListener listener;
	private List<PhotoItem> photos;
	/**
	 * One third of the shorter screen side, for example 360 px on a 1080 px side, used as both
	 * width and height.
	 */
	private  int itemWidth=0;
	
	public  interface OnItemActionListener{

	    void onItemClick(View v, int position, Object data); // 单击事件
	    void onItemLongClick(View v, int position, Object data); //长按事件
	}
	
	
	public PhotoGridAdapter(Context context,PhotoAibumEntity album,List<PhotoItem> photos) {
		this.context=context;
		this.album=album;
		this.photos=photos;
		itemWidth=App.getInstance().getMinScreenSide()/3;
	}
	
	   @Override
	    public int getItemCount() {
		  // The album supplies the count only when no photo list was given, and in that mode album
		  // must be non-null.
		  return photos==null? album.getBitList().size():photos.size();
	   }
	  
	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
	    	 
			return createHolder(viewGroup,i);
	    }

	   
		    @Override
		    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i) 
		    {
		    	 
		    	bindPhoto((PhotoViewHolder)viewHolder, i);
		    }
		    
		    public void bindPhoto(final PhotoViewHolder holder,final int i) 
		    {
		    	
		    	// The selection mark's visibility is set in both branches so that recycled cells
		    	// always match the current mode.
		    	if(photos==null)
		    	{
		    		   com.bumptech.glide.Glide.with(context).load(album.getBitList().get(i).getPath()).centerCrop().placeholder(R.drawable.no_image_bg2)
					    	.crossFade().into(holder.gridItem.getImageView());
		    		   boolean isSelected=album.getBitList().get(i).isSelect();
		    		   holder.gridItem.setChecked(isSelected);
		    		   holder.gridItem.getmSelect().setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		holder.gridItem.getmSelect().setVisibility(View.GONE);
		    		  com.bumptech.glide.Glide.with(context).load(photos.get(i).getPath()).centerCrop().placeholder(R.drawable.no_image_bg2)
					    	.crossFade().into(holder.gridItem.getImageView());
		    	}
		 
		    	// Handlers are attached while binding, so setListener must be called before cells
		    	// are bound for them to respond.
		    	if(listener!=null)
		    	{
		    		   holder.itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							   // The position is read at click time rather than taken from the
							   // bound index, so it stays correct if items shift after binding.
							   int position = holder.getLayoutPosition();
							   if(photos==null)
							   {
								   listener.onItemClick(v, position, album.getBitList().get(position));  
							   }
							   else if(photos!=null)
							   {
								   listener.onItemClick(v, position, photos.get(position)); 
							   }
						}
					});
		    		   holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							
							  int position = holder.getLayoutPosition();
							   if(photos==null)
								   listener.onItemLongClick(holder.itemView, position, album.getBitList().get(position));
							   else if(photos!=null)
								   listener.onItemLongClick(holder.itemView, position, photos.get(position));
							    // Returning false leaves the long press unhandled, so lifting the
							    // finger can also fire the click listener.
							    return false;
						}
					});
		    	}
		    }
		
		 public void setListener(OnItemActionListener listener) {
			 this.listener = listener;
		 }

		  public PhotoViewHolder createHolder(ViewGroup parent,int type)
		    {
		           // Inflating against the parent without attaching gives the row
		           // RecyclerView.LayoutParams, which the holder's constructor casts to.
		           return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.selphotoitem,parent,false));
		    }
		  
		  public final class PhotoViewHolder extends  RecyclerView.ViewHolder
		  {
			PhotoGridItem gridItem;
		    
		    public PhotoViewHolder(View v) {
		      super(v);
		      gridItem=(PhotoGridItem) v.findViewById(R.id.photoitem);
		      RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)gridItem.getLayoutParams();
		      lp.width=lp.height=itemWidth;
		      // The view holding the grid item, which the cast requires to be the row root, is
		      // made square too, so each cell matches itemWidth.
		      RecyclerView.LayoutParams lp2=(RecyclerView.LayoutParams)((View)gridItem.getParent()).getLayoutParams();
		      lp2.width=lp2.height=itemWidth;
		    }
		  }
		  
		  
}
