package lww.wecircle.datamodel;

/**
 * Pending order as received; cost is boxed and may be null.
 */
public class UntreatedData {
	public String id;       //订单编号
	public int type;        //订单类型
	public String title;    //订单标题
	public Double cost;    //价格
	public String orderno;  //订单号
	public long addtime;    //提交时间
}
