/*
 * Groups one CircleMemberData with a list of AllNewsItem; each is set on its own and stays null
 * until its setter runs.
 */
package lww.wecircle.net.data;

import java.util.List;

import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CircleMemberData;

/**
 * 圈资料Bundle
 *
 */
public class CircleNewsBundle{
	private CircleMemberData members;
	private List<AllNewsItem> newsItems;

	public CircleMemberData getMembers() {
		return members;
	}
	public void setNewsItems(List<AllNewsItem> newsItems) {
		this.newsItems = newsItems;
	}
	public void setMembers(CircleMemberData members) {
		this.members = members;
	}

	public List<AllNewsItem> getNewsItems() {
		return newsItems;
	}
}
