/*
 * Holds a circle's Integer id, name and Integer member count, each null until set, so callers that
 * unbox getCircleId or getMemberCount must handle null.
 */
package lww.wecircle.net.data;

public class CircleRef  {
	private Integer circleId;
	private String circleName;
	private Integer memberCount;
    public Integer getCircleId() {
		return circleId;
	}
	public void setCircleId(Integer circleId) {
		this.circleId = circleId;
	}
    public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleName() {
        return circleName;
    }


    public void setMemberCount(Integer count) {
    	this.memberCount = count;
	}
	public Integer getMemberCount() {
		return memberCount;
	}
}
