package com.lorlalia.circe.data;

/**
 * A chat participant as the roster lists it: id, nickname and icon.
 */
public class Chatter {
    private String id;
    private String nickname;
    private String icon;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
