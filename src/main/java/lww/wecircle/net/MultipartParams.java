package lww.wecircle.net;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.TreeMap;


import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Multipart body that also records its text params in a key-sorted map, so they can be logged as
 * one string.
 */
public class MultipartParams extends MultipartEntity {

	private TreeMap<String, Object> pairs = new TreeMap<String, Object>();

	public MultipartParams() {
		super();
	}

	public MultipartParams(HttpMultipartMode mode) {
		super(mode);
	}

	/**
	 * Passing a non-null boundary fixes the multipart boundary string.
	 */
	public MultipartParams(HttpMultipartMode mode, String boundary,
			Charset charset) {
		super(mode, boundary, charset);
	}

	/** The recorded value of a text param, or null. */
	public Object getParam(String key) {
		return pairs.get(key);
	}

	public String paramsString() {
		return pairs.toString();
	}

	/**
	 * Removes the key only from the recorded map; a part already added stays in the body.
	 */
	public String removeParam(String key) {
		pairs.remove(key);
		return pairs.toString();
	}

	/**
	 * Text parts are text/plain in the default platform charset. A second call with the
	 * same key adds another part but overwrites the map entry.
	 */
	public void addParam(String key, String value) throws UnsupportedEncodingException {
		this.addPart(key, new StringBody(value, "text/plain", Charset.defaultCharset()));
		pairs.put(key, value);
	}

	@Override
	public void addPart(String key, ContentBody value) {
		super.addPart(key, value);
	}
}
