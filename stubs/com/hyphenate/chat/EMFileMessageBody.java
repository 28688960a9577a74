package com.hyphenate.chat;

import java.io.File;

/**
 * Stand-in for the Hyphenate chat SDK's file body (com.hyphenate.chat.EMFileMessageBody): a local
 * path, a remote URL (the local file's URL here, since there is no file server), a name and a secret.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private String localUrl;
    private String remoteUrl;
    private String fileName;
    private String secret = "";

    EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        remoteUrl = file.toURI().toString();
        fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSecret() {
        return secret;
    }
}
