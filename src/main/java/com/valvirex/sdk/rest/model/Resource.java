/*
 * Marks a Serializable model that exposes a long id and a field name constant.
 */
package com.valvirex.sdk.rest.model;

import java.io.Serializable;

public interface Resource extends Serializable {

    public static final String ID_FIELD = "id";

    public long getId();
}
