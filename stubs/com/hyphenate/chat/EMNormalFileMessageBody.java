package com.hyphenate.chat;

import java.io.File;

/** Stand-in for the Hyphenate chat SDK's plain file body (com.hyphenate.chat.EMNormalFileMessageBody): adds the size. */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    private final long fileSize;

    public EMNormalFileMessageBody(File file) {
        super(file);
        fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }
}
