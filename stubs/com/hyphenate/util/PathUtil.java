package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Hyphenate chat SDK's storage paths (com.hyphenate.util.PathUtil): the chat's image
 * folder under the app's files folder (set with initDirs; the temp folder until then).
 */
public class PathUtil {

    private static PathUtil instance;

    private File imagePath = new File(System.getProperty("java.io.tmpdir"), "chat/image");

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void initDirs(Context context) {
        imagePath = new File(context.getFilesDir(), "chat/image");
    }

    public File getImagePath() {
        imagePath.mkdirs();
        return imagePath;
    }
}
