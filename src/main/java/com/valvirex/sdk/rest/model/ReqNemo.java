package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * A Nemo named in a friend request (the requester's devices).
 */
public class ReqNemo implements Serializable {

    private long id;
    private String displayName;
}
