/*
 * Exception wrapping a cause, with an optional jspp object and id attached through setters after
 * construction.
 */
package com.lorlalia.circe.net;

public class NetException extends Exception {

	private static final long serialVersionUID = 6693049192421846025L;
	private Object jspp;
	private String jsppid;

	public NetException(Throwable e) {
		super(e);
	}

	public Object getJspp() {
		return jspp;
	}

	public String getJsppid() {
		return jsppid;
	}

	public void setJspp(Object jspp) {
		this.jspp = jspp;
	}

	public void setJsppid(String jsppid) {
		this.jsppid = jsppid;
	}

}
