/*
 * Static helpers for URL encoding and decoding, lowercase hex, null masking, duration formatting
 * and lenient parsing of booleans and numbers. The to* converters return their default when the
 * value is null or fails to convert, trimming whitespace first and swallowing any
 * RuntimeException.
 */
package android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BaseUtils {

	private final static char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * dft is returned only on UnsupportedEncodingException; a malformed escape throws
	 * IllegalArgumentException, which is not caught.
	 */
	public static String dencodeURL(String value, String dft) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return dft;
		}
	}

	/**
	 * 用来把一个byte[]数组转换成16进制的String
	 */
	private static char[] encodeHex(byte[] data, char[] toDigits) {
		int l = data.length;
		char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// Masking before the unsigned shift keeps negative bytes in range: (byte)0xFF gives
			// index 15 twice, so "ff", and 0x3A gives "3a".
			out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
			out[j++] = toDigits[0x0F & data[i]];
		}
		return out;
	}

	public static String encodeHexString(byte[] data) {
		return new String(encodeHex(data, DIGITS_LOWER));
	}

	public static String encodeURL(String value, String dft) {
		try {
			// This is form encoding, so a space becomes "+" rather than %20.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return dft;
		}
	}

	public static String escapeNull(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static String escapeNull(String value) {
		return value == null ? "" : value;
	}

	public static String escapeNull(String value, String dft) {
		return value != null ? value : dft;
	}

	/**
	 * 单位毫秒
	 */
	public static String formatDuration(long duration) {
		// 单位毫秒
		int totalSeconds = Long.valueOf(duration).intValue() / 1000;
		// Hours appear only when nonzero and are not capped, and minutes are reduced mod 60 only
		// in that case. For example, 3725000 ms gives 3725 s, 62 min and 1 h, so "01:02:05", while
		// 125000 ms gives "02:05".
		int totalMinutes = totalSeconds / 60;
		int hours = totalMinutes / 60;

		int seconds = totalSeconds % 60;

		StringBuffer sb = new StringBuffer();
		if (hours > 0) {
			sb.append(hours < 10 ? "0" + hours : hours);
			sb.append(":");
			totalMinutes = totalMinutes % 60;
		}
		sb.append(totalMinutes < 10 ? "0" + totalMinutes : totalMinutes);
		sb.append(":");

		sb.append(seconds < 10 ? "0" + seconds : seconds);
		return sb.toString();
	}

	/**
	 * int值 >0 则为 true
	 */
	public static boolean getBoolean(int i) {
		return i > 0;
	}

	/**
	 * 字符串 值为true 则为true (忽略大小写), null则返回false
	 */
	public static boolean getBoolean(String value) {
		return value == null ? false : Boolean.parseBoolean(value);
	}

	/**
	 * 字符串 值为true 则为true (忽略大小写), null则返回默认值
	 */
	public static boolean getBoolean(String value, boolean dft) {
		return value != null ? Boolean.parseBoolean(value) : dft;
	}

	public static boolean isEmpty(String value) {
		// Only null and the zero-length string count as empty, so " " is not empty.
		return "".equals(maskNull(value));
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static String maskNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 验证字母
	 */
	public static boolean matchLetter(String value) {
		// matches must cover the whole string, so only a single ASCII letter passes: "a" is true,
		// "ab" is false.
		return value == null || value.isEmpty() ? false : value.matches("[a-zA-Z]");
	}

	public static final double toDouble(Object value, double dft) {
		if (value != null) {
			try {
				// parseDouble also accepts forms such as "1e3" and "NaN".
				dft = Double.parseDouble(value.toString().trim());
			} catch (RuntimeException ex) {

			}
		}
		return dft;
	}

	public static final int toInt(Object value, int dft) {
		if (value != null) {
			try {
				// Text out of int range or with a decimal point, such as "2.5", falls back to dft.
				dft = Integer.parseInt(value.toString().trim());
			} catch (RuntimeException ex) {

			}
		}
		return dft;
	}

	public static final long toLong(Object value, long dft) {
		if (value != null) {
			try {
				dft = Long.parseLong(value.toString().trim());
			} catch (RuntimeException ex) {

			}
		}
		return dft;
	}

	public static final String toStr(Object value, String dft) {
		if (value != null) {
			try {
				// For a non-null value, dft comes back only if toString throws; otherwise the
				// trimmed text, possibly empty, is returned.
				dft = value.toString().trim();
			} catch (RuntimeException ex) {

			}
		}
		return dft;
	}

}
