/*
 * Holds one node of a tree: an index, a label, a weight, six int mode settings and a list of child
 * nodes of the same type. Setters store values unchanged with no range checks. The child list is
 * the only link between nodes, so a caller builds the tree by giving each node its list of
 * children.
 */
package lww.wecircle.net.data;

import java.util.List;

/**
 * 定义树结构
 * 
 *
 */
public class TreeNode {
	/**
	 * Tree node whose mode fields default to 1 for expand and 2 for the rest.
	 */
	private int index;
	private String label;
	private int weight;
	private int expandMode = 1;
	private int selectMode = 2;
	private int sortMode = 2;
	private int viewMode = 2;
	private int gridMode = 2;
	private int listMode = 2;
	/**
	 * Null until set; the list is stored and returned by reference, so outside changes show
	 * through.
	 */
	private List<TreeNode> children;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * No parent link is recorded, so a node cannot reach its parent from here.
	 */
	public void setChildren(List<TreeNode> children2) {
		this.children = children2;
	}

	public String getLabel() {
		return label;
	}

	public void setWeight(int i) {
		this.weight = i;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Accepts any int, so values other than 1 and 2 are kept as given.
	 */
	public void setExpandMode(int i) {
		this.expandMode = i;
	}

	public int getExpandMode() {
		return expandMode;
	}

	public void setSelectMode(int i) {
		this.selectMode = i;
	}

	public int getSelectMode() {
		return selectMode;
	}

	public void setSortMode(int i) {
		this.sortMode = i;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setViewMode(int i) {
		this.viewMode = i;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setGridMode(int i) {
		this.gridMode = i;
	}

	public int getGridMode() {
		return gridMode;
	}

	public void setListMode(int i) {
		this.listMode = i;
	}

	public int getListMode() {
		return listMode;
	}

	/**
	 * 获得树的子节点
	 */
	public List<TreeNode> getChildren() {

		return children;
	}
}
