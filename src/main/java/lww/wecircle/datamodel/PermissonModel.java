/*
 * Pairs an id and name, stored through BaseObject's setId and setName, with two int permission
 * states that the constructor sets and setters can change.
 */
package lww.wecircle.datamodel;

public class PermissonModel extends BaseObject {

    private int mod;//权限修改状态
    private int val;//权限开启状态

    public PermissonModel(String id, String name, int val, int mod) {
        setId(id);
        setName(name);
        setVal(val);
        setMod(mod);
    }

    public int getMod() {
        return mod;
    }

    public int getVal() {
        return val;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
