/*
 * Toggles a group row in the adapter's flat list when its title is clicked, editing the list the
 * adapter returns in place and then refreshing the adapter. Collapsing removes the run of
 * deeper-level rows right after the group; expanding inserts that group's matching sub groups,
 * taken from the adapter's separate sub group list, directly after it. The permission type picks
 * which sub groups are shown.
 */
package lww.wecircle.view;

import android.view.View;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.BaseMenuAdapter;
import lww.wecircle.datamodel.BaseCirGroup;
import lww.wecircle.datamodel.CirGroupDataItem;

public class GroupExpandClickListener implements View.OnClickListener {
	private BaseMenuAdapter adapter;
	/**
	 * 1 admits any sub group whose state is not 3 and 2 admits only state 1; any other value
	 * inserts nothing yet still marks the group expanded.
	 */
	private int permissionType = 1;
	public GroupExpandClickListener(BaseMenuAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void setPermissionType(int permissionType) {
		this.permissionType = permissionType;
	}
	
	@Override
	public void onClick(View v) {
		// The adapter position is read from the tag of the title image inside the clicked view, so
		// the adapter must set it there.
		int position = (Integer) v.findViewById(R.id.group_title_image).getTag();
		
		BaseCirGroup group = (BaseCirGroup) adapter.getItem(position);
		List cirGroups = adapter.getCirGroups();
		List<CirGroupDataItem> subCirGroups = adapter.getSubCirGroups();

		/**相当于把所有的分组全部遍历每个二级分组都相当于一个整体**/
		if (group.getChildren() > 0) {
			if (group.isExpanded()) {//如果为展开状态则进行合并操作
				group.setExpanded(false);
				List<CirGroupDataItem> tempCirGroups = new ArrayList<CirGroupDataItem>();
				// Stops at the first row whose level is not deeper than the group's, so only its
				// contiguous descendants, nested ones included, are removed.
				for (int i = position + 1; i < cirGroups.size(); i++) {
					if (group.getLevel() < ((CirGroupDataItem)cirGroups.get(i)).getLevel())
						tempCirGroups.add((CirGroupDataItem)cirGroups.get(i));
					else 
						break;
				}
				cirGroups.removeAll(tempCirGroups);
				adapter.notifyDataSetChanged();
			} else {
				group.setExpanded(true);
				// j starts at 1 so the first match lands at position + 1 and later ones follow in
				// sub group list order.
				int j = 1;
				for (CirGroupDataItem cirGroup : subCirGroups) {
					if (permissionType == 1) {
						if (cirGroup.getParendId().equals(group.getCircle_id()) && cirGroup.getState() != 3) {
							cirGroup.setExpanded(false);
							cirGroups.add(position + j++, cirGroup);
						}
					} else if (permissionType == 2) {
						if (cirGroup.getParendId().equals(group.getCircle_id()) 
								&& cirGroup.getState() == 1) {
							cirGroup.setExpanded(false);
							cirGroups.add(position + j++, cirGroup);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		
	}

}
