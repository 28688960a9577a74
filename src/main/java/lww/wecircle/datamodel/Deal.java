package lww.wecircle.datamodel;

/**
 * One wallet transaction from the deal list: remark, amount, state ("0" = in progress), type name
 * and add time in seconds.
 */
public class Deal {

    private String remark;
    private double money;
    private String state;
    private String type_name;
    private long add_time;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
