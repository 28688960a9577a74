/*
 * Holds the grouped result of fetching the user's circles: grouped circles, ungrouped circles and
 * a separate friend-circle item, all filled and read through plain accessors. The getters return
 * the stored lists themselves, so a caller that edits a returned list changes this object's state.
 */
package lww.wecircle.datamodel;

import java.util.List;

/**
 * 获取我的圈子，分组结果
 */
public class GetMyCircleResult {
    private List<CircleGroup> circle_groups;//圈子分组列表
    private List<CircleDataItem> circles;//未分组的圈子列表
    private CircleDataItem friend_circle_info;//朋友圈对象
    public List<CircleGroup> getCircle_groups() {
        return circle_groups;
    }

    public List<CircleDataItem> getCircles() {
        return circles;
    }

    public CircleDataItem getFriend_circle_info() {
        return friend_circle_info;
    }

    public void setCircle_groups(List<CircleGroup> circle_groups) {
        this.circle_groups = circle_groups;
    }

    public void setCircles(List<CircleDataItem> circles) {
        this.circles = circles;
    }

    public void setFriend_circle_info(CircleDataItem friend_circle_info) {
        this.friend_circle_info = friend_circle_info;
    }
}
