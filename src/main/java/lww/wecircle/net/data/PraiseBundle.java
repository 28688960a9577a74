/*
 * Holds a list of PraiseItem entries with an int count and an int offset, both 0 until set; the
 * count is stored separately, so it need not equal the list size.
 */
package lww.wecircle.net.data;

import java.util.List;

import lww.wecircle.datamodel.PraiseItem;

/**
 * 点赞相关的Bundle
 *
 */
public class PraiseBundle {
	private int praiseOffset;
	private int praiseCount;
	private List<PraiseItem> praises;

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int count) {
		this.praiseCount = count;
	}

	public void setPraises(List<PraiseItem> items) {
		this.praises = items;
	}

	public int getPraiseOffset() {
		return praiseOffset;
	}

	public void setPraiseOffset(int cursor) {
		this.praiseOffset = cursor;
	}

	public List<PraiseItem> getPraises() {
		return praises;
	}
}
