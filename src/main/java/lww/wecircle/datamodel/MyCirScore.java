package lww.wecircle.datamodel;

/**
 * One line of a member's circle score record: title, type, signed score and the time in seconds.
 */
public class MyCirScore {
	private String title;
	private String type;
	private String score;
	private String datetime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
