/*
 * Grid adapter that shows image thumbnails and lets the user toggle them into the shared selected
 * list of SelectedImageManager, up to maxSelectCount. Binding records each bean's adapter
 * position, loads its thumbnail and shows a foreground when the bean is selected. Tapping the
 * select view adds or removes the bean, renumbers selectPosition, refreshes rows and notifies the
 * manager's observers; tapping the card forwards the position to the item listener. The context
 * must be an ImageSelectActivity, whose tvPhotoArtwork state decides whether a 10 MB file size
 * limit applies.
 */
package lww.wecircle.photoselect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.List;

import lww.wecircle.utils.WquanImageLoader;

public class ImageGridAdapter extends BaseSelectAdapter<ImageFolderBean, RecyclerView.ViewHolder> {
	private ImageSelectActivity activity;
	private List<ImageFolderBean> selectedList;//装选定的图片
	/**
	 * Defaults to 12; setMaxSelectCount changes it for this adapter only.
	 */
	private int maxSelectCount = 12;
	private class GridViewHolder extends RecyclerView.ViewHolder {
		public View frameLayout;
		public ImageView image;
		public TextView selectText;
		public View cardView;
		public ImageView foreground;
		public TextView selectTextV;

		public GridViewHolder(View pictureLayout) {
			super(pictureLayout);
			frameLayout = pictureLayout.findViewById(R.id.main_frame_layout);
			image = (ImageView) pictureLayout.findViewById(R.id.iv_pic);
			selectText = (TextView) pictureLayout.findViewById(R.id.tv_select);
			foreground = (ImageView) pictureLayout.findViewById(R.id.iv_forgound);
			cardView = pictureLayout.findViewById(R.id.card_view);

			selectTextV = (TextView) pictureLayout.findViewById(R.id.tv_select_v);

		}


	}

	public ImageGridAdapter(Context context, List<ImageFolderBean> data) {
		super(context, data);
		// Any other kind of context makes this cast throw a ClassCastException.
		activity = (ImageSelectActivity) context;
		// This is the same list object the manager and the query helper use, so changes here are
		// visible to them.
		selectedList = SelectedImageManager.getInstance().getSelectedImages();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = inflater.inflate(R.layout.photo_grid_item, parent, false);
		return new GridViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		GridViewHolder holder = (GridViewHolder) viewHolder;
		ImageFolderBean imageFolderBean = data.get(position);

		// Stored so that refreshSelectPositions can later refresh this bean's row by its position.
		imageFolderBean.position = holder.getAdapterPosition();

		loadThumbnail(holder.image, imageFolderBean);
		updateSelectState(holder, imageFolderBean);

		// Positions are captured at bind time, so a row that moves without being rebound fires its
		// listeners with the old position.
		bindSelectClick(holder.selectTextV, imageFolderBean, holder.getAdapterPosition());
		bindItemClick(holder.cardView, holder.getAdapterPosition());
	}

	private void bindItemClick(View view, final int position) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});

	}

	private void bindSelectClick(View view, final ImageFolderBean imageFolderBean, final int position) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断原来是否是选中状态
				if (selectedList.contains(imageFolderBean)) {
					// 此张图片已经是选中状态
					selectedList.remove(imageFolderBean);
					// Renumbering closes the gap: removing the second of three selections leaves
					// the third with selectPosition 2.
					refreshSelectPositions();
				} else {
					// 超出照片选择数量限制
					if (selectedList.size() >= maxSelectCount) {
						Toast.makeText(context, context.getResources().getString(R.string.publish_select_photo_max, maxSelectCount), Toast.LENGTH_SHORT).show();
						return;
					}

					// The size limit applies only while tvPhotoArtwork is enabled, and a path that
					// is not an existing file skips the check and is still added.
					if (activity.tvPhotoArtwork.isEnabled()) {
						//判断是否是文件，是的情况下才可以

						File file = new File(imageFolderBean.path);
						if (file.exists() && file.isFile()) {
							// 10 * 1024 * 1024 is 10,485,760 bytes; a file of exactly that size is
							// still accepted.
							if (file.length() > 10 * 1024 * 1024) {
								Toast.makeText(activity, R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}

					selectedList.add(imageFolderBean);
					// Numbering starts at 1, so the first selection gets selectPosition 1.
					imageFolderBean.selectPosition = selectedList.size();
				}
				notifyItemChanged(position);
				SelectedImageManager.getInstance().notifyChanged();

				if (itemClickListener != null) {
					// After each toggle that passes the checks, the listener receives -1 instead
					// of a row position.
					itemClickListener.onItemClick(v, -1);
				}
			}
		});

	}

	private void loadThumbnail(final ImageView image, ImageFolderBean imageFolderBean) {
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Loads the image from a file-scheme URI built from the bean's path, with defaultpic as
		// the placeholder.
		WquanImageLoader.getInstance().loadGlideImage(image, ImageDownloader.Scheme.FILE.wrap(imageFolderBean.path), R.drawable.defaultpic, true);
	}

	private void updateSelectState(GridViewHolder holder, ImageFolderBean imageFolderBean) {
		// Selection is judged by membership in the shared list, not by selectPosition.
		if (selectedList.contains(imageFolderBean)) {
			holder.selectText.setEnabled(true);
			holder.foreground.setVisibility(View.VISIBLE);
		} else {
			holder.selectText.setEnabled(false);
			holder.foreground.setVisibility(View.GONE);
		}
	}

	private void refreshSelectPositions() {
		int count = selectedList.size();
		// 更新选中图片在选中GridView中的选中位置
		for (int i = 0; i < count; i++) {
			ImageFolderBean imageFolderBean = selectedList.get(i);
			imageFolderBean.selectPosition = i + 1;
			// update main grid view partial item
			notifyItemChanged(imageFolderBean.position);
		}
	}

	public int getMaxSelectCount() {
		return maxSelectCount;
	}

	public List<ImageFolderBean> getSelectedList() {
		return selectedList;
	}

	public void setMaxSelectCount(int maxCount) {
		maxSelectCount = maxCount;
	}
}
