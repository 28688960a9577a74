/*
 * Bundles a list of circle member entries with a member count, a permission value and an identity
 * value, all as plain settable fields.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.CircleMemberData;

public class GetCircleMemberList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CircleMemberData> member_info;
    /**
     * Set independently of member_info and never compared with member_info.size(), so, for
     * example, 20 entries with a count of 150 are stored exactly as given; this field and the two
     * int fields below default to 0 when never set.
     */
    private int member_count;
    private int circle_permission;
    private int identity;

    public int getCircle_permission() {
        return circle_permission;
    }

    public int getIdentity() {
        return identity;
    }

    public int getMember_count() {
        return member_count;
    }

    public List<CircleMemberData> getMember_info() {
        return member_info;
    }

    public void setCircle_permission(int circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setMember_info(List<CircleMemberData> member_info) {
        this.member_info = member_info;
    }

}
