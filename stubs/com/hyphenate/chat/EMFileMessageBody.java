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
    private EMDownloadStatus downloadStatus = EMDownloadStatus.SUCCESSED;

    EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        remoteUrl = file.toURI().toString();
        fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSecret() {
        return secret;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
