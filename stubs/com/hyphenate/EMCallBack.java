package com.hyphenate;

/** Stand-in for the Hyphenate chat SDK's callback (com.hyphenate.EMCallBack): login, send and download results. */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
