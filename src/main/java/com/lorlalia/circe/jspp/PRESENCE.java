package com.lorlalia.circe.jspp;

/**
 * Online state of the user in from: type "unavailable" means offline, anything else online.
 */
public class PRESENCE extends JSPP {
    private static final long serialVersionUID = 1L;
}
