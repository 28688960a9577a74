/*
 * Holds one group's name, string id and int member count, together with its list of CirGroupItem
 * entries and one selected entry. The selected entry lives in its own field, and nothing here
 * checks that it appears in the list or that memberCount matches the list size. memberCount is 0
 * until set; the other fields start null.
 */
package lww.wecircle.net.data;

import java.util.List;

import lww.wecircle.datamodel.CirGroupItem;

/**
 * 请求相关的圈Groups
 * 
 *
 */
public class GroupBundle {
	private String groupName;
	private String groupId;
	private int memberCount;
	private List<CirGroupItem> items;
	private CirGroupItem selectedItem;

	public String getGroupName() {

		return groupName;
	}

	public void setMemberCount(int memberCount2) {
		this.memberCount = memberCount2;

	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;

	}

	public void setItems(List<CirGroupItem> items) {
		this.items = items;

	}

	public void setSelectedItem(CirGroupItem item) {
		this.selectedItem = item;

	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setGroupId(String groupId2) {
		this.groupId = groupId2;

	}

	public List<CirGroupItem> getItems() {
		return items;
	}

	public String getGroupId() {

		return groupId;
	}

	public CirGroupItem getSelectedItem() {
		return selectedItem;
	}

}
