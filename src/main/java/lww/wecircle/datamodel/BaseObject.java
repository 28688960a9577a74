package lww.wecircle.datamodel;

import java.io.Serializable;

/**
 * Base of the simple id/name entries (menus, permissions, collections, shops, matched contacts).
 */
public class BaseObject implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
