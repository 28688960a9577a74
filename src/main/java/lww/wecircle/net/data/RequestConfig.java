/*
 * Holds request settings: a token and an endpoint, both null until set, and a timeout in seconds
 * that starts at 60.
 */
package lww.wecircle.net.data;

/**
 * 请求的相关参数配置
 *
 */
public class RequestConfig {
	private String token = null;
	private int timeoutSeconds = 60;
	private String endpoint = null;

	public String getToken() {
		return token;
	}

	/**
	 * There is no range check, so zero or negative values are stored as given.
	 */
	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setToken(String jSESSIONID) {
		token = jSESSIONID;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public void setEndpoint(String end) {
		this.endpoint = end;

	}

	public String getEndpoint() {
		return endpoint;
	}

}
