package com.lorlalia.circe;

/**
 * A chat room: its id, the domain it is addressed under ("id@domain"), name, icon and the host and
 * port of the room server.
 */
public class Room {
    private String id;
    private String domain;
    private String name;
    private String icon;
    private String host;
    private int port;

    public String getDomain() {
        return domain;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public int getPort() {
        return port;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
