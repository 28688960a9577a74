/*
 * Unchecked exception for SDK errors; only the message-only constructor also writes the message to
 * the debug log.
 */
package com.valvirex.sdk;

import android.log.LogWriter;

public class NemoSDKException extends RuntimeException {

    public NemoSDKException(String message) {
        super(message);
        LogWriter.d(message);
    }

    public NemoSDKException(String message, Throwable e) {
        super(message, e);
    }

    public String getMessage(){
        return super.getMessage();
    }




}
