package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * The body of a failed REST call: the server's error code and the message for the user.
 */
public class RestMessage implements Serializable {

    private int errorCode;
    private String userMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserMessage() {
        return userMessage;
    }

    @Override
    public String toString() {
        return "RestMessage{errorCode=" + errorCode + ", userMessage='" + userMessage + "'}";
    }
}
