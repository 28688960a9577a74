/*
 * Mutable data holder for one circle entry, filled field by field through setters and read back
 * through getters, with no method touching any field but its own. Every String setter except
 * setContent trims its argument and keeps null as null, so stored text has no outer whitespace.
 * All fields are boxed and start null, except status, a primitive int that starts at 0.
 * SearchFilter and SearchQuery build themselves from the level, nickname, avatar, status, tag,
 * pageIndex and praiseCount read here, and children lets one entry hold further CircleDetail
 * entries.
 */
package lww.wecircle.net.data;

import java.util.List;

public class CircleDetail {
	/**
	 * Byte codes, and below them int flags, for callers to compare against; the setters in this
	 * class accept any value and never check it against these.
	 */
	public static final byte TYPE_ONE = 1;
	public static final byte TYPE_TWO = 2;
	public static final byte TYPE_THREE = 3;
	public static final byte TYPE_FOUR = 4;

	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;

	private Byte visibility;

	private String introduction;

	private Integer unreadCount;

	private Integer memberLimit;

	private String coverUrl;

	private String shareUrl;

	private Integer praiseCount;

	private Integer commentCount;

	private Byte joinType;

	private String location;

	private Boolean publicFlag;

	private Boolean pinned;

	private Integer rank;

	private String title;

	private String subtitle;

	private String footer;

	private Double score;

	private String content;

	/**
	 * Nested entries of the same type; setChildren stores the caller's list reference itself, so
	 * later changes the caller makes to that list show through getChildren.
	 */
	private List<CircleDetail> children;

	private Integer level;

	private String nickname;

	private String avatar;

	/**
	 * Primitive, so unlike the other fields it is never null and reads 0 until setStatus is
	 * called.
	 */
	private int status;

	private String groupName;

	private String tag;

	private Long timestamp;

	private String summary;

	private Integer replyCount;

	private Integer viewCount;

	private Integer shareCount;

	private String address;

	private String remark;

	private Integer pageIndex;

	private Integer pageSize;

	private String thumbnail;

	private String category;

	private String extra;

	private Byte priority;

	private Byte displayMode;

	public Integer getMemberLimit() {
		return memberLimit;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * SearchFilter unboxes this into rank and SearchQuery passes it through setCount, so it must
	 * be non-null before either constructor runs.
	 */
	public Integer getPraiseCount() {
		return praiseCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public Byte getJoinType() {
		return joinType;
	}

	public String getLocation() {
		return location;
	}

	public Boolean getPublicFlag() {
		return publicFlag;
	}

	public Boolean getPinned() {
		return pinned;
	}

	public Integer getRank() {
		return rank;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getFooter() {
		return footer;
	}

	public String getContent() {
		return content;
	}

	public void setPublicFlag(Boolean s) {
		this.publicFlag = s;

	}

	/**
	 * The Byte is unboxed and widened to int, so stored values run from -128 to 127, and a null
	 * argument throws NullPointerException.
	 */
	public void setStatus(Byte s) {
		this.status = s;
	}

	public void setScore(Double s) {
		this.score = s;
	}

	public void setLevel(Integer s) {
		this.level = s;

	}

	public void setTimestamp(Long s) {
		this.timestamp = s;

	}

	/**
	 * Unlike the other String setters, this stores the text untrimmed, so leading and trailing
	 * whitespace in content is kept.
	 */
	public void setContent(String s) {
		this.content = s;
	}

	public void setChildren(List<CircleDetail> s) {
		this.children = s;

	}

	public Double getScore() {
		return score;
	}

	public void setPinned(Boolean s) {
		this.pinned = s;
	}

	public void setPriority(Byte s) {
		this.priority = s;

	}

	public void setReplyCount(Integer s) {
		this.replyCount = s;

	}

	public void setNickname(String s) {
		// Trimming example: "  abc " is stored as "abc", a string of only spaces becomes the empty
		// string rather than null, and null stays null.
		this.nickname = s == null ? null : s.trim();
	}

	public List<CircleDetail> getChildren() {
		return children;
	}

	public void setDisplayMode(Byte s) {
		this.displayMode = s;
	}

	public void setViewCount(Integer s) {
		this.viewCount = s;
	}

	public void setAvatar(String s) {
		this.avatar = s == null ? null : s.trim();
	}

	/**
	 * SearchFilter and SearchQuery turn this into itemId by string concatenation, so 12 becomes
	 * "12" and a null level becomes the text "null".
	 */
	public Integer getLevel() {
		return level;
	}

	public void setVisibility(Byte z) {
		this.visibility = z;
	}

	public void setShareCount(Integer s) {
		this.shareCount = s;
	}

	public void setGroupName(String s) {
		this.groupName = s == null ? null : s.trim();
	}

	public String getNickname() {
		return nickname;
	}

	public void setJoinType(Byte z) {
		this.joinType = z;
	}

	public void setPageIndex(Integer s) {
		this.pageIndex = s;
	}

	public void setTag(String s) {
		this.tag = s == null ? null : s.trim();
	}

	public String getAvatar() {
		return avatar;
	}

	public void setPageSize(Integer s) {
		this.pageSize = s;
	}

	public void setSummary(String s) {
		this.summary = s == null ? null : s.trim();
	}

	public int getStatus() {
		return status;
	}

	public void setUnreadCount(Integer d) {
		this.unreadCount = d;
	}

	public void setAddress(String s) {
		this.address = s == null ? null : s.trim();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setMemberLimit(Integer d) {
		this.memberLimit = d;
	}

	public void setRemark(String s) {
		this.remark = s == null ? null : s.trim();
	}

	public String getTag() {
		return tag;
	}

	public void setPraiseCount(Integer d) {
		this.praiseCount = d;
	}

	public void setThumbnail(String s) {
		this.thumbnail = s == null ? null : s.trim();
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setCommentCount(Integer s) {
		this.commentCount = s;
	}

	public void setCategory(String s) {
		this.category = s == null ? null : s.trim();
	}

	public String getSummary() {
		return summary;
	}

	public void setRank(Integer d) {
		this.rank = d;
	}

	public void setExtra(String s) {
		this.extra = s == null ? null : s.trim();
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setIntroduction(String s) {
		this.introduction = s == null ? null : s.trim();
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setCoverUrl(String s) {
		this.coverUrl = s == null ? null : s.trim();
	}

	public Integer getShareCount() {
		return shareCount;
	}

	public void setShareUrl(String s) {
		this.shareUrl = s == null ? null : s.trim();
	}

	public String getAddress() {
		return address;
	}

	public void setLocation(String s) {
		this.location = s == null ? null : s.trim();
	}

	public String getRemark() {
		return remark;
	}

	public void setTitle(String s) {
		this.title = s == null ? null : s.trim();
	}

	/**
	 * Both search constructors unbox this into setSort's int parameter, so building one from an
	 * entry whose pageIndex is null throws NullPointerException.
	 */
	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setSubtitle(String s) {
		this.subtitle = s == null ? null : s.trim();
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setFooter(String s) {
		this.footer = s == null ? null : s.trim();
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCategory() {
		return category;
	}

	public String getExtra() {
		return extra;
	}

	public Byte getPriority() {
		return priority;
	}

	public Byte getDisplayMode() {
		return displayMode;
	}

	public Byte getVisibility() {
		return visibility;
	}

	public String getIntroduction() {
		return introduction;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}
}
