/*
 * Carries a notification's type and content strings plus a handler activity string, which keeps a
 * fixed default unless the three-argument constructor or setHandlerActivity supplies another.
 */
package com.valvirex.sdk.rest.model;

public class ToNotificationBar {
    private String type;

    private String content;

    private String handlerActivity = "intent.nemo.main.activity";

    /**
     * The value argument is stored as type; handlerActivity keeps its default here.
     */
    public ToNotificationBar(String value, String content) {
        this.type = value;
        this.content = content;
    }

    public ToNotificationBar(String value, String content, String handlerActivity) {
        this.type = value;
        this.content = content;
        this.handlerActivity = handlerActivity;
    }

    public String getType() {
        return type;
    }

    public void setType(String tye) {
        this.type = tye;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHandlerActivity() {
        return handlerActivity;
    }

    public void setHandlerActivity(String handlerActivity) {
        this.handlerActivity = handlerActivity;
    }
}
