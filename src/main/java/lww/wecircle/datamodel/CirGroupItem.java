package lww.wecircle.datamodel;

import java.io.Serializable;

/**
 * A child circle of a circle group as the group lists show it: picture, name, permission
 * (1 public, 4 confirm), member count, the group's mark for it and its state (2 = waiting for
 * confirmation).
 */
public class CirGroupItem implements Serializable {
	public String pic;
	public String name;
	public int permission;
	public int member_count;
	public String circle_mark;
	public int status;
}
