/*
 * Summary record with a string id, created empty or copied from a MemberRecord. Its setters for
 * name, description, id and remark trim the value and keep null as null, while setAvatar stores
 * the value as given.
 */
package lww.wecircle.net.data;

public class CircleSummary{
    private Integer sortOrder; 
    private String description; 
    private String circleName; 
    private String circleId; 
    private Integer role; 
    private String avatar; 
    private String remark; 
    

	public CircleSummary() {
    }
  
    /**
     * Copies the fields directly, bypassing the trimming setters, so name and remark keep any
     * outer whitespace from the record. The Integer id becomes a string by concatenation: 7 gives
     * "7" and null gives "null". sortOrder and description stay null, and a null record throws
     * NullPointerException.
     */
    public CircleSummary(MemberRecord record) {
        this.circleName=record.getMemberName();
        this.circleId=""+record.getMemberId();
        this.role=record.getRole();
        this.avatar=record.getAvatar();
        this.remark=record.getRemark();
    }

	public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }


    public void setCircleName(String circleName) {
        this.circleName = circleName == null ? null : circleName.trim();
    }

    public String getCircleName() {
        return circleName;
    }
 
    public void setRole(Integer role) {
        this.role = role;
    }
 
    public void setDescription(String description) {
        this.description = description == null ? null : description.trim();
    }

    public String getDescription() {
        return description;
    }
 
    public void setCircleId(String circleId) {
        this.circleId = circleId == null ? null : circleId.trim();
    }

    public String getCircleId() {
        return circleId;
    }
 
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
 
    public Integer getRole() {
        return role;
    }
 
    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public String getAvatar() {
        return avatar;
    }
    public String getRemark() {
        return remark;
    }
}
