/*
 * Prints messages to standard output, each prepended with a prefix that the static block derives
 * once when the class loads; info and warning messages are formatted identically and both go to
 * System.out.
 */
package cn.jpush.protocol.codec;

public final class ConsoleLogger {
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
                    key = 125;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 21;
                    break;
            }
            // Each char is XORed with the key picked by its index modulo 5, so positions 0 and 5
            // share key 67.
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (length > index);
        prefix = new String(chars).intern();
    }

    private static final String prefix;

    public static void printInfo(String info) {
        // Starting the builder with the prefix puts the prefix directly before the message, with
        // no separator added here.
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(info);
        System.out.println(builder.toString());
    }

    public static void printWarning(String warning) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(warning);
        System.out.println(builder.toString());
    }
}
