/*
 * Holds a list of circles, a separate list under friend_circle_info, and an int circle count, each
 * set and read directly.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.CircleDataItem;

public class MyCirclesResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CircleDataItem> friend_circle_info;
    private List<CircleDataItem> circles;
    /**
     * Not derived from either list, so it can differ from circles.size(); it defaults to 0 when
     * never set.
     */
    private int circle_count;

    public int getCircle_count() {
        return circle_count;
    }

    public List<CircleDataItem> getCircles() {
        return circles;
    }

    public List<CircleDataItem> getFriend_circle_info() {
        return friend_circle_info;
    }

    public void setCircle_count(int circle_count) {
        this.circle_count = circle_count;
    }

    public void setCircles(List<CircleDataItem> circles) {
        this.circles = circles;
    }

    public void setFriend_circle_info(List<CircleDataItem> friend_circle_info) {
        this.friend_circle_info = friend_circle_info;
    }

}
