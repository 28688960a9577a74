/*
 * Holds one page of a circle's feed: header and notice texts, follower and activity counters, four
 * scores, paging values, and lists of group items and news items. Setters store their arguments
 * unchanged and getters return the stored values, so both lists are shared by reference with
 * whoever set or read them. Nothing here derives one value from another: totalCount, pageSize and
 * the counters are not tied to the sizes of the lists. A caller builds a page with the
 * constructor, fills it through the setters, and reads it back through the getters.
 */
package lww.wecircle.net.data;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;

/**
 * 圈子信息页面
 * 
 *
 */
public class CircleFeedPage {
	/**
	 * Feed page holder; int counters default to 0 and String fields to null.
	 */
	private String headline;
	private String tagline;
	private String bannerUrl;
	/**
	 * Plain ints, so a count that was never set reads back as 0, the same as a real zero.
	 */
	private int followers;
	private int following;
	private int unreadCount;
	private int totalCount;
	private String pinnedText;
	private String noticeText;
	private String ruleText;

	private String sourceName;
	private String welcomeText;
	private String footerText;
	private int pageSize;
	/**
	 * Kept as an opaque String and passed back as given; it is not parsed here.
	 */
	private String nextCursor;
	/**
	 * The four scores are separate ints; none is computed from another or from the counters.
	 */
	private int rankScore;
	private int hotScore;
	private int trendScore;
	private int bonusScore;
	private String shareLink;
	/**
	 * Kept as a String; this class does not parse it as a date.
	 */
	private String createdAt;
	private String updatedAt;
	private int likeCount;
	private int replyTotal;
	private int shareTotal;
	private int viewTotal;
	private List<CirGroupDataItem> groupItems;
	/**
	 * Only this list starts non-null; groupItems starts null.
	 */
	private List<AllNewsItem> newsItems;

	/**
	 * Creates an empty news list so callers can add to it without a null check, unless
	 * setNewsItems later passes null.
	 */
	public CircleFeedPage() {

		// Without this, getNewsItems on a fresh page would return null, and adding to that result
		// would throw.
		newsItems = new ArrayList<AllNewsItem>();
	}

	public String getTagline() {
		return tagline;
	}

	public String getSourceName() {
		return sourceName;
	}

	public List<AllNewsItem> getNewsItems() {
		// Returns the live list, not a copy, so items a caller adds show up in later reads of this
		// page.
		return newsItems;
	}

	/**
	 * Stored as given and not compared with the size of newsItems, so the two can differ.
	 */
	public void setTotalCount(int total_count) {
		this.totalCount = total_count;
	}

	public void setNextCursor(String next_cursor) {
		this.nextCursor = next_cursor;

	}

	/**
	 * Replaces the list by reference; passing null removes the guarantee made by the constructor.
	 */
	public void setNewsItems(List<AllNewsItem> newsItems) {
		this.newsItems = newsItems;

	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * No range check is made; zero or negative values are kept as they are.
	 */
	public void setPageSize(int pagesize) {
		this.pageSize = pagesize;

	}

	public void setCreatedAt(String createdat) {
		this.createdAt = createdat;

	}

	/**
	 * Stores the list by reference; until this is called, getGroupItems returns null.
	 */
	public void setGroupItems(List<CirGroupDataItem> groupitems) {
		this.groupItems = groupitems;

	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Kept apart from totalCount and from either list; nothing here changes it as items are added.
	 */
	public void setUnreadCount(int numbes) {
		this.unreadCount = numbes;

	}

	public void setUpdatedAt(String updatedat) {
		this.updatedAt = updatedat;
	}

	public String getNextCursor() {
		return nextCursor;
	}

	public void setLikeCount(int likecount) {
		this.likeCount = likecount;

	}

	public void setHeadline(String headline) {
		this.headline = headline;

	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setReplyTotal(int replytotal) {
		this.replyTotal = replytotal;

	}

	public void setBannerUrl(String bannerurl) {
		this.bannerUrl = bannerurl;

	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setShareTotal(int sharetotal) {
		this.shareTotal = sharetotal;
	}

	/**
	 * Kept apart from bannerUrl; neither link is parsed or checked.
	 */
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setViewTotal(int viewtotal) {
		this.viewTotal = viewtotal;
	}

	public void setPinnedText(String pinnedtext) {
		this.pinnedText = pinnedtext;

	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setFollowers(int followers) {
		this.followers = followers;

	}

	public void setNoticeText(String NoticeText) {
		this.noticeText = NoticeText;

	}

	public int getReplyTotal() {
		return replyTotal;
	}

	public void setFollowing(int following) {
		this.following = following;

	}

	public void setRuleText(String RuleText) {
		this.ruleText = RuleText;
	}

	public int getShareTotal() {
		return shareTotal;
	}

	public void setRankScore(int rankScore) {
		this.rankScore = rankScore;
	}

	public void setWelcomeText(String welcometext) {
		this.welcomeText = welcometext;

	}

	public String getHeadline() {
		return headline;
	}

	public void setHotScore(int hotscore) {
		this.hotScore = hotscore;
	}

	public void setFooterText(String FooterText) {
		this.footerText = FooterText;

	}

	public int getViewTotal() {
		return viewTotal;
	}

	public void setTrendScore(int TrendScore) {
		this.trendScore = TrendScore;
	}

	public void setTagline(String tagLine) {
		this.tagline = tagLine;
	}

	public String getBannerUrl() {

		return bannerUrl;
	}

	public void setBonusScore(int BonusScore) {
		this.bonusScore = BonusScore;
	}

	public void setSourceName(String SourceName) {
		this.sourceName = SourceName;

	}

	public String getShareLink() {
		return shareLink;
	}

	public int getFollowers() {
		return followers;
	}

	public int getFollowing() {
		return following;
	}

	public String getPinnedText() {

		return pinnedText;
	}

	public int getRankScore() {

		return rankScore;
	}

	public int getHotScore() {

		return hotScore;
	}

	public int getTrendScore() {

		return trendScore;
	}

	public int getBonusScore() {

		return bonusScore;
	}

	public String getNoticeText() {

		return noticeText;
	}

	public String getRuleText() {

		return ruleText;
	}

	public String getWelcomeText() {

		return welcomeText;
	}

	/**
	 * Returns the same list object that was passed to setGroupItems, so changes made through it
	 * show in both places.
	 */
	public List<CirGroupDataItem> getGroupItems() {
		return groupItems;
	}

	/**
	 * Returns null when setFooterText was never called or was given null.
	 */
	public String getFooterText() {
		return footerText;
	}
}
