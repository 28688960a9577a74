/*
 * String-keyed map of named values, the same shape as Args.
 */
package com.lorlalia.circe.jspp;

import java.util.HashMap;

public class Result extends HashMap<String,Object>{
    private static final long serialVersionUID = 1L;
}
