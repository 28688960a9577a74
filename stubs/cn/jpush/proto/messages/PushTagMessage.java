package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

/**
 * Stand-in for the JPush SDK's protobuf message cn.jpush.proto.messages.PushTagMessage: the request
 * id, alias and tag that PushTagRequest sets through its builder.
 */
public class PushTagMessage {
    final long requestId;
    final ByteString alias;
    final ByteString tag;

    PushTagMessage(long requestId, ByteString alias, ByteString tag) {
        this.requestId = requestId;
        this.alias = alias;
        this.tag = tag;
    }

    public static PushTagMessageBuilder newBuilder() {
        return new PushTagMessageBuilder();
    }
}
