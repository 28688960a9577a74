package com.valvirex.sdk.utils;

import java.nio.charset.Charset;

/**
 * Encodes a (Chinese) display name as the hex of its UTF-8 bytes, so it can travel in a URL.
 */
public class CharacterUtils {

    public static String toChineseHex(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(Charset.forName("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
