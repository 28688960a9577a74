/*
 * Carries a list of CircleDataItem together with a title and a cursor string, all three null until
 * set.
 */
package lww.wecircle.net.data;

import java.util.List;

import lww.wecircle.datamodel.CircleDataItem;

public class CircleListBundle {
	private String cursor;
	private String title;
	private List<CircleDataItem> circles;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;

	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getCircles.
	 */
	public void setCircles(List<CircleDataItem> bindItems) {
		this.circles = bindItems;

	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String next_cursor) {
		this.cursor = next_cursor;

	}

	public List<CircleDataItem> getCircles() {
		return circles;
	}
}
