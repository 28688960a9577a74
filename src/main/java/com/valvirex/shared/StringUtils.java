package com.valvirex.shared;

/**
 * String checks of the call views.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
