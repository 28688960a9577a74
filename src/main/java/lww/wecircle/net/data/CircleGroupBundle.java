/*
 * Pairs a list of CirGroupDataItem with an int total that starts at 0 and is set separately, so it
 * need not equal the list size.
 */
package lww.wecircle.net.data;

import java.util.List;

import lww.wecircle.datamodel.CirGroupDataItem;

/**
 * 圈子组合成员Bundle
 *
 */
public class CircleGroupBundle{
	private int total;
	private List<CirGroupDataItem> groups;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setGroups(List<CirGroupDataItem> groups) {
		this.groups = groups;
	}

	public List<CirGroupDataItem> getGroups() {
		return groups;
	}
}
