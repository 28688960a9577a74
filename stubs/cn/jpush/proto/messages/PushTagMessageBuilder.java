package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

/**
 * Stand-in for the builder of the JPush SDK's PushTagMessage (cn.jpush.proto.messages).
 */
public class PushTagMessageBuilder {
    private long requestId;
    private ByteString alias;
    private ByteString tag;

    public PushTagMessageBuilder setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public PushTagMessageBuilder setAlias(ByteString alias) {
        this.alias = alias;
        return this;
    }

    public PushTagMessageBuilder setTag(ByteString tag) {
        this.tag = tag;
        return this;
    }

    public PushTagMessage build() {
        return new PushTagMessage(requestId, alias, tag);
    }
}
