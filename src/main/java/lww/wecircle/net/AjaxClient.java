/*
 * Sends HTTP GET and POST requests to the app's server with Apache HttpClient and turns the
 * replies into typed data. post and get take a map of params, expand a path that begins with "/"
 * against App.BASE_URL, build a fresh client through createHttpClient, and hand the response to
 * parseResponse. parseResponse unzips gzip bodies, reads the text as UTF-8 and unwraps the
 * AjaxResponse envelope. uploadMultipart instead sends a list of name/value pairs as a multipart
 * form with app_id, lang and token appended, and reports the server code through a SparseArray
 * rather than by throwing. Lombok's @SneakyThrows lets checked exceptions leave the public methods
 * without being declared.
 */
package lww.wecircle.net;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;
import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.AppLog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Ajax调用工具
 */
public class AjaxClient {
	/**
	 * Marker value that buildEntity compares with equals to choose the multipart branch; it is
	 * never set as a header on the request.
	 */
	private static final String MULTIPART_FORM_DATA = "multipart-form-data";
	// 连接超时
	private static final int CONNECT_TIMEOUT_MS = 20 * 1000;

	private static final String LOG_TAG = "Ajax";

	/**
	 * 解析Ajax响应 <br />
	 * HTTP状态非200、code非0或result为false时抛出AjaxException <br />
	 * code为9999时先发送token过期广播 <br />
	 * type为空时返回原始响应字符串
	 */
	@SneakyThrows
	@SuppressWarnings("unchecked")
	private <T> T parseResponse(HttpResponse response, Type type) {
		int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode != HttpStatus.SC_OK) {
			throw new AjaxException(responseCode, response.getStatusLine()
					.getReasonPhrase());
		}

		String result = null;
		HttpEntity entity = response.getEntity();
		// A gzip-encoded body is buffered whole, inflated in 4 KB chunks and decoded as UTF-8; any
		// other body, including one with no Content-Encoding header, is read directly as UTF-8.
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null
				&& contentEncoding.getValue().equals("gzip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPInputStream gzip = new GZIPInputStream(
					new ByteArrayInputStream(EntityUtils.toByteArray(entity)));
			byte[] buffer = new byte[4096];
			int count;
			while ((count = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			gzip.close();
			result = new String(out.toByteArray(), HTTP.UTF_8);
		} else {
			result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		}

		if (!TextUtils.isEmpty(result)) {
			AppLog.debug(AjaxClient.class.getSimpleName(), result);
		}
		// With a null type this raw string is what returns, so the caller's T should be String.
		T data = (T) result;
		if (type != null) {
			// Parses the body as AjaxResponse parameterized with type, so fastjson binds the
			// envelope's generic contents to the requested type.
			AjaxResponse ajaxResponse = JSON.parseObject(result,
					new ParameterizedTypeImpl(new Type[] { type }, null,
							AjaxResponse.class));

			// Both checks must pass, so code 0 with result() false still throws; for code 9999 the
			// exception is thrown after the broadcast, so the caller still sees the failure.
			if (ajaxResponse.getCode() != 0 || !ajaxResponse.result()) {
				if (ajaxResponse.getCode() == 9999) {
					Intent it_token_overtime = new Intent();
					it_token_overtime.setAction("token_overtime");
					App.instance.sendBroadcast(it_token_overtime);
				} 
				throw new AjaxException(ajaxResponse.getCode(),
						ajaxResponse.getMsg());
			}
			data = (T) ajaxResponse.getData();
		}
		return data;
	}

	/**
	 * Form-encodes the map for a GET query; each value is cast to String, so any other type
	 * throws, and a null or empty map gives an empty string. Example: {q="a b"} becomes q=a+b.
	 */
	private String buildQueryString(Map<String, Object> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				pairs.add(new BasicNameValuePair(key, (String) params.get(key)));
			}
		}

		return URLEncodedUtils.format(pairs, HTTP.UTF_8);
	}

	/**
	 * Chooses the request body: one File value anywhere in the map switches the whole body to
	 * multipart; otherwise the entire map is serialized as one JSON object with content type
	 * application/json. A null map becomes an empty one, so the JSON body is {}.
	 */
	@SneakyThrows
	private HttpEntity buildEntity(String url, Map<String, Object> params) {
		String contentType = "application/json";
		if (params != null) {
			for (Object obj : params.values()) {
				if (obj instanceof File) {
					contentType = MULTIPART_FORM_DATA;
					break;
				}
			}
		} else {
			params = new HashMap<String, Object>();
		}

		HttpEntity entity = null;
		if (contentType.equals(MULTIPART_FORM_DATA)) {
			MultipartEntity multipartEntity = new MultipartEntity();
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// Null values are left out of the multipart body.
				if (value == null) {
					continue;
				}

				if (value instanceof File) {
					File f = (File) value;
					multipartEntity.addPart(key, new FileBody(f));
				} else if (value instanceof String) {
					multipartEntity.addPart(key, new StringBody(
							value.toString(), Charset.forName(HTTP.UTF_8)));
				} else {
					multipartEntity.addPart(key, new StringBody(
							JSON.toJSONString(value), Charset
									.forName(HTTP.UTF_8)));
				}
			}

			entity = multipartEntity;
		} else {
			StringEntity stringEntity = new StringEntity(
					JSON.toJSONString(params), HTTP.UTF_8);
			stringEntity.setContentType(contentType);

			entity = stringEntity;
		}

		return entity;
	}

	/**
	 * Builds a new client and connection manager on every call, so requests never share a pool;
	 * the connect timeout is 20 s, and http and https are registered on ports 80 and 443.
	 */
	private HttpClient createHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECT_TIMEOUT_MS);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

		HttpClient httpClient = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					httpParams, registry);
			httpClient = new DefaultHttpClient(cm, httpParams);
		} catch (Exception e) {
			// If building the scheme registry throws, a plain DefaultHttpClient with the same
			// params is used, so callers still get a client.
			httpClient = new DefaultHttpClient(httpParams);
		}
		return httpClient;
	}

	/**
	 * Unlike post and get, reports a server error code in the result instead of throwing: the
	 * returned SparseArray holds one entry keyed by the server code. A non-200 status, an I/O
	 * failure or a parse failure still throws.
	 */
	@SneakyThrows
	public SparseArray<Object> uploadMultipart(String url,
			List<NameValuePair> params, Type type) {
		if (url.startsWith("/")) {
			url = App.BASE_URL + url;
		}
		if (params == null)
			params = new ArrayList<NameValuePair>();
		// These three pairs are appended to the list the caller passed in, so reusing that list
		// for a second call sends them twice; a null token is sent as an empty string.
		params.add(new BasicNameValuePair("app_id", String.valueOf(3)));
		params.add(new BasicNameValuePair("lang", App.getLanguage()));
		params.add(new BasicNameValuePair("token",
				UserInfo.getInstance().local_token == null ? ""
						: UserInfo.getInstance().local_token));
		MultipartParams mpe = new MultipartParams(HttpMultipartMode.BROWSER_COMPATIBLE,
				"UTF-8", null);

		AppLog.info(LOG_TAG, "url：" + url + "\n");
		for (NameValuePair nameValuePair : params) {
			// Pairs whose names begin with "image" or "voice", such as image1, are treated as
			// local file paths and attached as file parts; every other pair becomes a text part.
			if (nameValuePair.getName().startsWith("image")) {
				mpe.addPart(nameValuePair.getName(),
						new FileBody(new File(nameValuePair.getValue())));
			} else if (nameValuePair.getName().startsWith("voice")) {
				mpe.addPart(nameValuePair.getName(),
						new FileBody(new File(nameValuePair.getValue())));
			} else {
				mpe.addParam(nameValuePair.getName(), nameValuePair.getValue());
			}
			// The token value is masked as *** in the log; other values are logged as given.
			AppLog.info(LOG_TAG,
					"请求参数：" + nameValuePair.getName() + "="
							+ ("token".equals(nameValuePair.getName()) ? "***"
									: nameValuePair.getValue()) + "\n");
		}
		HttpClient client = createHttpClient();
		HttpPost post = new HttpPost(url);
		post.setEntity(mpe);
		HttpResponse httpresponse = null;
		String result = null;
		SparseArray<Object> list = null;
		httpresponse = client.execute(post);
		int responseCode = httpresponse.getStatusLine().getStatusCode();
		if (responseCode != HttpStatus.SC_OK) { // 出错了
			throw new AjaxException(responseCode, httpresponse
					.getStatusLine().getReasonPhrase());
		}
		HttpEntity entity = httpresponse.getEntity();
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null
				&& contentEncoding.getValue().equals("gzip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPInputStream gzip = new GZIPInputStream(
					new ByteArrayInputStream(EntityUtils.toByteArray(entity)));
			byte[] buffer = new byte[4096];
			int count;
			while ((count = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			gzip.close();
			result = new String(out.toByteArray(), HTTP.UTF_8);
		} else {
			result = EntityUtils.toString(
					httpresponse.getEntity(), HTTP.UTF_8);
		}

		if (!TextUtils.isEmpty(result)) {
			AppLog.debug(AjaxClient.class.getSimpleName(), result);
		}

		if (type == null) {
			type = String.class;
		}
		list = new SparseArray<Object>();
		// The envelope is always parsed with String data, whatever type was passed.
		AjaxResponse ajaxResponse = JSON.parseObject(result,
				new ParameterizedTypeImpl(new Type[] { String.class },
						null, AjaxResponse.class));
		int code = ajaxResponse.getCode();
		// Code 0 with type null or String puts the data at key 0; code 0 with any other type puts
		// null at key 0; a non-zero code such as 3 puts the server message at key 3.
		if (code == 0) {
			if (type == CircleInfo.class) {

			}
			if (type == String.class) {
				list.put(code, ajaxResponse.getData());
			} else {
				try {
					String data = (String) ajaxResponse.getData();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					list.put(0, null);
				}
			}
		} else {
			list.put(code, ajaxResponse.getMsg());
		}
		return list;
	}

	/**
	 * Sends params in the body built by buildEntity and returns what parseResponse gives: the raw
	 * body for a null type, otherwise the envelope's data.
	 */
	@SneakyThrows
	public <T> T post(String url, Map<String, Object> params, Type type) {
		if (url.startsWith("/")) {
			url = App.BASE_URL + url;
		}

		AppLog.debug(LOG_TAG, "url = " + url);
		AppLog.debug(LOG_TAG, "params = " + JSON.toJSONString(params));

		HttpPost request = new HttpPost(url);
		request.setEntity(buildEntity(url, params));

		HttpClient client = createHttpClient();
		// These settings replace the client's 20 s connect timeout with 8 s and add a 15 s read
		// timeout, which get and uploadMultipart do not set.
		HttpParams httpParams = client.getParams();
		int timeoutConnection = 8000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) // in milliseconds
		// which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		HttpResponse response = client.execute(request);

		return parseResponse(response, type);
	}

	@SneakyThrows
	public <T> T get(String url, Map<String, Object> params, Type type) {
		if (url.startsWith("/")) {
			url = App.BASE_URL + url;
		}

		// With no params the URL still ends in "?".
		String queryString = buildQueryString(params);
		HttpGet request = new HttpGet(url + "?" + queryString);

		HttpClient client = createHttpClient();
		HttpResponse response = client.execute(request);

		return parseResponse(response, type);
	}
}
