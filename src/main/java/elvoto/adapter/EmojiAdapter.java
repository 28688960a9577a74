/*
 * Feeds a grid of ChatEmoji cells from the item_face layout. The number of cells is fixed from the
 * list size at construction. An optional cell width and height are applied only when both are
 * non-zero at the time a cell is inflated. getView shows each emoji in one of three ways: the
 * delete icon, a blank cell for an emoji with no character, or the emoji image with the emoji
 * stored as the image's tag.
 */
package elvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.datamodel.ChatEmoji;

public class EmojiAdapter extends BaseAdapter {
	private int emojiCount = 0;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private LayoutInflater inflater;

	public EmojiAdapter(Context context, List<ChatEmoji> emojis) {
		this.inflater = LayoutInflater.from(context);
		this.emojis = emojis;
		// The count is captured once, so later changes to the list are not reflected in getCount.
		this.emojiCount = emojis.size();
	}

	private List<ChatEmoji> emojis;

	class EmojiHolder {
		public ImageView faceImage;
	}

	/**
	 * Must be called together with setItemWidth before the grid inflates cells, because the size
	 * is applied only at inflation.
	 */
	public void setItemHeight(int height) {
		this.itemHeight = height;
	}

	public void setItemWidth(int width) {
		this.itemWidth = width;
	}

	@Override
	public int getCount() {
		return emojiCount;
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEmoji emoji = emojis.get(position);
		EmojiHolder holder;
		if (convertView == null) {
			holder = new EmojiHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			holder.faceImage = (ImageView) convertView
					.findViewById(R.id.item_iv_face);
			// With either value still 0, the cell keeps the layout's own size.
			if(itemWidth != 0 && itemHeight != 0) 
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			convertView.setTag(holder);
		} else {
			holder = (EmojiHolder) convertView.getTag();
		}

		// The delete key is recognised by its drawable id. It is shown without a background and
		// without a tag.
		if (emoji.getId() == R.drawable.face_del_icon) {
			convertView.setBackgroundDrawable(null);
			holder.faceImage.setImageResource(emoji.getId());
		} else if (TextUtils.isEmpty(emoji.getCharacter())) {
			convertView.setBackgroundDrawable(null);
			// An emoji with an empty character becomes a blank cell, clearing the image a recycled
			// cell might still hold.
			holder.faceImage.setImageDrawable(null);
		} else {
			// The tag lets a click handler read the chosen ChatEmoji from the image view.
			holder.faceImage.setTag(emoji);
			holder.faceImage.setImageResource(emoji.getId());
		}

		return convertView;
	}
}
