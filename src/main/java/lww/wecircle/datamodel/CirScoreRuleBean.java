package lww.wecircle.datamodel;

/**
 * One rule of a circle's score list: its name, description and score ("+5", "-2").
 */
public class CirScoreRuleBean {
	private String name;
	private String desc;
	private String score;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
