/*
 * Stream helpers that swallow I/O failures: copy logs them, and closeQuietly ignores them.
 */
package com.valvirex.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IoUtil {
	private static final String TAG = "IoUtil";
	private static final Logger LOGGER = Logger.getLogger(TAG);

    public static void copy(InputStream in, OutputStream out) {
		byte[] buf = new byte[1024];
		int len;
        try {
            // Stops only at -1, so a read that returns 0 just repeats.
            while ((len = in.read(buf)) > -1) {
                out.write(buf, 0, len);
            }
            // Flushes out but closes neither stream; the caller owns both.
            out.flush();
        } catch (IOException e) {
			LOGGER.log(Level.SEVERE, "copy strem failed", e);
        }
    }

	public static void closeQuietly(Closeable... closeables) {
		for (Closeable stream : closeables) {
			try {
				// Null entries are skipped, and a failure on one closeable does not stop the rest
				// from closing.
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ignored) { }
		}
	}
}
