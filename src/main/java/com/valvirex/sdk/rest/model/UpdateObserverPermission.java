/*
 * Pairs a nemoId with a permission flag; both start at 0 and false and change only through their
 * setters.
 */
package com.valvirex.sdk.rest.model;

public class UpdateObserverPermission {

    private long nemoId;
    private boolean hasObserverPermission;

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public boolean isHasObserverPermission() {
        return hasObserverPermission;
    }

    public void setHasObserverPermission(boolean hasObserverPermission) {
        this.hasObserverPermission = hasObserverPermission;
    }
}
