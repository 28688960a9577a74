/*
 * Binds short news items to square grid cells that show either the item's first picture or a
 * shortened text, never both. Each cell's size is taken from the grid's column width when the cell
 * is inflated. setNews replaces the data and redraws.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.SimpleNewsItem;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyGridView;

public class NewsGridAdapter extends BaseAdapter {

	private Context context;
	private List<SimpleNewsItem> news;
	private LayoutInflater inflater;
	private MyGridView gridView;

	public NewsGridAdapter(Context context,MyGridView gridView,List<SimpleNewsItem> news) {
		this.news = news;
		this.context = context;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(context);
	}

	public void setNews(List<SimpleNewsItem> news) {
		this.news = news;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every position, so callers cannot look up a cell's news
		// item through the adapter.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewsGridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frienddymn_griditem, null);
			holder = new NewsGridViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.dymn_image);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			// Both the image and the text must sit in a RelativeLayout. Each is sized to a square
			// of the column width, so picture cells and text cells match. The size is read only on
			// inflation, so recycled cells keep it.
			RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			lp.width  = gridView.getGidColumnWidth();
			lp.height = lp.width;
			lp  = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
			lp.width  = gridView.getGidColumnWidth();
			lp.height = lp.width;
			convertView.setTag(holder);
		} else {
			holder = (NewsGridViewHolder) convertView.getTag();
		}

		// A value of 1 selects the picture, and any other value shows text. Both branches set both
		// visibilities because a recycled cell may have shown the other kind.
		if (news.get(position).getNew_pic() == 1)
		{
			String url = news.get(position).getFirst_pic().getUrl();
			WquanImageLoader.getInstance().displayUniversalImage(url, holder.imageView, R.drawable.no_image_bg,true,null);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
		}
		else
		{
			// In the picture branch the old text is not cleared, only hidden.
			holder.contentView.setText(TextFormatter.getInstance().format(context,news.get(position).getContent_short(),2));
			holder.imageView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the image and text views that are sized on inflation.
	 */
	private class NewsGridViewHolder{
		public ImageView imageView;
		public TextView contentView;
	}
}
