package lww.wecircle.datamodel;

/**
 * 查看关联状态
 *
 */
public class RelativeDetailData {
	public String circle_id;// 临时关联圈ID
	public String circle_name;// 圈的名称
	public String circle_pic;// 圈主显示圈的图片
	public String relate_circle_id;// 关联圈ID
	public String relate_circle_name;// 圈的名称
	public String relate_circle_pic;// 圈主显示圈的图片
	public String expire;// 关联到期日期
	public Double price;// 关联费用
	public long apply_time;// 申请时间
	public long deal_time;// 处理时间
	public int status;// 关联状态
	public String refuse_reason;// 拒绝理由
	public int can_agree;// 是否允许设置禁圈
}
