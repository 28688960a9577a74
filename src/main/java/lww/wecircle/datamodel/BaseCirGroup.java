package lww.wecircle.datamodel;

/**
 * A node of a circle-group tree as the expandable menus show it: its circle, its depth, how many
 * children it has and whether its children are shown.
 */
public class BaseCirGroup {

    private String circle_id;
    private String circle_name;
    private int level;
    private int children;
    private boolean expanded;

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    /**
     * The name shown for the node, its circle name.
     */
    public String getName() {
        return circle_name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
