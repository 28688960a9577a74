/*
 * Holds two independent lists, one of CircleDataItem entries and one of CircleGroup entries, with
 * nothing here linking an item to a group.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleGroup;

public class GetMyCirclesResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CircleDataItem> circles;
    /**
     * Both list setters keep the reference passed in, so a later change to that list is visible
     * through the getter.
     */
    private List<CircleGroup> groups;

    public List<CircleDataItem> getCircles() {
        return circles;
    }

    public List<CircleGroup> getGroups() {
        return groups;
    }

    public void setCircles(List<CircleDataItem> circles) {
        this.circles = circles;
    }

    public void setGroups(List<CircleGroup> groups) {
        this.groups = groups;
    }

}
