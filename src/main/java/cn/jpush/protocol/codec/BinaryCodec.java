/*
 * Reads and writes length-prefixed strings and raw bytes for a binary protocol, using one charset
 * name that the static block derives when the class loads. readString takes its length from
 * ByteBufferUtil, while readShortString and encodeString use a two-byte prefix, so both sides of a
 * field must use the same prefix style. writeInt and writeString fill a caller's array at a given
 * offset and add no prefix.
 */
package cn.jpush.protocol.codec;

import cn.jpush.android.util.ByteBufferUtil;
import cn.jpush.protocol.packet.common.DecodeContext;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class BinaryCodec {
    static {
        // XOR-decodes the constant with a five-step key
        char[] chars = "".toCharArray();
        // The key cycles by position, so index 7 uses 7 % 5 = 2 and is XORed with 83; the interned
        // result becomes the charset name used by every read and encode below.
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (length > index);
        charsetName = new String(chars).intern();
    }

    private static final String charsetName;

    public static String readString(ByteBuffer input, DecodeContext context) {
        // The array size comes from ByteBufferUtil.readLength, and the same context goes to
        // readBytes, so the length and the payload are read in that order from the buffer's
        // position.
        byte[] bytes = new byte[ByteBufferUtil.readLength(input, context)];
        ByteBufferUtil.readBytes(input, bytes, context);
        String s = null;
        try {
            // If the charset is not supported the exception is swallowed and null is returned
            // instead of a string.
            s = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return s;
    }

    public static byte[] readBytes(ByteBuffer input) {
        // Drains everything from position to limit, so the buffer has nothing remaining
        // afterwards.
        byte[] bytes = new byte[input.remaining()];
        input.get(bytes);
        return bytes;
    }

    public static String readShortString(ByteBuffer input) {
        // The two-byte prefix is read in the buffer's current byte order, and exactly that many
        // bytes follow.
        int size = input.getShort();
        byte[] bytes = new byte[size];
        input.get(bytes);
        String s = null;
        try {
            s = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return s;
    }

    public static void writeInt(byte[] buf, int value, int offset) {
        byte[] b = new byte[4];
        // Big-endian: 0x01020304 becomes 1, 2, 3, 4 at offset through offset + 3, so buf needs at
        // least offset + 4 bytes.
        b[0] = (byte) (value >>> 24);
        b[1] = (byte) (value >>> 16);
        b[2] = (byte) (value >>> 8);
        b[3] = (byte) (value);

        System.arraycopy(b, 0, buf, offset, 4);
    }

    public static void writeString(byte[] buf, String s, int offset) {
        // Uses the platform default charset rather than charsetName, and writes no length; buf
        // must have room for every encoded byte from offset on.
        byte[] sBytes = s.getBytes();
        System.arraycopy(sBytes, 0, buf, offset, sBytes.length);
    }

    public static byte[] encodeString(String s) {
        byte[] bytes;
        // Null and "" both encode as a zero length with no payload, so a reader gets back an empty
        // string, not null.
        if (s == null || "".equals(s)) {
            bytes = new byte[2];
            bytes[0] = 0;
            bytes[1] = 0;
        } else {
            byte[] sBytes = null;
            try {
                sBytes = s.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            short size = (short) sBytes.length;
            bytes = new byte[2 + size];
            byte[] lenBytes = new byte[2];
            // The high byte goes first: 3 encoded bytes give {0, 3, b0, b1, b2}.
            lenBytes[0] = (byte) (size >>> 8);
            lenBytes[1] = (byte) (size);
            System.arraycopy(lenBytes, 0, bytes, 0, lenBytes.length);
            System.arraycopy(sBytes, 0, bytes, 2, size);
        }
        return bytes;
    }
}
