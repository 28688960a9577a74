package com.lorlalia.circe.jspp;

import java.io.Serializable;

/**
 * Attachment of a MESSAGE: type is "audio", "image", "video" or "location"; body is the local
 * file path before upload and the uploaded URL after it.
 */
public class ATTACH implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String body;

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setType(String type) {
        this.type = type;
    }
}
