/*
 * Serializable pair of a Wq_mobile list and one message text, set and read through accessors that
 * do no checks; the fixed serialVersionUID keeps serialized forms readable while the fields stay
 * unchanged.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetNotRecieverMobilesResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<Wq_mobile> mobiles; //未注册的手机号列表
	private String msg_content; //消息内容
	public List<Wq_mobile> getMobiles() {
		return mobiles;
	}
	public String getMsg_content() {
		return msg_content;
	}
	
	public void setMobiles(List<Wq_mobile> mobiles) {
		this.mobiles = mobiles;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	
	
}
