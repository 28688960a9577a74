/*
 * Binds a list whose rows are circles, each with a title and a grid of members, used for adding
 * people to a call. getView turns one NemoCircle into models in a fixed order: the circle's own
 * device, its manager, its other users, then its other devices. It skips null entries and the
 * owner entries already added. Each model is marked in-call when its id matches a remote ID in
 * layoutInfos, and takes its add flag from the addModels entry with the same type and id. A new
 * AddOtherMemeberAdapter shows the models, and its taps come back through onItemClick to this
 * adapter's listener.
 */
package com.valvirex.sdk.activity.call.view;

import android.content.Context;
import android.log.Logger;
import android.utils.ResourceUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvirex.sdk.base.widget.ExpandGridView;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.List;

public class AddOtherListViewAdapter extends BaseAdapter implements AddOtherMemeberAdapter.ActionClickListener {
	private List<NemoCircle> list = null;
	private Context mContext;
	/**
	 * Layouts of the current call; a member whose id matches one of their remote IDs is shown as
	 * in-call.
	 */
	private List<SDKLayoutInfo> layoutInfos = null;
	/**
	 * Members chosen earlier; their add-mode flags are copied onto the freshly built models, so a
	 * choice survives a rebind.
	 */
	private List<NemoCircleCollModel> addModels;
	private List<NemoCircleCollModel> modelColls = new ArrayList<>();
	/**
	 * Must be set before the first getView, because binding unboxes it for every model that has a
	 * user profile.
	 */
	private Long myUserId;
	private ActionClickListener actionClickListener;
	private AddOtherMemeberAdapter adapter;

	public AddOtherListViewAdapter(Context mContext, List<NemoCircle> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public List<NemoCircleCollModel> getAddModels() {
		return addModels;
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

	public Long getMyUserId() {
		return myUserId;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final NemoCircle record = list.get(i);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(ResourceUtils.getResLayoutID("add_other_listview_adapter"), viewGroup,
					false);
			holder.circleNameTextView = (TextView) view.findViewById(ResourceUtils.getResIdID("nemocircle_name"));
			holder.gridview = (ExpandGridView) view.findViewById(ResourceUtils.getResIdID("gridview"));
			holder.modelColls = new ArrayList<>();

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 添加Nemo模型
		List<NemoCircleCollModel> modelColls = holder.modelColls;
		// Each recycled row keeps one list that is cleared and refilled here, and the grid adapter
		// is rebuilt around it on every bind.
		modelColls.clear();
		NemoCircleCollModel nemoModel = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, record.getNemo(), false);
		if (layoutInfos != null) {
			for (SDKLayoutInfo layoutInfo : layoutInfos) {
				// Compares the decimal id text case-insensitively with the value RemoteUri
				// extracts from the remote ID; the first match is enough.
				if (String.valueOf(record.getNemo().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
					nemoModel.setIncalling(true);
					break;
				}
			}
		}

		if (addModels != null) {
			for (NemoCircleCollModel model : addModels) {
				if (model.getType() == NemoCircleCollModel.Type.NEMO) {
					if (record.getNemo().getId() == model.getUserDevice().getId()) {
						nemoModel.setActionAddOtherMode(model.isActionAddOtherMode());
						break;
					}
				}
			}
		}

		modelColls.add(nemoModel);
		// 添加管理员
		NemoCircleCollModel managerModel = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, record.getManager(), true, false);
		if (layoutInfos != null) {
			for (SDKLayoutInfo layoutInfo : layoutInfos) {
				if (String.valueOf(record.getManager().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
					managerModel.setIncalling(true);
					break;
				}
			}
		}

		// This scan does not stop at a match, so with several USER entries of the same id the last
		// one's flag is used.
		if (addModels != null) {
			for (NemoCircleCollModel model : addModels) {
				if (model.getType() == NemoCircleCollModel.Type.USER) {
					if (record.getManager().getId() == model.getUserProfile().getId()) {
						managerModel.setActionAddOtherMode(model.isActionAddOtherMode());
					}
				}
			}
		}
		modelColls.add(managerModel);
		// 添加Nemo圈内的用户
		NemoCircleCollModel userProfile;
		// The manager is skipped here so it appears once, right after the circle's own device.
		for (UserNemoCircle up : record.getUsers()) {
			if (up.getUser() == null) {
				Logger.d("up.getUser() is null !, up:" + up);
				continue;
			}
			if (up.getUser().getId() == record.getManager().getId()) {
				continue;
			}
			userProfile = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), false);
			if (layoutInfos != null) {
				for (SDKLayoutInfo layoutInfo : layoutInfos) {
					if (String.valueOf(up.getUser().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
						userProfile.setIncalling(true);
						break;
					}
				}
			}
			if (addModels != null) {
				for (NemoCircleCollModel model : addModels) {
					if (model.getType() == NemoCircleCollModel.Type.USER) {
						if (up.getUser().getId() == model.getUserProfile().getId()) {
							userProfile.setActionAddOtherMode(model.isActionAddOtherMode());
							break;
						}
					}
				}
			}
			modelColls.add(userProfile);
		}

		// Example: with myUserId 7, any model whose profile id is 7 is marked in-call, whether or
		// not a call layout lists it.
		for (NemoCircleCollModel model : modelColls) {
			if (model.getUserProfile() != null && model.getUserProfile().getId() == myUserId.longValue()) {
				// 默认自己在通话中
				model.setIncalling(true);
			}
		}

		// 添加Nemo圈内的设备
		NemoCircleCollModel deviceProfile;
		// Skips the circle's own device, already added first, and copies the entry's nemo number
		// and display name onto each other device model.
		for (DeviceNemoCircle dp : record.getNemos()) {
			if (dp.getDevice() == null) {
				Logger.d("dp is null !, dp:" + dp.toString());
				continue;
			}
			if (dp.getDevice().getId() == record.getNemo().getId()) {
				continue;
			}
			deviceProfile = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), false);
			deviceProfile.getUserDevice().setNemoNumber(dp.getNemoNumber());
			deviceProfile.getUserDevice().setDisplayName(dp.getDevice().getDisplayName());
			if (layoutInfos != null) {
				for (SDKLayoutInfo layoutInfo : layoutInfos) {
					if (String.valueOf(dp.getDevice().getId()).equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
						deviceProfile.setIncalling(true);
						break;
					}
				}
			}

			if (addModels != null) {
				for (NemoCircleCollModel model : addModels) {
					if (model.getType() == NemoCircleCollModel.Type.NEMO) {
						if (dp.getDevice().getId() == model.getUserDevice().getId()) {
							deviceProfile.setActionAddOtherMode(model.isActionAddOtherMode());
							break;
						}
					}
				}
			}

			modelColls.add(deviceProfile);
		}

		// A fresh grid adapter per bind keeps the grid in step with the rebuilt list; only the
		// latest one is kept in the adapter field.
		adapter = new AddOtherMemeberAdapter(mContext, modelColls);
		adapter.setActionClickListener(this);
		// 标题
		holder.circleNameTextView.setText(record.getNemo().getDisplayName());
		holder.gridview.setAdapter(adapter);
		return view;
	}

	@Override
	public void onItemClick(NemoCircleCollModel record) {
		// Forwards a grid tap, whose model already has its add flag flipped, to the registered
		// listener, if any.
		if (modelColls != null && actionClickListener != null) {
			actionClickListener.onItemClick(record);
		}
	}

	public void setActionClickListener(ActionClickListener actionClickListener) {
		this.actionClickListener = actionClickListener;
	}

	/**
	 * Each of these setters replaces data and calls notifyDataSetChanged, so every visible row is
	 * rebuilt from scratch.
	 */
	public void setAddModels(List<NemoCircleCollModel> addModels) {
		this.addModels = addModels;
		notifyDataSetChanged();
	}

	public void setMyUserId(Long userId) {
		this.myUserId = userId;
	}

	public void updateLayoutInfos(List<SDKLayoutInfo> layoutInfos) {
		this.layoutInfos = layoutInfos;
		notifyDataSetChanged();
	}

	public void updateListView(List<NemoCircle> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface ActionClickListener {
		public void onItemClick(NemoCircleCollModel record);
	}

	/**
	 * Views found once per inflated row, plus the reusable member list for that row.
	 */
	private static final class ViewHolder {
		TextView circleNameTextView;
		ExpandGridView gridview;
		List<NemoCircleCollModel> modelColls;
	}

}
