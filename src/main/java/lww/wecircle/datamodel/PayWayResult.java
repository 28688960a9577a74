/*
 * Carries payment option data: a URL, title, amount and balance as strings, plus two int flags,
 * each behind a plain getter and setter. It can be written with Java serialization, since every
 * field is a String or an int.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class PayWayResult implements Serializable {
    /**
     * Amounts are kept as strings, so callers must parse totalfee and balance before doing any
     * arithmetic.
     */
    private String alipay_url, title, totalfee, balance;//totalfee:金额,balance:余额
    private int show_wxpay;//show_wxpay:是否显示微信支付
    private int is_setpsw;//是否设置支付密码

    public PayWayResult() {
    }

    public String getAlipay_url() {
        return alipay_url;
    }

    public String getBalance() {
        return balance;
    }

    public int getIs_setpsw() {
        return is_setpsw;
    }

    public int getShow_wxpay() {
        return show_wxpay;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public void setAlipay_url(String alipay_url) {
        this.alipay_url = alipay_url;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setIs_setpsw(int is_setpsw) {
        this.is_setpsw = is_setpsw;
    }

    public void setShow_wxpay(int show_wxpay) {
        this.show_wxpay = show_wxpay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }
}
