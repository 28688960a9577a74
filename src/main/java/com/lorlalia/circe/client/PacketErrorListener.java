/*
 * Notified by JSPPSocket whenever its JSPPReader fails to read a packet.
 */
package com.lorlalia.circe.client;

public interface PacketErrorListener {
    void onPacketError();
}
