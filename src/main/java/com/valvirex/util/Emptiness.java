/*
 * Null-tolerant emptiness checks: a null argument always counts as empty, and a reference also
 * counts as cleared once its referent has been collected.
 */
package com.valvirex.util;

import java.lang.ref.Reference;
import java.util.Collection;

public class Emptiness {

    private Emptiness() {}

    public static boolean isCleared(Reference<?> reference) {
        return reference == null || reference.get() == null;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isArrayEmpty(T[] arr) {
        return arr == null || arr.length == 0;
    }
}
