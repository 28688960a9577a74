/*
 * Turns a byte array into a space-separated hex dump, reading digits from a string that the static
 * block builds once at class load. Each byte looks up two characters by its high and low four
 * bits.
 */
package cn.jpush.protocol.codec;

public final class HexEncoder {
    static {
        // XOR-decodes the constant with a five-step key
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (length > index);
        hexDigits = new String(chars).intern();
    }

    private static final String hexDigits;

    public static String toHexString(byte[] bytes) {
        String result;
        if (bytes == null) {
            result = "";
        } else {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);

            for (int i = 0; i < bytes.length; ++i) {
                byte b = bytes[i];
                // The & 0xf undoes sign extension: byte -1 gives b >> 4 == -1, masked to 15, so
                // both halves index position 15, and hexDigits must hold at least 16 characters.
                buffer.append(hexDigits.charAt(b >> 4 & 0xf)).append(hexDigits.charAt(b & 0xf));
                // Every byte, including the last, is followed by a space, so n bytes yield 3n
                // characters with a trailing space.
                buffer.append(' ');
            }

            result = buffer.toString();
        }

        return result;
    }
}
