/*
 * Member data whose only constructor takes all five values, so no empty instance exists and each
 * field starts as the caller passed it, null included. Values are stored as given, without
 * trimming. CircleSummary's constructor reads every field from one of these.
 */
package lww.wecircle.net.data;

public class MemberRecord {
    private Integer memberId;
    private String memberName;
    private Integer role;
    private String avatar;
    private String remark;

    public MemberRecord(Integer memberId, String memberName, Integer role,
                        String avatar, String remark) {
        this.memberId = memberId;
        this.memberName = memberName;
        this.role = role;
        this.avatar=avatar;
        this.remark=remark;
    }

    /**
     * Boxed, so it may be null, in which case CircleSummary records the id as the text "null".
     */
    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setAvatar(String avatar) {
        this.avatar=avatar;
    }

    public Integer getRole() {
        return role;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }
}
