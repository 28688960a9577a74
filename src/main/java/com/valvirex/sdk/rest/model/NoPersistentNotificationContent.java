/*
 * Plain, non-persisted holder of a notification's subType code and its wrapped request id and
 * content.
 */
package com.valvirex.sdk.rest.model;

public class NoPersistentNotificationContent {

    /**
     * Non-static inner class: each instance is tied to an enclosing
     * NoPersistentNotificationContent, so outside code creates one as outer.new WarppedContent().
     */
    public class WarppedContent {
        private String requestId;
        private String requestContent;

        public String getRequestContent() {
            return requestContent;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestContent(String requestContent) {
            this.requestContent = requestContent;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

    }

    /**
     * Null until setContent is called.
     */
    private WarppedContent content;

    private int subType;

    public WarppedContent getContent() {
        return content;
    }

    public int getSubType() {
        return subType;
    }

    public void setContent(WarppedContent content) {
        this.content = content;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

}
