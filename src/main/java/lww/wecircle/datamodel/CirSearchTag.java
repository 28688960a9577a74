/*
 * Plain holder for one search tag: its id, tag type and tag name, all strings set once by the
 * constructor.
 */
package lww.wecircle.datamodel;

public class CirSearchTag {
    public String id;
    public String tag_type;
    public String tag_name;

    public CirSearchTag(String id, String tag_type, String tag_name) {
        this.id = id;
        this.tag_type = tag_type;
        this.tag_name = tag_name;
    }
}
