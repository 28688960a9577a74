/*
 * Result of the Vchan discover page: recommended circles as CircleDataItem, games and zaker
 * channels as Circle, plus two URL strings, all stored and returned as given.
 */
package lww.wecircle.datamodel;

import java.util.List;

/**
 * Vchan发现页返回结果
 */
public class GetVchanDiscoverResult {
	private List<CircleDataItem> circles;//推荐圈子
	private String createshop_url;//创建店铺url
	/**
	 * games and zaker use the Circle type while circles uses CircleDataItem, so code walking these
	 * lists must handle two element types.
	 */
	private List<Circle> games;//游戏列表
	private String shopping_url;//商城url
	private List<Circle> zaker;//zaker频道列表
	public List<CircleDataItem> getCircles() {
		return circles;
	}
	public String getCreateshop_url() {
		return createshop_url;
	}
	public List<Circle> getGames() {
		return games;
	}
	public String getShopping_url() {
		return shopping_url;
	}
	public List<Circle> getZaker() {
		return zaker;
	}
	public void setCircles(List<CircleDataItem> circles) {
		this.circles = circles;
	}
	public void setCreateshop_url(String createshop_url) {
		this.createshop_url = createshop_url;
	}
	public void setGames(List<Circle> games) {
		this.games = games;
	}
	public void setShopping_url(String shopping_url) {
		this.shopping_url = shopping_url;
	}
	public void setZaker(List<Circle> zaker) {
		this.zaker = zaker;
	}
	
}
