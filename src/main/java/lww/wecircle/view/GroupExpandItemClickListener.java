/*
 * Same expand and collapse toggle as the title click listener, but driven by list item clicks,
 * whose position is one higher than the adapter index of the clicked group.
 */
package lww.wecircle.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import elvoto.adapter.BaseMenuAdapter;
import lww.wecircle.datamodel.CirGroupDataItem;

public class GroupExpandItemClickListener implements AdapterView.OnItemClickListener {
	private BaseMenuAdapter adapter;
	private int permissionType = 1;
	public GroupExpandItemClickListener(BaseMenuAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void setPermissionType(int permissionType) {
		this.permissionType = permissionType;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click at list position 4 maps to the adapter item at index 3.
		CirGroupDataItem group = (CirGroupDataItem) adapter.getItem(position - 1);
		List cirGroups = adapter.getCirGroups();
		List<CirGroupDataItem> subCirGroups = adapter.getSubCirGroups();

		/**相当于把所有的分组全部遍历每个二级分组都相当于一个整体**/
		if (group.getChildren() > 0) {
			if (group.isExpanded()) {//如果为展开状态则进行合并操作
				group.setExpanded(false);
				List<CirGroupDataItem> tempCirGroups = new ArrayList<CirGroupDataItem>();
				// Starting at position, which is the row right after the group in adapter indexes,
				// collects the contiguous rows of deeper level.
				for (int i = position; i < cirGroups.size(); i++) {
					if (group.getLevel() < ((CirGroupDataItem)cirGroups.get(i)).getLevel())
						tempCirGroups.add((CirGroupDataItem)cirGroups.get(i));
					else 
						break;
				}
				cirGroups.removeAll(tempCirGroups);
				adapter.notifyDataSetChanged();
			} else {
				group.setExpanded(true);
				// Matches are inserted from index position - 1 + 1 onward, so with a click at
				// position 4 the children fill indexes 4, 5 and so on after the group at 3.
				int j = 1;
				for (CirGroupDataItem cirGroup : subCirGroups) {
					// Type 1 skips sub groups in state 3; type 2 keeps only state 1.
					if (permissionType == 1) {
						if (cirGroup.getParendId().equals(group.getCircle_id()) && cirGroup.getState() != 3) {
							cirGroup.setExpanded(false);
							cirGroups.add(position - 1 + j++, cirGroup);
						}
					} else if (permissionType == 2) {
						if (cirGroup.getParendId().equals(group.getCircle_id()) 
								&& cirGroup.getState() == 1) {
							cirGroup.setExpanded(false);
							cirGroups.add(position - 1 + j++, cirGroup);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

}
