/*
 * Lists photo albums, each as a square cover taken from the album's first photo, plus its name and
 * photo count. getView reuses rows through an AlbumHolder kept in the row tag and loads the cover
 * through the shared image loader.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PhotoAibumEntity;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

public class PhotoAlbumAdapter extends BaseAdapter {
	private List<PhotoAibumEntity> albums;
	private Context context;
	/**
	 * Holds the row most recently bound; getView reassigns it on every call.
	 */
	private AlbumHolder holder ;
	/**
	 * Counts getView calls, going up by one each time a row is bound.
	 */
	int renderCount =0;
	
	public PhotoAlbumAdapter(List<PhotoAibumEntity> albums, Context context) {
		super();
		this.albums = albums;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return albums==null? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 if(convertView==null){//初始化view
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.photoalbum_item,null);
		
			holder = new AlbumHolder();
			holder.cover= (ImageView) convertView.findViewById(R.id.photoalbum_item_image);
			LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) holder.cover.getLayoutParams();
			// Two columns fit the shorter screen side after eight spacings: with 1080 px and a
			// converted spacing of 10, the cover is (1080 - 80) / 2 = 500 px square. The context
			// must be an Activity whose Application is App.
			pm.width = (((App)((Activity)context).getApplication()).getMinScreenSide()-CommonUtils2.dpToPx(context,context.getResources().getDimension(R.dimen.gridview_itemSpace))*8)/2;
			pm.height = pm.width;
			holder.cover.setLayoutParams(pm);
			holder.title = (TextView) convertView.findViewById(R.id.photoalbum_item_name);
			convertView.setTag(holder);
		}else{
		   holder = (AlbumHolder) convertView.getTag();
		}
		// Each album must hold at least one photo, since the first one supplies the cover.
		final String path = albums.get(position).getBitList().get(0).getPath();
		WquanImageLoader.getInstance().loadGlideImage(holder.cover, path, R.drawable.im_msg_image,true);
		
	 
		// An example title is "Camera ( 42 )", kept to one line and cut with an ellipsis when too
		// long.
		holder.title.setText(albums.get(position).getName()+" ( "+albums.get(position).getCount()+" )");
		holder.title.setSingleLine(true);
		holder.title.setEllipsize(TextUtils.TruncateAt.END);
		renderCount++;
		
		return convertView;
	}
	
	static class AlbumHolder{
		ImageView cover;
		TextView title;
	}
}
