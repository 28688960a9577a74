/*
 * Holds a circle's member list together with counts and flags about it, as a Serializable bean
 * with plain getters and setters.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing members changes it.
 */
public class GetMembersResult implements Serializable{

    private int identity;	                // 当前用户在圈子中的身份
    /**
     * The three counts are stored independently. Nothing here checks that the friend and
     * non-friend counts add up to member_count or to the size of member_info.
     */
    private int member_count;               //所有圈子的实际成员总数
    private int member_friend_count;        //圈子中是好友的成员数量
    private int member_not_friend_count;    //圈子中不是好友的成员数量
    private List<Member> member_info;       //圈子成员信息

    private int circle_permission;          //圈子公开属性
    /**
     * An int flag that reads 0 until set, like identity and circle_permission.
     */
    private int is_show_rank;               //是否显示排名
    public int getCircle_permission() {
        return circle_permission;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIs_show_rank() {
        return is_show_rank;
    }

    public int getMember_count() {
        return member_count;
    }

    public int getMember_friend_count() {
        return member_friend_count;
    }

    public List<Member> getMember_info() {
        return member_info;
    }

    public int getMember_not_friend_count() {
        return member_not_friend_count;
    }

    public void setCircle_permission(int circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setIs_show_rank(int is_show_rank) {
        this.is_show_rank = is_show_rank;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setMember_friend_count(int member_friend_count) {
        this.member_friend_count = member_friend_count;
    }

    public void setMember_info(List<Member> member_info) {
        this.member_info = member_info;
    }

    public void setMember_not_friend_count(int member_not_friend_count) {
        this.member_not_friend_count = member_not_friend_count;
    }
}
