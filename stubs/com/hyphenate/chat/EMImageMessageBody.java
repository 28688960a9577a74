package com.hyphenate.chat;

import java.io.File;

/**
 * Stand-in for the Hyphenate chat SDK's image body (com.hyphenate.chat.EMImageMessageBody): the image
 * file plus a thumbnail (the image itself here) with its local path and download state.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    private String thumbnailLocalPath;
    private String thumbnailUrl;
    private EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
        thumbnailLocalPath = imageFile.getAbsolutePath();
        thumbnailUrl = getRemoteUrl();
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    void setThumbnailDownloadStatus(EMDownloadStatus status) {
        thumbnailDownloadStatus = status;
    }
}
