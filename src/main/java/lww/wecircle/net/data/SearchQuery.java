/*
 * A SearchFilter subtype that adds queryText, which starts as the string "0". Its CircleDetail
 * constructor maps the same fields as SearchFilter's, but passes praiseCount through setCount, so
 * count and rank both take that value.
 */
package lww.wecircle.net.data;

public class SearchQuery extends SearchFilter {

	/**
	 * 属性信息
	 */
	private String queryText = "0";

	/**
	 * 构造函数
	 */
	public SearchQuery() {
	}

	/**
	 * 构造函数
	 */
	public SearchQuery(CircleDetail item) {

		this.setItemId("" + item.getLevel());
		this.setTitle(item.getNickname());
		this.setDescription(item.getAvatar());
		this.setKind(item.getStatus());
		this.setKeyword(item.getTag());
		this.setSort(item.getPageIndex());
		this.setCount(item.getPraiseCount());
	}

	public String getQueryText() {

		return queryText;
	}

	public void setQueryText(String query) {
		this.queryText = query;

	}

}
