/*
 * Mutable holder for a name, a path and a label, each null until set. No validation or link
 * between the three is enforced.
 */
package vulture.sharing.status;

public class ShareDetails {
    private String name;
    private String path;
    private String label;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
}
