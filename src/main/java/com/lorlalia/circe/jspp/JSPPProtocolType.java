/*
 * Names the three packet kinds that JSPPPacket has slots for.
 */
package com.lorlalia.circe.jspp;

public enum JSPPProtocolType {
    MESSAGE,
    PRESENCE,
    IQ
}
