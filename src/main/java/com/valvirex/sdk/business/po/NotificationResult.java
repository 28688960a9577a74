package com.valvirex.sdk.business.po;

import com.valvirex.sdk.rest.model.NotificationRest;

import java.util.List;

/**
 * The server's list of notifications for the logged-in user.
 */
public class NotificationResult {

    private List<NotificationRest> events;

    public List<NotificationRest> getEvents() {
        return events;
    }
}
