/*
 * Carries one news entry of a member: an id, text, the circle it belongs to, an add time and
 * picture data, each behind a plain getter and setter. It can be written with Java serialization
 * as long as the pics list it holds is serializable.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class MemberNews implements Serializable{
	
	private long add_time;
	private String nid,content,circle_id,first_pic;
	private int pic_count,new_pic;
	/**
	 * The list is stored and returned by reference, so changes made through getPics show up in
	 * this object.
	 */
	private List<String> pics;
	public long getAdd_time() {
		return add_time;
	}
	public String getCircle_id() {
		return circle_id;
	}
	public String getContent() {
		return content;
	}
	public String getFirst_pic() {
		return first_pic;
	}
	public String getNid() {
		return nid;
	}
	public int getNew_pic() {
		return new_pic;
	}
	public int getPic_count() {
		return pic_count;
	}
	public List<String> getPics() {
		return pics;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFirst_pic(String first_pic) {
		this.first_pic = first_pic;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setNew_pic(int new_pic) {
		this.new_pic = new_pic;
	}
	public void setPic_count(int pic_count) {
		this.pic_count = pic_count;
	}
	public void setPics(List<String> pics) {
		this.pics = pics;
	}
	
}
