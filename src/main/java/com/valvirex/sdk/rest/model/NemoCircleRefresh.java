/*
 * Plain pair of a nemoid and a circleid with getters and setters; both are 0 until set.
 */
package com.valvirex.sdk.rest.model;

public class NemoCircleRefresh {

    private long nemoid;
    private long circleid;

    public long getCircleid() {
        return circleid;
    }

    public long getNemoid() {
        return nemoid;
    }

    public void setCircleid(long circleid) {
        this.circleid = circleid;
    }

    public void setNemoid(long nemoid) {
        this.nemoid = nemoid;
    }


}
