package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * The user a request in a notification was sent to.
 */
public class Requestee implements Serializable {

    private long id;
    private String displayName;
}
