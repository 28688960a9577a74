package lww.wecircle.datamodel;

/**
 * 价格
 * 
 */
public class RelatePriceInfo {
	public String default_price; // 默认价格
	public String relate_price; // 关联价格
}
