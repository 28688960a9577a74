/*
 * Pairs a meeting room id string with a user profile id; it carries no logic beyond plain getters
 * and setters.
 */
package com.valvirex.sdk.rest.model;

public class ClearCMRVod {

    private String meetingRoomid;
    
    private long userProfileId;
    
    public String getMeetingRoomid() {
        return meetingRoomid;
    }

    public long getUserProfileId() {
        return userProfileId;
    }

    public void setMeetingRoomid(String meetingRoomid) {
        this.meetingRoomid = meetingRoomid;
    }

    public void setUserProfileId(long userProfileId) {
        this.userProfileId = userProfileId;
    }
    
   
}
