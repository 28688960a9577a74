package com.hyphenate.util;

import java.io.File;

/**
 * Stand-in for the Hyphenate chat SDK's storage paths (com.hyphenate.util.PathUtil): the chat's image
 * folder, under the temp folder.
 */
public class PathUtil {

    private static PathUtil instance;

    private final File imagePath = new File(System.getProperty("java.io.tmpdir"), "chat/image");

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public File getImagePath() {
        imagePath.mkdirs();
        return imagePath;
    }
}
