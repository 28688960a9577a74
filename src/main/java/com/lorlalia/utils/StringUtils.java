package com.lorlalia.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String checks and splitting used by the chat client and the screens.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    /** Splits on the separator, dropping empty parts; null for null input. */
    public static String[] split(String str, char separator) {
        if (str == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= str.length(); i++) {
            if (i == str.length() || str.charAt(i) == separator) {
                if (i > start) {
                    parts.add(str.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[parts.size()]);
    }
}
