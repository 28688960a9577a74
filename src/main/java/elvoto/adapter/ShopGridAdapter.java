/*
 * Shows up to four shop covers as square grid cells. Tapping a cover opens a ShopDialog with the
 * shop's name, image, description, commission and link. Confirming the link starts mWebview with
 * the shop url and model 3, then dismisses the dialog. All cells share one click listener, which
 * finds its shop through the ShopData that getView stores as the tapped image's tag.
 */
package elvoto.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.activity.mWebview;
import lww.wecircle.datamodel.ShopData;
import lww.wecircle.utils.ShopDialog;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyGridView;
import lww.wecircle.view.RoundImageView;

public class ShopGridAdapter extends BaseAdapter {

	/**
	 * The tapped view's tag must be a ShopData for the cast to work, and getView sets it on every
	 * bind.
	 */
	View.OnClickListener shopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final ShopData shop = (ShopData) v.getTag();
			ShopDialog.Builder builder = new ShopDialog.Builder(context);
			builder.setName(shop.getName());
			builder.setImageUrl(shop.shop_cover);
			builder.setDescription(shop.shop_desc);
			builder.setCommission(shop.employee);
			builder.setLink(shop.shop_url, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent wap = new Intent(context,mWebview.class);
					wap.putExtra("url", shop.shop_url);
					wap.putExtra("model", 3);
					context.startActivity(wap);
					// The dialog is dismissed only after the web page activity has been started.
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	};
	private ArrayList<ShopData> shops;
	private Context context;
	private MyGridView gridView;
	private LayoutInflater inflater;


	public ShopGridAdapter(Context context,MyGridView gridView,ArrayList<ShopData> shops) {
		this.shops = shops;
		this.context = context;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(context);
	}

	public void setShops(ArrayList<ShopData> shops) {
		this.shops = shops;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(shops == null){
			return 0;
		}else if(shops.size() > 4){
			// The grid is capped at four cells, e.g. seven shops show only the first four.
			return 4;
		}
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_item, null);
			holder = new ShopViewHolder();
			holder.imageView = (RoundImageView) convertView.findViewById(R.id.shop_iv);
			// The image must sit in a RelativeLayout. The cell is a square of the grid's column
			// width, fixed when it is inflated.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			lp.width  = gridView.getGidColumnWidth();
			lp.height = lp.width;
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}
		if(holder != null){
			ShopData dayShop = shops.get(position);
			// The tag is reset on every bind so that a recycled cell opens the shop now bound to
			// it, not the shop bound to it before.
			holder.imageView.setTag(dayShop);
			holder.imageView.setOnClickListener(shopClickListener);
			WquanImageLoader.getInstance().displayUniversalImage(dayShop.shop_cover, holder.imageView, R.drawable.user60_60,false,null);
		}
		return convertView;
	}
	private class ShopViewHolder{
		public RoundImageView imageView;
	}
}
