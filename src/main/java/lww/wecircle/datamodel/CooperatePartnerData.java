/*
 * Plain holder for a circle's picture, name, id, membership flag and permission string, read and
 * written through getters and setters.
 */
package lww.wecircle.datamodel;

public class CooperatePartnerData {
	private String pic;
	private String name;
	private String circle_id;
	/**
	 * A partner built with the no-argument constructor starts outside the circle (0) with
	 * permission "1".
	 */
	private int is_in_circle = 0;
	private String circle_permission = "1";
	
	public CooperatePartnerData() {
		super();		
	}
	
	/**
	 * The id argument fills circle_id; arguments come in the order id, name, pic, then the
	 * membership flag and the permission.
	 */
	public CooperatePartnerData(String id, String name, String pic, int inCircle, String circle_permission) {
		super();
		this.circle_id = id;
		this.name = name;
		this.pic = pic;
		this.is_in_circle = inCircle;
		this.circle_permission = circle_permission;
	}
	
	public String getCircle_id() {
		return circle_id;
	}
	public String getCircle_permission() {
		return circle_permission;
	}
	public int getIs_in_circle() {
		return is_in_circle;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}
	public void setCircle_permission(String circle_permission) {
		this.circle_permission = circle_permission;
	}
	public void setIs_in_circle(int is_in_circle) {
		this.is_in_circle = is_in_circle;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
