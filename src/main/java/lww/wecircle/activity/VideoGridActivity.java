/*
 * Video picker grid. loadVideos reads every external video from MediaStore, sorted by display
 * name, into videoList. The adapter shows a camera cell at position 0 followed by the videos, so a
 * video's list index is its position minus 1. Tapping the camera opens RecorderVideoActivity with
 * request code 100, and onActivityResult returns the recorded file. Tapping a video returns it
 * unless it is over 10 MiB. Either way the result reuses the launching intent with "path" and
 * "dur" extras. Thumbnails come from an ImageLoader whose cell size is computed on the grid's
 * first usable layout.
 */
package lww.wecircle.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TextFormater;
import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.circlechat.RecyclingImageView;
import lww.wecircle.circlechat.VideoItem;
import lww.wecircle.circlechat.imageloader.ImageLoader;
import lww.wecircle.circlechat.imageloader.ImageLoaderOptions;
import lww.wecircle.circlechat.imageloader.VersionUtil;
import lww.wecircle.utils.ImageViewUtils;

public class VideoGridActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Assigned by ButterKnife.bind in onCreate through VideoGridActivity_ViewBinding.
	 */
	@BindView(R.id.gridView)
	GridView gridView;
	private int thumbnailSize;
	private ArrayList<VideoItem> videoList;
	private int thumbnailSpacing;
	private VideoAdapter videoAdapter;
	private ImageLoader thumbnailLoader;

	private void loadVideos() {
		ContentResolver cr = getContentResolver();
		// A null projection returns all columns; rows are ordered by DISPLAY_NAME.
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Video.Media.DISPLAY_NAME);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int versionId =
						cursor.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String title =
						cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

				String path =
						cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				int dur =
						cursor.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				// Clamps the size to int range, so a 3,000,000,000-byte file is stored as
				// 2,147,483,647 instead of wrapping negative.
				int size =
						(int) Math.min(cursor.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)), Integer.MAX_VALUE);
				VideoItem vi = new VideoItem();
				vi.id = versionId;
				vi.title = title;
				vi.filePath = path;
				vi.duration = dur;
				vi.size = size;
				videoList.add(vi);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// The recorder's result carries the new video's content Uri under "uri".
				Uri uri = data.getParcelableExtra("uri");
				String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				String path = null;
				int dur = 0;
				// If the query returns no row, the result carries a null path and a duration of 0.
				if (cursor.moveToFirst()) {
					path =
							cursor.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					dur =
							cursor.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				}
				if (cursor != null)
					cursor.close();
				// getIntent().putExtra adds to and returns the launching intent, so the caller
				// gets its own extras back plus path and dur.
				setResult(RESULT_OK, getIntent().putExtra("path", path).putExtra("dur", dur));
				finish();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videogrid);
		ButterKnife.bind(this);
		// The list must exist before loadVideos adds to it and before the adapter counts it.
		videoList = new ArrayList<VideoItem>();
		thumbnailSize =
				getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		thumbnailSpacing =
				getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		setTitleText(getString(R.string.select_video));
		setTitleLeftText(getString(R.string.goback), R.drawable.title_back, true, this);

		loadVideos();

		videoAdapter = new VideoAdapter(this);
		new ImageLoaderOptions.ImageLoaderOptionsBuilder().setMemCacheSizePercent(0.25f);
		thumbnailLoader = new ImageLoader(this, thumbnailSize);
		thumbnailLoader.setLoadingImage(R.drawable.em_empty_photo);
		gridView.setAdapter(videoAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Loading is paused during a fling only on versions before Honeycomb; every other
				// scroll state resumes it.
				if (scrollState == SCROLL_STATE_FLING) {
					if (!VersionUtil.hasHoneycomb()) {
						thumbnailLoader.setPauseWork(true);
					}
				} else {
					thumbnailLoader.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {


			}
		});
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						// The sizing below runs only when the returned name contains this class's
						// simple name.
						String topActivityName = ImageViewUtils.getTopActivityName(VideoGridActivity.this.getApplicationContext());
                        if (topActivityName.contains(VideoGridActivity.this.getClass().getSimpleName())){
                            final int columnWidth;
                            // columnWidth holds the column count. For example, width 1080,
                            // thumbnail 200 and spacing 10 give 1080 / 210 = 5 columns, and each
                            // item is 1080 / 5 - 10 = 206 pixels.
                            columnWidth = (int) Math.floor(gridView.getWidth()
                                    / (thumbnailSize + thumbnailSpacing));
                            // When the width does not yet fit one column (for example 0 before
                            // layout), the listener stays registered and tries again on the next
                            // layout.
                            if (columnWidth > 0) {
                                final int itemWidth =
                                        gridView.getWidth() / columnWidth - thumbnailSpacing;
                                videoAdapter.setItemHeight(itemWidth);
                                // The older removal method is used below Jelly Bean, where
                                // removeOnGlobalLayoutListener is not available.
                                if (VersionUtil.hasJellyBean())
                                    VideoGridActivity.this.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                else
                                    VideoGridActivity.this.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }

					}
				});
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the thumbnail loader once the screen is destroyed.
		thumbnailLoader.release();
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Pauses thumbnail work, since a tap either opens the recorder or finishes this screen.
		thumbnailLoader.setPauseWork(true);
		if (position == 0) {
			startActivityForResult(new Intent(this, RecorderVideoActivity.class), 100);
		} else {
			VideoItem vi = videoList.get(position - 1);
			// The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger video shows a toast and
			// the screen stays open.
			if (vi.size > 1024 * 1024 * 10) {
				Toast.makeText(this, getResources()
						.getString(R.string.temporary_does_not), Toast.LENGTH_SHORT).show();
			} else {
				setResult(
						RESULT_OK,
						getIntent().putExtra("path", vi.filePath).putExtra(
								"dur", vi.duration));
				finish();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets loader tasks run again and redraws the cells on return, for example from the
		// recorder.
		thumbnailLoader.setExitTasksEarly(false);
		videoAdapter.notifyDataSetChanged();
	}

	private class VideoAdapter extends BaseAdapter {

		private RelativeLayout.LayoutParams itemParams;
		private final Context context;
		/**
		 * 0 until the first layout callback computes the real size.
		 */
		private int itemHeight = 0;

		public VideoAdapter(Context ctx) {
			context = ctx;
			itemParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		public void setItemHeight(int height) {
			// Skips rebuilding params and redrawing when the size has not changed.
			if (height == itemHeight) {
				return;
			}
			itemHeight = height;

			itemParams =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
			// Makes the loader produce thumbnails at the new cell size.
			thumbnailLoader.setImageSize(height);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One extra cell for the camera entry at position 0.
			return videoList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The camera cell has no VideoItem.
			return position == 0 ? null : videoList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =
						LayoutInflater.from(context).inflate(
								R.layout.em_choose_griditem, parent, false);
				holder.thumbnail =
						(RecyclingImageView) convertView.findViewById(R.id.imageView);
				holder.videoIcon =
						(ImageView) convertView.findViewById(R.id.video_icon);
				holder.durationText =
						(TextView) convertView.findViewById(R.id.chatting_length_iv);
				holder.sizeText =
						(TextView) convertView.findViewById(R.id.chatting_size_iv);
				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.thumbnail.setLayoutParams(itemParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled cell built before the size was known gets the current params.
			if (holder.thumbnail.getLayoutParams().height != itemHeight) {
				holder.thumbnail.setLayoutParams(itemParams);
			}

			String footage = getResources().getString(R.string.Video_footage);
			if (position == 0) {
				holder.videoIcon.setVisibility(View.GONE);
				holder.durationText.setVisibility(View.GONE);
				holder.sizeText.setText(footage);
				holder.thumbnail.setImageResource(R.drawable.em_actionbar_camera_icon);

			} else {
				holder.videoIcon.setVisibility(View.VISIBLE);
				VideoItem vi = videoList.get(position - 1);
				holder.durationText.setVisibility(View.VISIBLE);
				holder.durationText.setText(DateUtils.toTime(vi.duration));
				holder.sizeText.setText(TextFormater.getDataSize(vi.size));

				// Shows the placeholder first, so a recycled cell does not keep the previous
				// video's picture while the new thumbnail loads.
				holder.thumbnail.setImageResource(R.drawable.em_empty_photo);
				thumbnailLoader.loadImage(vi.filePath, holder.thumbnail);
			}
			return convertView;
		}

		class ViewHolder {
			RecyclingImageView thumbnail;
			ImageView videoIcon;
			TextView durationText;
			TextView sizeText;
		}
	}

}
