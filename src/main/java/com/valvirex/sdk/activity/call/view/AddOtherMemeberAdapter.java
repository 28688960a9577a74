/*
 * Shows each member model of a circle as a grid cell: a profile picture for a USER, a device
 * avatar for a NEMO, with its name, an in-call label and an add marker. The model's type picks
 * which image and which marker are shown, and each bind resets visibility and alpha so recycled
 * cells carry nothing over. Tapping the image of a member not in the call flips the model's
 * add-mode flag in place and reports the model to the listener. The cell's marker only changes
 * when the grid is bound again.
 */
package com.valvirex.sdk.activity.call.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.utils.ResourceUtils;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.utils.CommonUtils;

import java.util.List;

public class AddOtherMemeberAdapter extends BaseAdapter {
	private List<NemoCircleCollModel> list = null;
	private Context mContext;
	private ImageLoader imageLoader;
	private NemoAvatarLoader nemoAvatarLoader;
	private ActionClickListener actionClickListener;

	public AddOtherMemeberAdapter(Context mContext, List<NemoCircleCollModel> list) {
		this.mContext = mContext;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
		this.nemoAvatarLoader = NemoAvatarLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final NemoCircleCollModel record = list.get(i);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(ResourceUtils.getResLayoutID("add_other_circle_grid_adapter"), viewGroup,
					false);
			holder.ivImg = (ImageView) view.findViewById(ResourceUtils.getResIdID("picture"));
			holder.ivImgDevice = (ImageView) view.findViewById(ResourceUtils.getResIdID("picture_device"));
			holder.tvTitle = (TextView) view.findViewById(ResourceUtils.getResIdID("name"));
			holder.ivAddotherUser = (ImageView) view.findViewById(ResourceUtils.getResIdID("action_addother_user"));
			holder.ivAddotherNemo = (ImageView) view.findViewById(ResourceUtils.getResIdID("action_addother_device"));
			holder.tvIncalling = (TextView) view.findViewById(ResourceUtils.getResIdID("prompt_in_calling"));

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For a USER the device image and device marker are hidden; for a NEMO the user image and
		// user marker are hidden.
		NemoCircleCollModel.Type type = record.getType();
		if (type == NemoCircleCollModel.Type.USER) {
			holder.ivImg.setVisibility(View.VISIBLE);
			holder.ivImgDevice.setVisibility(View.GONE);
			holder.ivAddotherNemo.setVisibility(View.GONE);
			imageLoader.loadImage(CommonUtils.getImageHttpUri(record.getUserProfile().getProfilePicture()), holder.ivImg, 0);
			holder.tvTitle.setText(record.getUserProfile().getDisplayName());
			// The in-call look (label, alpha 150 of 255, half saturation) is turned on here and
			// cleared otherwise, so a recycled view does not keep it for the next member.
			if (record.isIncalling()) {
				holder.tvIncalling.setVisibility(View.VISIBLE);
				holder.ivImg.setAlpha(150);
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0.5f);
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
				holder.ivImg.setColorFilter(colorFilter);
			} else {
				holder.tvIncalling.setVisibility(View.INVISIBLE);
				holder.ivImg.setAlpha(255);
				holder.ivImg.clearColorFilter();
			}
			if (record.isActionAddOtherMode()) {
				holder.ivAddotherUser.setVisibility(View.VISIBLE);
			} else {
				holder.ivAddotherUser.setVisibility(View.GONE);
			}
		} else if (type == NemoCircleCollModel.Type.NEMO) {
			// picture_device is set to VISIBLE here so it does not depend on earlier state.
			holder.ivImg.setVisibility(View.GONE);
			holder.ivImgDevice.setVisibility(View.VISIBLE);
			holder.ivAddotherUser.setVisibility(View.GONE);
			nemoAvatarLoader.loadNemoMemberAvatar(mContext, record.getUserDevice().getAvatar(), holder.ivImgDevice,
					ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"), ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
			holder.tvTitle.setText(record.getUserDevice().getDisplayName());

			// Devices are only dimmed to alpha 150; unlike users, no saturation filter is applied.
			if (record.isIncalling()) {
				holder.tvIncalling.setVisibility(View.VISIBLE);
				holder.ivImgDevice.setAlpha(150);
			} else {
				holder.tvIncalling.setVisibility(View.INVISIBLE);
				holder.ivImgDevice.setAlpha(255);
			}
			// The add marker mirrors the model's flag, which the tap handler below toggles.
			if (record.isActionAddOtherMode()) {
				holder.ivAddotherNemo.setVisibility(View.VISIBLE);
			} else {
				holder.ivAddotherNemo.setVisibility(View.GONE);
			}
		}
		if (type == NemoCircleCollModel.Type.USER) {
			// A new listener is set on each bind, so the captured record is the one this recycled
			// cell shows now.
			holder.ivImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Members in the call cannot be toggled. Example: a free user with the flag
					// false becomes true and is reported; an in-call user's tap does nothing.
					if (!record.isIncalling()) {
						record.setActionAddOtherMode(!record.isActionAddOtherMode());
						
						if (actionClickListener != null){
							actionClickListener.onItemClick(record);
						}
					}
				}

			});

		} else if (type == NemoCircleCollModel.Type.NEMO) {
			// Same toggle as for users, reached through the device image.
			holder.ivImgDevice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!record.isIncalling()) {
						record.setActionAddOtherMode(!record.isActionAddOtherMode());
						if (actionClickListener != null){
							actionClickListener.onItemClick(record);
						}
					}
				}

			});
		}

		return view;
	}

	public void setActionClickListener(ActionClickListener actionClickListener) {
		this.actionClickListener = actionClickListener;
	}

	/**
	 * Swaps in a new list and redraws, whereas AddOtherListViewAdapter builds a new adapter on
	 * each bind instead.
	 */
	public void updateListView(List<NemoCircleCollModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface ActionClickListener {
		public void onItemClick(NemoCircleCollModel record);
	}

	/**
	 * Views of one grid cell, looked up once per inflation and reused when the cell is recycled.
	 */
	private static final class ViewHolder {
		ImageView ivImg;
		ImageView ivImgDevice;
		TextView tvTitle;
		ImageView ivAddotherUser;
		ImageView ivAddotherNemo;
		TextView tvIncalling;
	}
}
