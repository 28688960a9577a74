package lww.wecircle.net;

/**
 * The server's reply envelope: {"code": 0 on success, "result": true/false, "msg": "...", "data": ...}.
 */
public class AjaxResponse<T> {

	private int code;
	private boolean result;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean result() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
