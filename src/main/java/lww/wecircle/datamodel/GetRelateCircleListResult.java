/*
 * Serializable holder for a relate-circle lookup: three CircleInfo lists (apply, relate, send), a
 * picture address, two int fields and a price, with no logic beyond storage.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetRelateCircleListResult implements Serializable {
	/**
	 * Every field is public and also has a getter and setter, so code may fill or read it either
	 * way; price is the one field without an accessor pair and is reached only directly.
	 */
	public List<CircleInfo> apply_circles;
	public String circle_pic;
	public int manager;
	public List<CircleInfo> relate_circles;
	public int relate_from;
	public List<CircleInfo> send_circles;
	public Double price;//圈子价格

	public List<CircleInfo> getApply_circles() {
		return apply_circles;
	}

	public String getCircle_pic() {
		return circle_pic;
	}

	public int getManager() {
		return manager;
	}

	public List<CircleInfo> getRelate_circles() {
		return relate_circles;
	}

	public int getRelate_from() {
		return relate_from;
	}

	public List<CircleInfo> getSend_circles() {
		return send_circles;
	}

	public void setApply_circles(List<CircleInfo> apply_circles) {
		this.apply_circles = apply_circles;
	}

	public void setCircle_pic(String circle_pic) {
		this.circle_pic = circle_pic;
	}

	public void setManager(int manager) {
		this.manager = manager;
	}

	public void setRelate_circles(List<CircleInfo> relate_circles) {
		this.relate_circles = relate_circles;
	}

	public void setRelate_from(int relate_from) {
		this.relate_from = relate_from;
	}

	public void setSend_circles(List<CircleInfo> send_circles) {
		this.send_circles = send_circles;
	}

}
