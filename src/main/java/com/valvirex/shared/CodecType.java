/*
 * Lists the two codec kinds, SVC and OMAP, as plain enum constants.
 */
package com.valvirex.shared;

public enum CodecType {
    SVC,
    OMAP;

}
