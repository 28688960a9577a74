/*
 * Converts between boolean and int, with 1 for true and 0 for false; any nonzero int, such as -5,
 * reads back as true.
 */
package com.valvirex.util;

public class BoolIntConverter {
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final int toInt(boolean value) {
        return value ? TRUE : FALSE;
    }

    public static final boolean toBoolean(int value) {
        return value != FALSE;
    }
}
