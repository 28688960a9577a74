package android.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 获取系统属性工具类
 * 
 */

public class SystemProperties{
	
    /**
     * 禁止实例化
     */
    private SystemProperties() {
        /*cannot be instantiated*/
    }

    /**
     * 获取系统属性
     * @param key  属性key
     * @return 属性值
     */
	public static String get(String key){
		String value = null;
		try{
    		// android.os.SystemProperties is not public API, so it is loaded by reflection.
    		Class<?> cla = SystemProperties.class.getClassLoader().loadClass("android.os.SystemProperties");
    		Method m = cla.getMethod("get", new Class<?>[]{String.class});
    		Object obj = m.invoke(null, new Object[]{key});
    		if(obj != null) 
    			value = obj.toString();
		}catch(Exception e){
			// Any failure in the reflective lookup or call yields null instead of an exception.
			value = null;
		}

		return value;
	}
    /**
     * @param key  属性key
     * @param def  默认值
     * @return 属性值
     */
	public static int getInt(String key, int def){
		String val = get(key);
		// Null or empty values fall back to def; a non-numeric value still throws
		// NumberFormatException.
		return !TextUtils.isEmpty(val)?Integer.parseInt(val):def;
	}
    /**
     * @param key  属性key
     * @param def  默认值
     * @return 属性值
     */
	public static String getString(String key, String def){
		String val = get(key);
		return !TextUtils.isEmpty(val)?val:def;
	}
	
}
