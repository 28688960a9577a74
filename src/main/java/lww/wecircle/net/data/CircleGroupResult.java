/*
 * Pairs a group's name and id, both strings, with a list of CircleGroupEntity objects.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

public class CircleGroupResult implements Serializable {
    /**
     * 存储圈子分组
     */
    private static final long serialVersionUID = 1L;

    private String group_name;
    private String group_id;
    /**
     * The setter stores the caller's list reference and the getter hands the same one back, so
     * changes made through either side show up in this object; the field is null until set.
     */
    private List<CircleGroupEntity> circle_list;

    public List<CircleGroupEntity> getCircle_list() {
        return circle_list;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setCircle_list(List<CircleGroupEntity> circle_list) {
        this.circle_list = circle_list;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
