/*
 * Holds a post summary as a plain Serializable bean with getters and setters: its id, pin flag,
 * time, picture counts, first picture, picture list, text and circle. List lookups such as
 * contains or indexOf go through equals, so they match these beans by nid alone. A bean built by
 * the time-only constructor is found by no such lookup.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * Post summary; equality is by nid.
 */
public class SimpleNewsBean implements Serializable {

    private String nid;

    private String is_top;

    private long add_time;

    private int pic_count;

    private int new_pic;

    private String first_pic;

    private String content;

    private String circle_id;

    private String circle_name;
    
    /**
     * Stays null until setPics is called.
     */
    private List<String> pics;
    
    /**
     * Public and read or written directly, unlike the private fields behind accessors. No method
     * here touches it.
     */
    public int distance;

    public SimpleNewsBean() {

    }

    /**
     * Builds an entry carrying only a timestamp; nid stays null, so it equals nothing.
     */
    public SimpleNewsBean(long time) {
        add_time = time;
    }

    /**
     * A null nid in the argument gives false; otherwise only nid is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (((SimpleNewsBean) o).nid == null) {
            return false;
        } else {
            // Calls equals on the argument's nid. A null nid on this side therefore gives false
            // rather than an exception.
            return ((SimpleNewsBean) o).nid.equals(nid);
        }
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public String getContent() {
        return content;
    }

    public String getFirst_pic() {
        return first_pic;
    }

    public String getIs_top() {
        return is_top;
    }

    public int getNew_pic() {
        return new_pic;
    }

    public String getNid() {
        return nid;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFirst_pic(String first_pic) {
        this.first_pic = first_pic;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public void setNew_pic(int new_pic) {
        this.new_pic = new_pic;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }

    public List<String> getPics() {
        return pics;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getPics.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }


}
