package lww.wecircle.datamodel;

/**
 * An interest tag the user can pick: its tag type, code and name, and a selection flag
 * (tag 0 = not picked, 1 = picked).
 */
public class Sign {

    private int type;
    private int code;
    private String name;
    private int tag;

    public Sign(int type, int code, String name, int tag) {
        this.type = type;
        this.code = code;
        this.name = name;
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
