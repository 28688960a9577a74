/*
 * Wraps a CircleMember with a check flag and compares wrappers by the member's user_id.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class CircleMember2 implements Serializable {
	public CircleMember circleMember;
	/**
	 * Starts false; setCheck changes it without touching the wrapped member.
	 */
	public boolean isCheck;

	public CircleMember2(CircleMember circleMember) {
		this.circleMember = circleMember;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when both wrapped members have equal user_id strings, regardless of isCheck.
		CircleMember2 t = (CircleMember2) o;
		return t.getCircleMember().user_id.equals(this.circleMember.user_id);
	}

	public CircleMember getCircleMember() {
		return circleMember;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setCircleMember(CircleMember circleMember) {
		this.circleMember = circleMember;
	}
}
