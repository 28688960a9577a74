/*
 * Three kinds of call, matching the Nemo, meeting and H323 call callbacks.
 */
package com.valvirex.sdk.model;

public enum CallType {
    NEMO, MEETING, H323
}
