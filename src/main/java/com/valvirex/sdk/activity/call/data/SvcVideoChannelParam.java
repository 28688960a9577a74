/*
 * Serializable holder pairing a conference media identifier with a display name and a view id for
 * one video channel.
 */
package com.valvirex.sdk.activity.call.data;

import java.io.Serializable;

public class SvcVideoChannelParam  implements Serializable{
    /**
     * A fixed value keeps serialized copies compatible as long as the fields keep their shape.
     */
    private static final long serialVersionUID = 335709086963399314L;
    /**
     * 会议中该终端的媒体标识
     */
    private int ssrc;
    private int viewId;
    /**
     * 会议中该终端的显示名
     */
    private String displayName;

    public SvcVideoChannelParam() {

    }

    /**
     * Leaves viewId at 0 until setViewId is called.
     */
    public SvcVideoChannelParam(int ssrc, String displayName) {
        this.ssrc = ssrc;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getSsrc() {
        return ssrc;
    }

    public int getViewId() {
        return viewId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

}
