/*
 * Search item built empty or from a CircleDetail, holding text fields for matching and int fields
 * for kind, sort, count, rank and mode. setRank and setCount each write both rank and count, so
 * after either call the two are equal: setRank(3) leaves both at 3. mode starts at 2, and the
 * other ints start at 0.
 */
package lww.wecircle.net.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFilter {
	private String itemId;
	private String title;
	private String description;
	private int kind;
	private String keyword;
	private int sort;
	private int count;
	private int rank;
	private String body;
	private int mode = 2;

	public void setItemId(String item) {
		this.itemId = item;
	}

	/**
	 * 检查来源的匹配
	 */
	public boolean matchesTitleOrBody(Pattern titlePattern, Pattern bodyPattern) {
		// title and body must both be set, because a Matcher needs non-null input; both searches
		// run before the result is chosen.
		Matcher titleMatcher = titlePattern.matcher(title);
		Matcher bodyMatcher = bodyPattern.matcher(body);
		boolean titleFound = titleMatcher.find();
		boolean bodyFound = bodyMatcher.find();
		// A body hit is enough on its own; otherwise the title result decides. Example: body "xyz"
		// with pattern "q" and title "abc" with pattern "b" returns true because of the title.
		if (!bodyFound) {
			return titleFound;
		} else {
			return true;
		}
	}

	public SearchFilter() {
	}

	/**
	 * Maps level to itemId as text, nickname to title, avatar to description, status to kind, tag
	 * to keyword and pageIndex to sort. praiseCount goes straight into rank, so count stays 0:
	 * praiseCount 5 gives rank 5 and count 0. A null pageIndex or praiseCount throws
	 * NullPointerException on unboxing.
	 */
	public SearchFilter(CircleDetail item) {
		this.setItemId("" + item.getLevel());
		this.setTitle(item.getNickname());
		this.setDescription(item.getAvatar());
		this.setKind(item.getStatus());
		this.setKeyword(item.getTag());
		this.setSort(item.getPageIndex());
		this.rank = item.getPraiseCount();
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.count = this.rank = rank;
	}

	public void setTitle(String nickname) {
		this.title = nickname;

	}

	public String getItemId() {
		return itemId;
	}

	public void setCount(int i) {
		this.rank = this.count = i;
	}

	public void setKeyword(String tag) {
		this.keyword = tag;

	}

	public String getTitle() {

		return title;
	}

	public void setMode(int s) {
		this.mode = s;

	}

	public void setDescription(String avatar) {
		this.description = avatar;

	}

	public String getKeyword() {
		return keyword;
	}

	public void setSort(int pageIx) {
		this.sort = pageIx;

	}

	public void setBody(String summary) {
		this.body = summary;

	}

	public String getDescription() {

		return description;
	}

	public void setKind(int status) {
		this.kind = status;

	}

	public int getCount() {
		return count;
	}

	public int getMode() {
		return mode;
	}

	public int getSort() {
		return sort;
	}

	public String getBody() {

		return body;
	}

	public int getKind() {
		return kind;
	}
}
