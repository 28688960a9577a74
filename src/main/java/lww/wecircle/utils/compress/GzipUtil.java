package lww.wecircle.utils.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Inflates compressed reply bodies.
 */
public class GzipUtil {

	/** Compression type of a gzip body (Content-Encoding: gzip). */
	public static final int TYPE_GZIP = 1;

	/**
	 * Inflates data: type 1 is gzip, any other type a zlib (deflate) stream.
	 */
	public static byte[] decompress(byte[] data, int type) throws IOException {
		InputStream in = type == TYPE_GZIP ? new GZIPInputStream(new ByteArrayInputStream(data))
				: new InflaterInputStream(new ByteArrayInputStream(data));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
