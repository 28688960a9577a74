/*
 * String-keyed map of named parameters carried in an IQ's args.
 */
package com.lorlalia.circe.jspp;

import java.util.HashMap;

public class Args extends HashMap<String,Object> {
    private static final long serialVersionUID = -5009012971427544668L;
}
