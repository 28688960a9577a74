package com.lorlalia.code;

import java.util.UUID;

/**
 * Packet-unique ids: a random UUID as 32 hex digits, new on every call.
 */
public class PUID {

    public static String puidAsString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
