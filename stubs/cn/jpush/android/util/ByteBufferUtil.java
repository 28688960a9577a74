package cn.jpush.android.util;

import cn.jpush.protocol.packet.common.DecodeContext;

import java.nio.ByteBuffer;

/**
 * Stand-in for the JPush SDK's buffer reader (cn.jpush.android.util.ByteBufferUtil), used by the
 * push codec: a length is a 2-byte big-endian value, as BinaryCodec.encodeString writes it.
 */
public class ByteBufferUtil {

    public static int readLength(ByteBuffer input, DecodeContext context) {
        return input.getShort();
    }

    public static void readBytes(ByteBuffer input, byte[] bytes, DecodeContext context) {
        input.get(bytes);
    }
}
