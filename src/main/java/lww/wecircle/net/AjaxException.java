package lww.wecircle.net;

/**
 * A failed request: the HTTP status or the server's reply code, with its message.
 */
public class AjaxException extends RuntimeException {

	private final int code;

	public AjaxException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
