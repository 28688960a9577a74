/*
 * Three public strings pairing a circle id and name with its open_namecard value.
 */
package lww.wecircle.datamodel;

public class OpenNameCard {
    //是否开通名片
    public String open_namecard, circle_id, circle_name;

}
