package lww.wecircle.datamodel;

import java.io.Serializable;

/**
 * A mobile number that matched no registered user (one entry of GetNotRecieverMobilesResult).
 */
public class Wq_mobile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
