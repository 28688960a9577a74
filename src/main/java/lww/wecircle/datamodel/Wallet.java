/*
 * Wallet status for a user: binding flags, balance, a details link and an account string, with
 * plain getters and setters and no checks between them.
 */
package lww.wecircle.datamodel;

public class Wallet {

    /**是否绑定手机 1：绑定 0：未绑定*/
    private int is_bindmobile;
    /**是否设置支付密码 1：绑定 0：未绑定*/
    private int is_setpsw;
    /**是否绑定支付宝 1：绑定 0：未绑定*/
    private int is_bindzfb;
    /**查看明细链接*/
    private String detail_url;
    /**钱包余额*/
    private double balances;
    /**支付宝账号*/
    private String zfbaccount;

    /**
     * Leaves all three flags at 0, which by the comments above means none is bound or set, the
     * balance at 0.0 and both strings null.
     */
    public Wallet() {
    }

    /**
     * Argument order matches the field order above; swapping two int flags goes unnoticed by the
     * compiler.
     */
    public Wallet(int is_bindmobile, int is_setpsw, int is_bindzfb, String detail_url, double balances,String zfbaccount) {
        this.is_bindmobile = is_bindmobile;
        this.is_setpsw = is_setpsw;
        this.is_bindzfb = is_bindzfb;
        this.detail_url = detail_url;
        this.balances = balances;
        this.zfbaccount = zfbaccount;
    }

    public double getBalances() {
        return balances;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public int getIs_bindmobile() {
        return is_bindmobile;
    }

    public int getIs_bindzfb() {
        return is_bindzfb;
    }

    public int getIs_setpsw() {
        return is_setpsw;
    }

    public String getZfbaccount() {
        return zfbaccount;
    }

    public void setBalances(double balances) {
        this.balances = balances;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setIs_bindmobile(int is_bindmobile) {
        this.is_bindmobile = is_bindmobile;
    }

    public void setIs_bindzfb(int is_bindzfb) {
        this.is_bindzfb = is_bindzfb;
    }

    public void setIs_setpsw(int is_setpsw) {
        this.is_setpsw = is_setpsw;
    }

    public void setZfbaccount(String zfbaccount) {
        this.zfbaccount = zfbaccount;
    }

}
