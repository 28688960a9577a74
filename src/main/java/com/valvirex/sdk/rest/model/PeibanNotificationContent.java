/*
 * Holds a content string and an integer sub-type, both set and read through plain accessors.
 */
package com.valvirex.sdk.rest.model;

public class PeibanNotificationContent {
    private String content;
    private int subType;

    public String getContent() {
        return this.content;
    }

    public int getSubType() {
        return this.subType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
