/*
 * Static helpers that turn public SDK models into internal ones: a login response built from a
 * User, the host for the dev or production environment, and Participant objects made from layout
 * entries of the media layer.
 */
package com.valvirex.sdk;

import com.valvirex.sdk.model.Participant;
import com.valvirex.sdk.model.User;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.SDKLayoutInfo;

import java.util.ArrayList;
import java.util.List;

public class NemoSDKHelper {
    public final static String HOST_DEV = "dev.conference.example";
    public final static String HOST_PRD = "www.conference.example";

    /**
     * The user's security key is written both onto the response and onto its UserDevice, and the
     * user id onto both the response and the profile; user must not be null.
     */
    public static LoginResponse generateLoginResponse(User user, boolean isDev) {
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setId(user.getId());
        loginResponse.setServerUrl(getServerUrl(isDev));
        loginResponse.setSecurityKey(user.getSecurityKey());
        UserProfile userProfile = new UserProfile();
        userProfile.setId(user.getId());
        userProfile.setCellPhone(user.getCellPhone());
        userProfile.setDisplayName(user.getDisplayName());
        userProfile.setProfilePicture(user.getProfilePicture());
        UserDevice userDevice = new UserDevice();
        userDevice.setSecurityKey(user.getSecurityKey());
        loginResponse.setUserProfile(userProfile);
        loginResponse.setUserDevice(userDevice);
        return loginResponse;
    }

    /**
     * Gives a bare host name with no scheme or path.
     */
    public static String getServerUrl(boolean isDev) {
        return (isDev ? HOST_DEV : HOST_PRD);
    }

    public static Participant convertSDKLayoutInfo2MeetingMember(SDKLayoutInfo sdkLayoutInfo) {
        // Passes participant id, remote name and remote id to Participant in that order.
        return new Participant(sdkLayoutInfo.getParticipantId(), sdkLayoutInfo.getRemoteName(), sdkLayoutInfo.getRemoteID());
    }

    /**
     * Keeps input order in a new list; empty input gives an empty list, and null input throws
     * NullPointerException from the loop.
     */
    public static ArrayList<Participant> convertSDKLayoutInfos2MeetingMembers(List<SDKLayoutInfo> sdkLayoutInfos) {
        ArrayList<Participant> participants = new ArrayList<>();
        for (SDKLayoutInfo sdkLayoutInfo : sdkLayoutInfos) {
            participants.add(convertSDKLayoutInfo2MeetingMember(sdkLayoutInfo));
        }
        return participants;
    }

}
