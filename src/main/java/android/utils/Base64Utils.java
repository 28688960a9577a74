/*
 * Decodes Base64 text (default flags) as UTF-8 and returns dft when the input is null or decoding
 * throws.
 */
package android.utils;

import android.util.Base64;

public class Base64Utils {

	public static final String UTF8 = "UTF-8";

	public static String decode(String str, String dft) {
		if (str != null) {
			try {
				dft = new String(Base64.decode(str, 0), UTF8);
			} catch (Exception ex) {
			}
		}
		return dft;
	}

}
