package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * A device of the logged-in user with the circle it belongs to, as the service lists them.
 */
public class WrappedDevice implements Serializable {

    private UserDevice device;
    private NemoCircle circle;
}
