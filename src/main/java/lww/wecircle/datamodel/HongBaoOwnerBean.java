/*
 * Serializable record of a red packet's sender and of the packet's type, amount and status, all
 * kept as Strings. Only setCost changes its input; the other accessors store and return values
 * unchanged.
 */
package lww.wecircle.datamodel;

import com.lorlalia.utils.StringUtils;

import java.io.Serializable;

public class HongBaoOwnerBean implements Serializable {
	private static final long serialVersionUID = 1061L;
	private String avatar; //发红包者头像
	private String nick_name; //发红包者昵称
	private String user_id; //发红包者用户id
	private String hongbao_type; //红包类型
	private String cost; //红包金额
	private String packet_status; //红包状态 
	
	public String getAvatar() {
		return avatar;
	}
	public String getCost() {
		return cost;
	}
	public String getHongbao_type() {
		return hongbao_type;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getPacket_status() {
		return packet_status;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCost(String cost) {
		// When StringUtils.isEmpty reports the amount empty, "0.00" is stored instead, so getCost
		// returns that text after such a call; before any setCost call the field is null.
		this.cost = StringUtils.isEmpty(cost)?"0.00":cost;
	}
	public void setHongbao_type(String hongbao_type) {
		this.hongbao_type = hongbao_type;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public void setPacket_status(String packet_status) {
		this.packet_status = packet_status;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
}
