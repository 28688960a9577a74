package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

/**
 * Stand-in for the JPush SDK's protobuf message cn.jpush.proto.messages.ConnectionMessage: the request
 * id, alias and tag that ConnectionRequest sets through its builder.
 */
public class ConnectionMessage {
    final long requestId;
    final ByteString alias;
    final ByteString tag;

    ConnectionMessage(long requestId, ByteString alias, ByteString tag) {
        this.requestId = requestId;
        this.alias = alias;
        this.tag = tag;
    }

    public static ConnectionMessageBuilder newBuilder() {
        return new ConnectionMessageBuilder();
    }
}
