package com.valvirex.ws;

import java.net.InetAddress;

/**
 * What happens on a WebSocketClient's connection, reported from its reader thread.
 */
public interface WebSocketListener {

    void onPong();

    void onFailure(String reason);

    /** Connected; address is this side's local address. */
    void onConnected(InetAddress address);

    /** A message of the given category arrived. */
    void onReceive(int categoryId, String msg);

    /** The server is closing the connection with this close code. */
    void onClosing(int code, String message);

    /** The connection is gone: the server's close code, or 1006 when it broke off. */
    void onDisconnected(int code, String message);
}
