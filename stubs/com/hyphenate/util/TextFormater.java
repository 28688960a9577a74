package com.hyphenate.util;

import java.text.DecimalFormat;

/** Stand-in for the Hyphenate chat SDK's text helper (com.hyphenate.util.TextFormater): a byte count as "12 B", "3.4 KB", "5.6 MB". */
public class TextFormater {

    public static String getDataSize(long size) {
        DecimalFormat f = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return f.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return f.format(size / 1048576.0) + " MB";
        }
        return f.format(size / 1073741824.0) + " GB";
    }
}
