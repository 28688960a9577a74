/*
 * Holds a short post preview: the new_pic value, the first picture as a NewsPicData, a shortened
 * text and an integer post id. Java serialization of a preview also writes its NewsPicData, which
 * must itself be Serializable or writing fails.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

/**
 * Short post preview with its first picture.
 */
public class SimpleNewsItem implements Serializable {
    private int new_pic;

    private NewsPicData first_pic;

    private String content_short;

    /**
     * An int here, unlike SimpleNewsBean's String nid; it defaults to 0.
     */
    private int nid;

    public SimpleNewsItem() {

    }

    /**
     * nid is not set here and stays 0 until setNid is called.
     */
    public SimpleNewsItem(int new_pic, NewsPicData first_pic, String content_short) {
        super();
        this.new_pic = new_pic;
        this.first_pic = first_pic;
        this.content_short = content_short;
    }

    public String getContent_short() {
        return content_short;
    }

    public NewsPicData getFirst_pic() {
        return first_pic;
    }

    public int getNew_pic() {
        return new_pic;
    }

    public int getNid() {
        return nid;
    }

    public void setContent_short(String content_short) {
        this.content_short = content_short;
    }

    public void setFirst_pic(NewsPicData first_pic) {
        this.first_pic = first_pic;
    }

    public void setNew_pic(int new_pic) {
        this.new_pic = new_pic;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

}
