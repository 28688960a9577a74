package lww.wecircle.utils;

import org.json.JSONObject;

import lww.wecircle.datamodel.mObject;

/**
 * 从JSONObject读取字段：字段不存在、为null或不能转换成所要的类型时返回默认值。
 * 服务器常把数字写成字符串（"2"），这里按数字读出。
 */
public class JsonUtil {

	/** 字段的值；不存在或为JSON null时为null。 */
	private static Object raw(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		Object value = json.opt(key);
		return value == JSONObject.NULL ? null : value;
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		Object value = raw(json, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static int optInt(JSONObject json, String key, int defaultValue) {
		return getInt(json, key, defaultValue);
	}

	public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
		return getInt(json, key, defaultValue);
	}

	public static long getLong(JSONObject json, String key, long defaultValue) {
		Object value = raw(json, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				return Long.parseLong(value.toString().trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static long optLong(JSONObject json, String key, long defaultValue) {
		return getLong(json, key, defaultValue);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		Object value = raw(json, key);
		return value == null ? defaultValue : value.toString();
	}

	public static String optString(JSONObject json, String key, String defaultValue) {
		return getString(json, key, defaultValue);
	}

	public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
		return getString(json, key, defaultValue);
	}

	public static int optValue(JSONObject json, String key, int defaultValue) {
		return getInt(json, key, defaultValue);
	}

	public static String optValue(JSONObject json, String key, String defaultValue) {
		return getString(json, key, defaultValue);
	}

	public static mObject optValue(JSONObject json, String key, mObject defaultValue) {
		return getObject(json, key, defaultValue);
	}

	/**
	 * 按默认值的类型读字段：默认值是Integer时读int，是Long时读long，否则读字符串；
	 * 字段不存在时返回默认值本身。
	 */
	@SuppressWarnings("unchecked")
	public static mObject getObject(JSONObject json, String key, mObject defaultValue) {
		if (raw(json, key) == null) {
			return defaultValue;
		}
		if (defaultValue.isInt()) {
			return new mObject(Integer.valueOf(getInt(json, key, (Integer) defaultValue.getValue())));
		}
		if (defaultValue.isLong()) {
			return new mObject(Long.valueOf(getLong(json, key, (Long) defaultValue.getValue())));
		}
		return new mObject(getString(json, key, null));
	}

	public static mObject getObjectValue(JSONObject json, String key, mObject defaultValue) {
		return getObject(json, key, defaultValue);
	}

	public static mObject getOrDefault(JSONObject json, String key, mObject defaultValue) {
		return getObject(json, key, defaultValue);
	}

	/** 文本为空，或是空的JSON（"[]"、"{}"、"null"）。 */
	public static boolean isEmpty(String json) {
		if (json == null) {
			return true;
		}
		String s = json.trim();
		return s.length() == 0 || "[]".equals(s) || "{}".equals(s) || "null".equals(s);
	}
}
