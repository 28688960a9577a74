package cn.jpush.protocol.request;

/**
 * Stand-in for the JPush SDK's packet (cn.jpush.protocol.request.Packet): command, version,
 * message id, session id and the message body a request built.
 */
public class Packet {
    final int command;
    final int version;
    final long messageId;
    final String sessionId;
    final Object body;

    public Packet(int command, int version, long messageId, String sessionId, Object body) {
        this.command = command;
        this.version = version;
        this.messageId = messageId;
        this.sessionId = sessionId;
        this.body = body;
    }
}
