package com.hyphenate.exceptions;

/** Stand-in for the Hyphenate chat SDK's error (com.hyphenate.exceptions.HyphenateException): a code and a description. */
public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
