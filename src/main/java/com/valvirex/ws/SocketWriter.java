package com.valvirex.ws;

import java.net.Socket;

/**
 * Writes a connection's outgoing bytes; WebSocketClient hands it the socket once connected and
 * closes it on disconnect.
 */
public interface SocketWriter {

    void start(Socket socket);

    void write(byte[] bytes);

    void close();
}
