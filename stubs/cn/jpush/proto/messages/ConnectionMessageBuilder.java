package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

/**
 * Stand-in for the builder of the JPush SDK's ConnectionMessage (cn.jpush.proto.messages).
 */
public class ConnectionMessageBuilder {
    private long requestId;
    private ByteString alias;
    private ByteString tag;

    public ConnectionMessageBuilder setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public ConnectionMessageBuilder setAlias(ByteString alias) {
        this.alias = alias;
        return this;
    }

    public ConnectionMessageBuilder setTag(ByteString tag) {
        this.tag = tag;
        return this;
    }

    public ConnectionMessage build() {
        return new ConnectionMessage(requestId, alias, tag);
    }
}
