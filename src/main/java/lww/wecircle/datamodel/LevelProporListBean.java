/*
 * Serializable per-level summary holding a level label, a member count, a list of avatar addresses
 * and a remark, all set and read as stored.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class LevelProporListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String level; //等级
	/**
	 * A String set apart from members, so it need not equal members.size().
	 */
	private String member_count; //该等级下成员个数
	private List<String> members; //用户头像地址
	private String remark; //等级标注
	public String getLevel() {
		return level;
	}
	public String getMember_count() {
		return member_count;
	}
	public List<String> getMembers() {
		return members;
	}
	public String getRemark() {
		return remark;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}
	public void setMembers(List<String> members) {
		this.members = members;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
