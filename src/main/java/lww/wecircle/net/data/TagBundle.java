/*
 * Holds a list of ScoreItem with an int total and an int page index, both 0 until set. The scores
 * field has package access, so code in this package can replace it without going through the
 * setter.
 */
package lww.wecircle.net.data;

import java.util.List;

/**
 * 请求相关的总汇Bundle
 * 
 *
 */
public class TagBundle {
	private int total;
	private int pageIndex;
	List<ScoreItem> scores;

	public int getTotal() {
		return total;
	}

	public void setTotal(int totalCount) {
		this.total = totalCount;

	}

	public void setScores(List<ScoreItem> scores) {
		this.scores = scores;

	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {

		this.pageIndex = pageIndex;
	}

	public List<ScoreItem> getScores() {
		return scores;
	}

}
