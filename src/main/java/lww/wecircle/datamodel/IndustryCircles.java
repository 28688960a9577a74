/*
 * Public-field circle entry holding a nested Circle list, a permission value, a membership flag
 * and a member count.
 */
package lww.wecircle.datamodel;

import java.util.List;

public class IndustryCircles {
    public String circle_id;
    public String circle_name;
    public int circle_permission;
    public List<Circle> circles;
    public int is_in_circle;
    public int member_count;
}
