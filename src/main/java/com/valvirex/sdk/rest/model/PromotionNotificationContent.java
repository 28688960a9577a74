/*
 * Pairs an integer sub-type with a content object that holds a request id and request content
 * string. All values are set and read through plain accessors.
 */
package com.valvirex.sdk.rest.model;

public class PromotionNotificationContent {

    private int subType;

    private WarppedPromotionContent content;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public WarppedPromotionContent getContent() {
        return content;
    }

    public void setContent(WarppedPromotionContent content) {
        this.content = content;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing
     * PromotionNotificationContent. Creating one needs an outer instance, as in outer.new
     * WarppedPromotionContent().
     */
    public class WarppedPromotionContent {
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
}
