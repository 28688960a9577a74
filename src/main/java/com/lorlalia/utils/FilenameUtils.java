package com.lorlalia.utils;

public class FilenameUtils {

    /** The text after the last dot of the last path part, or "" when there is none. */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int dot = filename.lastIndexOf('.');
        int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        if (dot <= sep) {
            return "";
        }
        return filename.substring(dot + 1);
    }
}
