package com.hyphenate.chat;

import java.io.File;

/** Stand-in for the Hyphenate chat SDK's video body (com.hyphenate.chat.EMVideoMessageBody): the clip, its thumbnail and length. */
public class EMVideoMessageBody extends EMFileMessageBody {

    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration) {
        super(new File(videoFilePath));
        this.localThumb = thumbPath;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }
}
