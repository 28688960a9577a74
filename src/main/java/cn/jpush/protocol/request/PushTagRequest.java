/*
 * Builds a protobuf message from the request id and the optional alias and tag, and wraps it in a
 * Packet along with the caller's message and session ids.
 */
package cn.jpush.protocol.request;

import cn.jpush.proto.messages.PushTagMessage;
import cn.jpush.proto.messages.PushTagMessageBuilder;
import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

public class PushTagRequest extends BaseRequest {

    @Expose
    long requestId;
    @Expose
    String alias;
    @Expose
    String tag;

    @Override
    final Packet buildPacket(long messageId, String sessionId) {
        PushTagMessageBuilder builder = PushTagMessage.newBuilder()
                .setRequestId(requestId);

        // A null alias or tag is simply not set, and non-null text is copied in as UTF-8 bytes.
        if (alias != null)
            builder.setAlias(ByteString.copyFromUtf8(alias));

        if (tag != null)
            builder.setTag(ByteString.copyFromUtf8(tag));

        // Same layout as the connection request except that the first header value is 12 instead
        // of 7.
        return new Packet(
                12,
                1,
                messageId,
                sessionId,
                builder.build()
        );
    }
}
