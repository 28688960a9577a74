/*
 * Argument checks that throw IllegalArgumentException with the given message: checkArgument when
 * the condition is false, and checkIsNull when the object is not null.
 */
package com.valvirex.util;

public class Preconditions {
    private Preconditions() {}

    public static void checkArgument(boolean isValid, String message) {
        if (!isValid) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkIsNull(Object obj,String message) {
        if (obj != null) {
            throw new IllegalArgumentException(message);
        }
    }
}
