/*
 * Names three string keys, for an exception, a REST message and list data; as interface fields
 * they are implicitly public, static and final.
 */
package com.valvirex.sdk.business.rest;

/**
 * business const
 */
public interface BusinessConst {

    String KEY_EXCEPTION = "exception";

    String KEY_REST_MESSAGE = "rest_message";

    String KEY_LIST_DATA = "business.response.list.data";
}
