/*
 * Holds one packet in one of three slots: IQ, MESSAGE or PRESENCE. Setting one slot does not clear
 * the others, so more than one may be non-null.
 */
package com.lorlalia.circe.jspp;

public class JSPPPacket {
    private IQ iq;
    private MESSAGE message;
    private PRESENCE presence;

    public IQ getIq() {
        return iq;
    }

    public MESSAGE getMessage() {
        return message;
    }

    public PRESENCE getPresence() {
        return presence;
    }

    public void setIq(IQ iq) {
        this.iq = iq;
    }

    public void setMessage(MESSAGE message) {
        this.message = message;
    }

    public void setPresence(PRESENCE presence) {
        this.presence = presence;
    }
}
