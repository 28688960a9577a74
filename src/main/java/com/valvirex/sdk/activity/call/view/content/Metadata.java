/*
 * Outer JSON envelope of metadata.txt: type says what the payload is, and content carries that
 * payload as a JSON string that is decoded a second time.
 */
package com.valvirex.sdk.activity.call.view.content;

public class Metadata {

    /**
     * The only accepted type; any other value makes the processor report an unknown content type
     * and stop polling.
     */
    public static final String TYPE_FRAMES = "frames";

    private String type;
    private String content;
    private String additional;

    public String getAdditional() {
        return this.additional;
    }

    public String getContent() {
        return this.content;
    }

    public String getType() {
        return this.type;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

	@Override
	public String toString() {
		return "Metadata [type=" + type + ", content=" + content + ", additional=" + additional + "]";
	}
    
    
}
