/*
 * Groups search results as three lists: circles, news and users. Each list is null until its
 * setter is called, and the setters keep the list reference they are given. Serializing this
 * object also serializes the three lists.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class VchanSearchResult implements Serializable {

	private List<FindCircleData> circles;
	private List<SimpleNewsBean> news;
	private List<FrienddataItem> users;
	
	public List<FindCircleData> getCircles() {
		return circles;
	}
	public List<SimpleNewsBean> getNews() {
		return news;
	}
	public List<FrienddataItem> getUsers() {
		return users;
	}
	public void setCircles(List<FindCircleData> circles) {
		this.circles = circles;
	}
	public void setNews(List<SimpleNewsBean> news) {
		this.news = news;
	}
	public void setUsers(List<FrienddataItem> users) {
		this.users = users;
	}

}
