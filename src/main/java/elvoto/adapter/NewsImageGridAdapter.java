/*
 * Feeds a list view with rows of one post's pictures, at most four pictures per row and at most
 * three rows, and picks the row shapes from the total number of pictures. getCount turns that
 * total into a row count. getView, called once per row, sizes and fills up to four image cells,
 * hides the unused ones and loads each picture through WquanImageLoader. Each cell stores its
 * picture's index in the whole list, and the row stores the whole list on its itemtag view. The
 * shared click listener reads both back to open LookLargeImageActivity at the tapped picture. Cell
 * sizes are computed once in the constructor from the screen side and the type argument.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.LookLargeImageActivity;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.mImageView;

public class NewsImageGridAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, to read dimension resources and to start the picture viewer from the
	 * click listener.
	 */
	private Context context;
	/**
	 * The full picture list of one post. setData replaces it; getView, getCount and
	 * getFirstImageUrl read it, and the click listener reads it again through the itemtag view's
	 * tag.
	 */
	private List<NewsPicData> newsPics;
	private LayoutInflater inflater;
	/**
	 * Read only in the constructor, where it receives the touch listener.
	 */
	private MAXListview listView;
	private int unusedCount = 0;
	/**
	 * Usable row width in pixels, fixed in the constructor. The single-picture case sizes against
	 * it directly, and the three cell sides below are derived from it.
	 */
	private int contentWidth = 0;
	/**
	 * Square cell side for rows of two pictures; threeImageSize and fourImageSize do the same for
	 * rows of three and four.
	 */
	private int twoImageSize = 0;
	private int threeImageSize = 0;
	private int fourImageSize = 0;


	/**
	 * Right margin set on every visible cell, including the last one in a row, so neighbouring
	 * cells do not touch unless this comes out as 0.
	 */
	private int imageSpacing = 0;
	/**
	 * The context must be an Activity whose Application object is an App, otherwise the casts
	 * below throw ClassCastException. The type argument only changes how much is taken off the
	 * screen side when computing contentWidth.
	 */
	public NewsImageGridAdapter(Context context, MAXListview listView,
			List<NewsPicData> pics,int type) {
		newsPics = pics;
		this.context = context;
		this.listView = listView;
		// The listener goes on the hosting list, not on this adapter's rows, so it applies to
		// every touch on that list and replaces any touch listener set on it before.
		this.listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and up return false so the list handles them as usual and taps can still
				// reach the cells. Move returns true, so the list's own onTouchEvent does not get
				// move events that pass through this listener. Any other action also returns
				// false.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}

				return false;
			}
		});
		// Kept for getView, which inflates R.layout.newsimageitem once per new row view.
		inflater = LayoutInflater.from(context);
		// Type 1 subtracts five quarters of review_head_size from App.getMinScreenSide(), and any
		// other type subtracts two quarters. The multiplication runs before the integer division,
		// so the result is (5 * size) / 4. With a side of 1080 and a size of 120, type 1 gives
		// 1080 - 150 = 930 and other types give 1080 - 60 = 1020.
		if(type==1)
		{
			contentWidth = ((App) ((Activity) context).getApplication())
					.getMinScreenSide()
					- (5 * (context.getResources().getDimensionPixelSize(
							R.dimen.review_head_size)) / 4);
		}else {
			contentWidth = ((App) ((Activity) context).getApplication())
					.getMinScreenSide()
					- (2* (context.getResources().getDimensionPixelSize(
					R.dimen.review_head_size)) / 4);
		}
		// One twentieth of button_margin_size, truncated toward zero. A margin size of 40 gives 2,
		// and any size under 20 gives 0, which leaves no gap between cells.
		imageSpacing = (int) (context.getResources()
				.getDimensionPixelSize(R.dimen.button_margin_size)) / 20;
		// 得到一个格子的大小
		twoImageSize = (contentWidth - 1) / 2;
		// Each side takes one less than its cell count off contentWidth before the integer
		// division. With contentWidth 930 this gives twoImageSize 929 / 2 = 464, threeImageSize
		// 928 / 3 = 309 and fourImageSize 927 / 4 = 231.
		threeImageSize = (contentWidth - 2) / 3;
		fourImageSize= (contentWidth - 3) / 4;

	}

	/**
	 * First layer of the cross-fade in fadeInBitmap. It is static, so one drawable object is
	 * shared by every adapter instance.
	 */
	private static final ColorDrawable placeholderDrawable = new ColorDrawable(
			android.R.color.transparent);

	/**
	 * Wraps the placeholder and the bitmap in a TransitionDrawable, installs it on the view, and
	 * fades from the first layer to the second over 500 ms. Whatever drawable the view held before
	 * is replaced.
	 */
	private void fadeInBitmap(ImageView view, Bitmap bitmap) {
		final TransitionDrawable transition = new TransitionDrawable(
				new Drawable[] {
						placeholderDrawable,
						new BitmapDrawable(view.getResources(), bitmap) });
		view.setImageDrawable(transition);
		transition.startTransition(500);
	}
	/**
	 * Holds the four cells of one inflated row, so a recycled row skips findViewById. getView
	 * stores it as the row view's tag and reads it back from there.
	 */
	private static final class ImageHolder {
		public mImageView imageView1;
		public mImageView imageView2;
		public mImageView imageView3;
		public mImageView imageView4;
	}

	/**
	 * Returns the url of picture 0, or an empty string when the list has no entries.
	 */
	public String getFirstImageUrl() {
		if (newsPics.size() > 0) {
			return newsPics.get(0).url;
		} else {
			return "";
		}
	}

	/**
	 * Stores the given list reference without copying it. With isNotify false, visible rows keep
	 * their old content until notifyDataSetChanged is called or the list lays out again.
	 */
	public void setData(List<NewsPicData> pics, boolean isNotify) {
		newsPics = pics;
		if (isNotify)
			notifyDataSetChanged();
	}

	/**
	 * Returns the same list instance the adapter reads, so changes made through it show up in rows
	 * built after the next refresh.
	 */
	public List<NewsPicData> getData() {
		return newsPics;
	}

	@Override
	public int getCount() {
		// Maps the picture total to a row count: 1 to 4 pictures give 1 row, 5 to 8 give 2, and 9
		// to 12 give 3. A null list, an empty list or more than twelve pictures give 0 rows, and
		// the list then shows nothing. For example, 7 pictures give 2 rows.
		int count = 0;
		if (newsPics != null
				&& (newsPics.size() == 1 || newsPics.size() == 2
						|| newsPics.size() == 3 || newsPics.size() == 4)) {
			count = 1;
		} else if (newsPics != null
				&& (newsPics.size() == 5 || newsPics.size() == 6
						|| newsPics.size() == 7 || newsPics.size() == 8)) {
			count = 2;
		} else if (newsPics != null
				&& (newsPics.size() == 9 || newsPics.size() == 10
						|| newsPics.size() == 11 || newsPics.size() == 12)) {
			count = 3;
		} else {
			count = 0;
		}
		return count;
	}

	/**
	 * The argument is a row position but is used as a picture index. For row 1 this returns the
	 * second picture, not the first picture of that row. getView does not call this method.
	 */
	@Override
	public Object getItem(int position) {
		return newsPics.get(position);
	}

	/**
	 * The row position itself serves as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One instance is shared by all cells of all rows. It finds the picture list through the view
	 * tree rather than this adapter's field, so it gets the list that was stored on the tapped
	 * row.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Climbs two parents from the tapped cell, then looks up R.id.itemtag below that view.
			// This relies on every cell sitting two levels under a view that contains itemtag in
			// newsimageitem, and on getView having set that tag. The unchecked cast expects the
			// tag to be a List<NewsPicData>.
			List<NewsPicData>datas=(List<NewsPicData>)((View)v.getParent().getParent()).findViewById(R.id.itemtag).getTag();

			// Builds the URLs in list order, so a cell's idTag is also its index in this list.
			ArrayList<String> imagepaths = new ArrayList<String>();
			for(NewsPicData data:datas)
			{
				imagepaths.add(data.url);
			}

			// The index into the full list that getView stored with setIdTag. The viewer opens at
			// this picture, not at the first one.
			int position=((mImageView)v).getIdTag();
			//触发打开大图事件
			Intent intent = new Intent(context, LookLargeImageActivity.class);
			// begin_show_id carries the start index, imagepath carries the ArrayList of URLs, and
			// model is always sent as 2.
			intent.putExtra("begin_show_id", position);
			intent.putExtra("imagepath", imagepaths);
			intent.putExtra("model", 2);

			// The constructor requires the context to be an Activity, so starting the viewer here
			// needs no new-task flag.
			context.startActivity(intent);

		}
	};

	/**
	 * Builds one row. Which cells show, their sizes and which pictures they hold depend on
	 * newsPics.size() and on the row position, as traced in each case below.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageHolder imageHolder;
		// Standard view recycling. Because the layout is inflated with a null parent, the layout
		// parameters on the root of newsimageitem are not applied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newsimageitem, null);
			imageHolder = new ImageHolder();
			imageHolder.imageView1 = (mImageView) convertView
					.findViewById(R.id.image1);
			imageHolder.imageView2 = (mImageView) convertView
					.findViewById(R.id.image2);
			imageHolder.imageView3 = (mImageView) convertView
					.findViewById(R.id.image3);
			imageHolder.imageView4 = (mImageView) convertView
					.findViewById(R.id.image4);
			// Stored so later calls with this row as convertView can skip the findViewById
			// lookups.
			convertView.setTag(imageHolder);
		} else {
			imageHolder = (ImageHolder) convertView.getTag();
		}

		// A recycled row may still have cells set to GONE by a different row shape, for example a
		// two-picture row reused for a four-picture row. All four cells are made visible first,
		// and each case then hides only what it does not use.
		imageHolder.imageView1.setVisibility(View.VISIBLE);
		imageHolder.imageView2.setVisibility(View.VISIBLE);
		imageHolder.imageView3.setVisibility(View.VISIBLE);
		imageHolder.imageView4.setVisibility(View.VISIBLE);

		// The same listener instance is set again on every bind. Cells hidden later in this call
		// keep it, but they cannot be tapped while GONE.
		imageHolder.imageView1.setOnClickListener(imageClickListener);
		imageHolder.imageView2.setOnClickListener(imageClickListener);
		imageHolder.imageView3.setOnClickListener(imageClickListener);
		imageHolder.imageView4.setOnClickListener(imageClickListener);


		// The switch is on the total number of pictures, not on the row. Each case fixes the shape
		// of every row, and position then selects the row. Totals outside 1 to 12 fall to default,
		// which leaves four visible cells with their old content. getCount returns 0 for those
		// totals, so the list does not ask for such rows.
		switch (newsPics.size()) {
		// A single picture is sized from its thumbnail. With contentWidth 600, a 400x200 thumb is
		// wider than 150, and its height 200 is not over 300, so it gets 600x200. A 400x900 thumb
		// gets 600x300, because its height is capped at contentWidth / 2.
		case 1: {
			// 缩放图片
			if(newsPics.get(position).thumb_width>contentWidth/4)
			{
				if(newsPics.get(position).thumb_height>contentWidth/2)
				{
					imageHolder.imageView1.setLayoutParams(new LinearLayout.LayoutParams(contentWidth,contentWidth/2));
				}else {
					imageHolder.imageView1.setLayoutParams(new LinearLayout.LayoutParams(contentWidth,newsPics.get(position).thumb_height));
				}

			}else {
				// Narrow thumbs start at half their thumbnail size and may be replaced on the next
				// line.
				imageHolder.imageView1.setLayoutParams(new LinearLayout.LayoutParams(newsPics.get(position).thumb_width/2,newsPics.get(position).thumb_height/2));
				// Height divided by width uses integer division. A 100x300 thumb gives 3, which is
				// under 5, so the cell becomes contentWidth by contentWidth / 2 (600x300). A
				// 100x800 thumb gives 8 and keeps 50x400. A width of 0 skips the division and
				// keeps the halved size.
				if(newsPics.get(position).thumb_width!=0&&(newsPics.get(position).thumb_height/newsPics.get(position).thumb_width)<5)
					imageHolder.imageView1.setLayoutParams(new LinearLayout.LayoutParams(contentWidth,contentWidth/2));
			}

			// Only the first cell is used for a single picture.
			imageHolder.imageView2.setVisibility(View.GONE);
			imageHolder.imageView3.setVisibility(View.GONE);
			imageHolder.imageView4.setVisibility(View.GONE);

			// Position is always 0 here because getCount returns 1 for one picture. The cell gets
			// the picture object as its tag and index 0 for the click listener.
			imageHolder.imageView1.setTag(newsPics.get(position));
			imageHolder.imageView1.setIdTag(position);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView1, newsPics.get(position).url,
					R.drawable.no_image_bg, true);
		}

		break;
		// Two pictures make one row. Position 0 puts pictures 0 and 1 in the first two cells at
		// twoImageSize.
		case 2: {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					twoImageSize, twoImageSize);
			// One params object is shared by all cells of the row, so they get the same size and
			// the same right margin.
			lp.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp);
			imageHolder.imageView2.setLayoutParams(lp);

			imageHolder.imageView3.setVisibility(View.GONE);
			imageHolder.imageView4.setVisibility(View.GONE);

			imageHolder.imageView1.setTag(newsPics.get(position));
			// Both cells get their own picture and index, so tapping the second cell opens the
			// viewer at index 1.
			imageHolder.imageView2.setTag(newsPics.get(position + 1));
			imageHolder.imageView1.setIdTag(position);
			imageHolder.imageView2.setIdTag(position + 1);

			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView1, newsPics.get(position).url,
					R.drawable.no_image_bg, true);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView2, newsPics.get(position + 1).url,
					R.drawable.no_image_bg, true);

		}

		break;
		// Three pictures make one row of three cells at threeImageSize, holding pictures 0, 1 and
		// 2.
		case 3: {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					threeImageSize, threeImageSize);
			lp.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp);
			imageHolder.imageView2.setLayoutParams(lp);
			imageHolder.imageView3.setLayoutParams(lp);

			imageHolder.imageView4.setVisibility(View.GONE);

			imageHolder.imageView1.setTag(newsPics.get(position));
			imageHolder.imageView2.setTag(newsPics.get(position + 1));
			imageHolder.imageView3.setTag(newsPics.get(position + 2));

			imageHolder.imageView1.setIdTag(position);
			imageHolder.imageView2.setIdTag(position + 1);
			imageHolder.imageView3.setIdTag(position + 2);

			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView1, newsPics.get(position).url,
					R.drawable.no_image_bg, true);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView2, newsPics.get(position + 1).url,
					R.drawable.no_image_bg, true);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView3, newsPics.get(position + 2).url,
					R.drawable.no_image_bg, true);

		}

		break;
		// Four pictures make one row of four cells at fourImageSize, holding pictures 0 to 3. No
		// cell is hidden.
		case 4: {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					fourImageSize, fourImageSize);
			lp.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp);
			imageHolder.imageView2.setLayoutParams(lp);
			imageHolder.imageView3.setLayoutParams(lp);
			imageHolder.imageView4.setLayoutParams(lp);

			imageHolder.imageView1.setTag(newsPics.get(position));
			imageHolder.imageView2.setTag(newsPics.get(position + 1));
			imageHolder.imageView3.setTag(newsPics.get(position + 2));
			imageHolder.imageView4.setTag(newsPics.get(position + 3));

			imageHolder.imageView1.setIdTag(position);
			imageHolder.imageView2.setIdTag(position + 1);
			imageHolder.imageView3.setIdTag(position + 2);
			imageHolder.imageView4.setIdTag(position + 3);

			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView1, newsPics.get(position).url,
					R.drawable.no_image_bg, true);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView2, newsPics.get(position + 1).url,
					R.drawable.no_image_bg, true);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView3, newsPics.get(position + 2).url,
					R.drawable.no_image_bg, true);
			WquanImageLoader.getInstance().loadGlideImage(
					imageHolder.imageView4, newsPics.get(position + 3).url,
					R.drawable.no_image_bg, true);
		}
			break;
		// Five pictures make a row of two and then a row of three. Row 0 shows pictures 0 and 1 at
		// twoImageSize.
		case 5:
			if (position == 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						twoImageSize, twoImageSize);
				lp.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp);
				imageHolder.imageView2.setLayoutParams(lp);

				imageHolder.imageView3.setVisibility(View.GONE);
				imageHolder.imageView4.setVisibility(View.GONE);


				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
			} else {
				// Row 1 offsets its cells by one, because two pictures precede it: position 1 plus
				// 1, 2 and 3 gives pictures 2, 3 and 4.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						threeImageSize, threeImageSize);
				lp.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp);
				imageHolder.imageView2.setLayoutParams(lp);
				imageHolder.imageView3.setLayoutParams(lp);

				imageHolder.imageView4.setVisibility(View.GONE);


				imageHolder.imageView1.setTag(newsPics.get(position + 1));
				imageHolder.imageView2.setTag(newsPics.get(position + 2));
				imageHolder.imageView3.setTag(newsPics.get(position + 3));

				imageHolder.imageView1.setIdTag(position + 1);
				imageHolder.imageView2.setIdTag(position + 2);
				imageHolder.imageView3.setIdTag(position + 3);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);

				break;
			}

			break;
		// Six pictures make two rows of three. The size and the hidden fourth cell are the same
		// for both rows, so they are set before the branch.
		case 6:
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					threeImageSize, threeImageSize);
			lp.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp);
			imageHolder.imageView2.setLayoutParams(lp);
			imageHolder.imageView3.setLayoutParams(lp);

			imageHolder.imageView4.setVisibility(View.GONE);

			if (position == 0) {
				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
			} else {

				// Three pictures precede row 1, so offsets 2 to 4 from position 1 give pictures 3,
				// 4 and 5.
				imageHolder.imageView1.setTag(newsPics.get(position + 2));
				imageHolder.imageView2.setTag(newsPics.get(position + 3));
				imageHolder.imageView3.setTag(newsPics.get(position + 4));

				imageHolder.imageView1.setIdTag(position + 2);
				imageHolder.imageView2.setIdTag(position + 3);
				imageHolder.imageView3.setIdTag(position + 4);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
			}

			break;

		// Seven pictures make a row of three at threeImageSize and then a row of four at
		// fourImageSize.
		case 7:
			if (position == 0) {
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						threeImageSize, threeImageSize);
				lp1.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp1);
				imageHolder.imageView2.setLayoutParams(lp1);
				imageHolder.imageView3.setLayoutParams(lp1);

				imageHolder.imageView4.setVisibility(View.GONE);

				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
			} else {

				// Row 1 switches to four cells at the smaller side, and the fourth cell, made
				// visible at the top of getView, stays visible.
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						fourImageSize, fourImageSize);
				lp1.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp1);
				imageHolder.imageView2.setLayoutParams(lp1);
				imageHolder.imageView3.setLayoutParams(lp1);
				imageHolder.imageView4.setLayoutParams(lp1);

				// Offsets 2 to 5 from position 1 give pictures 3 to 6, the last four of the seven.
				imageHolder.imageView1.setTag(newsPics.get(position + 2));
				imageHolder.imageView2.setTag(newsPics.get(position + 3));
				imageHolder.imageView3.setTag(newsPics.get(position + 4));
				imageHolder.imageView4.setTag(newsPics.get(position + 5));

				imageHolder.imageView1.setIdTag(position + 2);
				imageHolder.imageView2.setIdTag(position + 3);
				imageHolder.imageView3.setIdTag(position + 4);
				imageHolder.imageView4.setIdTag(position + 5);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
			}

			break;
		// Eight pictures make two rows of four, so one fourImageSize params object is set before
		// the branch.
		case 8:
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					fourImageSize, fourImageSize);
			lp2.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp2);
			imageHolder.imageView2.setLayoutParams(lp2);
			imageHolder.imageView3.setLayoutParams(lp2);
			imageHolder.imageView4.setLayoutParams(lp2);

			if (position == 0) {
				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));
				imageHolder.imageView4.setTag(newsPics.get(position + 3));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);
				imageHolder.imageView4.setIdTag(position + 3);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
			} else {

				// Four pictures precede row 1, so offsets 3 to 6 from position 1 give pictures 4
				// to 7.
				imageHolder.imageView1.setTag(newsPics.get(position + 3));
				imageHolder.imageView2.setTag(newsPics.get(position + 4));
				imageHolder.imageView3.setTag(newsPics.get(position + 5));
				imageHolder.imageView4.setTag(newsPics.get(position + 6));

				imageHolder.imageView1.setIdTag(position + 3);
				imageHolder.imageView2.setIdTag(position + 4);
				imageHolder.imageView3.setIdTag(position + 5);
				imageHolder.imageView4.setIdTag(position + 6);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 6).url,
						R.drawable.no_image_bg, true);

			}

			break;

		// Nine pictures make three rows of three. A cell's first index is the count of pictures in
		// earlier rows, written here as position plus an offset.
		case 9:
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
					threeImageSize, threeImageSize);
			lp3.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp3);
			imageHolder.imageView2.setLayoutParams(lp3);
			imageHolder.imageView3.setLayoutParams(lp3);

			imageHolder.imageView4.setVisibility(View.GONE);

			if (position == 0) {
				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
			} else if (position == 1) {
				// Row 1 follows three pictures, so offsets 2 to 4 give pictures 3 to 5.
				imageHolder.imageView1.setTag(newsPics.get(position + 2));
				imageHolder.imageView2.setTag(newsPics.get(position + 3));
				imageHolder.imageView3.setTag(newsPics.get(position + 4));

				imageHolder.imageView1.setIdTag(position + 2);
				imageHolder.imageView2.setIdTag(position + 3);
				imageHolder.imageView3.setIdTag(position + 4);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
			} else {
				// Row 2 follows six pictures, so offsets 4 to 6 from position 2 give pictures 6 to
				// 8.
				imageHolder.imageView1.setTag(newsPics.get(position + 4));
				imageHolder.imageView2.setTag(newsPics.get(position + 5));
				imageHolder.imageView3.setTag(newsPics.get(position + 6));

				imageHolder.imageView1.setIdTag(position + 4);
				imageHolder.imageView2.setIdTag(position + 5);
				imageHolder.imageView3.setIdTag(position + 6);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 6).url,
						R.drawable.no_image_bg, true);
			}

			break;
		// Ten pictures make rows of three, four and three, so each branch sets its own cell size.
		case 10:
			if (position == 0) {

				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
						threeImageSize, threeImageSize);
				lp4.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp4);
				imageHolder.imageView2.setLayoutParams(lp4);
				imageHolder.imageView3.setLayoutParams(lp4);

				imageHolder.imageView4.setVisibility(View.GONE);

				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
			} else if (position == 1) {
				// Row 1 holds four pictures at fourImageSize. Offsets 2 to 5 from position 1 give
				// pictures 3 to 6.
				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
						fourImageSize, fourImageSize);
				lp4.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp4);
				imageHolder.imageView2.setLayoutParams(lp4);
				imageHolder.imageView3.setLayoutParams(lp4);
				imageHolder.imageView4.setLayoutParams(lp4);

				imageHolder.imageView1.setTag(newsPics.get(position + 2));
				imageHolder.imageView2.setTag(newsPics.get(position + 3));
				imageHolder.imageView3.setTag(newsPics.get(position + 4));
				imageHolder.imageView4.setTag(newsPics.get(position + 5));

				imageHolder.imageView1.setIdTag(position + 2);
				imageHolder.imageView2.setIdTag(position + 3);
				imageHolder.imageView3.setIdTag(position + 4);
				imageHolder.imageView4.setIdTag(position + 5);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
			} else {
				// Row 2 goes back to three cells and hides the fourth again. Seven pictures
				// precede it, so offsets 5 to 7 from position 2 give pictures 7, 8 and 9.
				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
						threeImageSize, threeImageSize);
				lp4.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp4);
				imageHolder.imageView2.setLayoutParams(lp4);
				imageHolder.imageView3.setLayoutParams(lp4);

				imageHolder.imageView4.setVisibility(View.GONE);

				imageHolder.imageView1.setTag(newsPics.get(position + 5));
				imageHolder.imageView2.setTag(newsPics.get(position + 6));
				imageHolder.imageView3.setTag(newsPics.get(position + 7));

				imageHolder.imageView1.setIdTag(position + 5);
				imageHolder.imageView2.setIdTag(position + 6);
				imageHolder.imageView3.setIdTag(position + 7);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 6).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 7).url,
						R.drawable.no_image_bg, true);
			}

			break;
		// Eleven pictures make rows of four, three and four. Row 0 holds pictures 0 to 3 at
		// fourImageSize.
		case 11:
			if (position == 0) {

				LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
						fourImageSize, fourImageSize);
				lp5.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp5);
				imageHolder.imageView2.setLayoutParams(lp5);
				imageHolder.imageView3.setLayoutParams(lp5);
				imageHolder.imageView4.setLayoutParams(lp5);

				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));
				imageHolder.imageView4.setTag(newsPics.get(position + 3));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);
				imageHolder.imageView4.setIdTag(position + 3);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
			} else if (position == 1) {

				// Row 1 holds three cells and hides the fourth. Offsets 3 to 5 from position 1
				// give pictures 4, 5 and 6.
				LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
						threeImageSize, threeImageSize);
				lp5.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp5);
				imageHolder.imageView2.setLayoutParams(lp5);
				imageHolder.imageView3.setLayoutParams(lp5);

				imageHolder.imageView4.setVisibility(View.GONE);

				imageHolder.imageView1.setTag(newsPics.get(position + 3));
				imageHolder.imageView2.setTag(newsPics.get(position + 4));
				imageHolder.imageView3.setTag(newsPics.get(position + 5));

				imageHolder.imageView1.setIdTag(position + 3);
				imageHolder.imageView2.setIdTag(position + 4);
				imageHolder.imageView3.setIdTag(position + 5);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
			} else {
				// Row 2 returns to four cells. Seven pictures precede it, so offsets 5 to 8 from
				// position 2 give pictures 7 to 10.
				LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
						fourImageSize, fourImageSize);
				lp5.setMargins(0, 0, imageSpacing, 0);
				imageHolder.imageView1.setLayoutParams(lp5);
				imageHolder.imageView2.setLayoutParams(lp5);
				imageHolder.imageView3.setLayoutParams(lp5);
				imageHolder.imageView4.setLayoutParams(lp5);

				imageHolder.imageView1.setTag(newsPics.get(position + 5));
				imageHolder.imageView2.setTag(newsPics.get(position + 6));
				imageHolder.imageView3.setTag(newsPics.get(position + 7));
				imageHolder.imageView4.setTag(newsPics.get(position + 8));

				imageHolder.imageView1.setIdTag(position + 5);
				imageHolder.imageView2.setIdTag(position + 6);
				imageHolder.imageView3.setIdTag(position + 7);
				imageHolder.imageView4.setIdTag(position + 8);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 6).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 7).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 8).url,
						R.drawable.no_image_bg, true);
			}

			break;
		// Twelve pictures make three rows of four, so the shared fourImageSize params are set once
		// before the branch.
		case 12:
			LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
					fourImageSize, fourImageSize);
			lp6.setMargins(0, 0, imageSpacing, 0);
			imageHolder.imageView1.setLayoutParams(lp6);
			imageHolder.imageView2.setLayoutParams(lp6);
			imageHolder.imageView3.setLayoutParams(lp6);
			imageHolder.imageView4.setLayoutParams(lp6);

			if (position == 0) {
				imageHolder.imageView1.setTag(newsPics.get(position));
				imageHolder.imageView2.setTag(newsPics.get(position + 1));
				imageHolder.imageView3.setTag(newsPics.get(position + 2));
				imageHolder.imageView4.setTag(newsPics.get(position + 3));

				imageHolder.imageView1.setIdTag(position);
				imageHolder.imageView2.setIdTag(position + 1);
				imageHolder.imageView3.setIdTag(position + 2);
				imageHolder.imageView4.setIdTag(position + 3);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1, newsPics.get(position).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 1).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 2).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);

			} else if (position == 1) {
				// Row 1 follows four pictures, so offsets 3 to 6 from position 1 give pictures 4
				// to 7.
				imageHolder.imageView1.setTag(newsPics.get(position + 3));
				imageHolder.imageView2.setTag(newsPics.get(position + 4));
				imageHolder.imageView3.setTag(newsPics.get(position + 5));
				imageHolder.imageView4.setTag(newsPics.get(position + 6));

				imageHolder.imageView1.setIdTag(position + 3);
				imageHolder.imageView2.setIdTag(position + 4);
				imageHolder.imageView3.setIdTag(position + 5);
				imageHolder.imageView4.setIdTag(position + 6);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 3).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 4).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 5).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 6).url,
						R.drawable.no_image_bg, true);
			} else {
				// Row 2 follows eight pictures, so offsets 6 to 9 from position 2 give pictures 8
				// to 11, the last index of a twelve-picture list.
				imageHolder.imageView1.setTag(newsPics.get(position + 6));
				imageHolder.imageView2.setTag(newsPics.get(position + 7));
				imageHolder.imageView3.setTag(newsPics.get(position + 8));
				imageHolder.imageView4.setTag(newsPics.get(position + 9));

				imageHolder.imageView1.setIdTag(position + 6);
				imageHolder.imageView2.setIdTag(position + 7);
				imageHolder.imageView3.setIdTag(position + 8);
				imageHolder.imageView4.setIdTag(position + 9);

				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView1,
						newsPics.get(position + 6).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView2,
						newsPics.get(position + 7).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView3,
						newsPics.get(position + 8).url,
						R.drawable.no_image_bg, true);
				WquanImageLoader.getInstance().loadGlideImage(
						imageHolder.imageView4,
						newsPics.get(position + 9).url,
						R.drawable.no_image_bg, true);

			}

			break;
		// Reached only for totals getCount maps to 0 rows. Nothing is sized or loaded, and the
		// cells keep whatever a recycled row held.
		default:
			break;
		}

		// Set on every bind because a recycled row may still carry another post's list or one
		// replaced by setData. The click listener reads the list back from this tag.
		convertView.findViewById(R.id.itemtag).setTag(newsPics);
		// The row view is returned whether it was inflated here or recycled.
		return convertView;
	}

}
