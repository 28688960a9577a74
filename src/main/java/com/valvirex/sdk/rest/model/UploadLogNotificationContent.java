/*
 * Holds a numeric subType and a nested content object that carries one requestId string, with
 * plain getters and setters.
 */
package com.valvirex.sdk.rest.model;

public class UploadLogNotificationContent {

    private Callcontent content;
    private int subType;

    public Callcontent getContent() {
        return content;
    }

    public void setContent(Callcontent content) {
        this.content = content;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * UploadLogNotificationContent, as outer.new Callcontent().
     */
    public class Callcontent {

        private String requestId;

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

    }

}
