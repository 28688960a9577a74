/*
 * Thin wrappers over the NemoSDK singleton. createMeeting packs the times, name, repeat type and
 * privacy flag into a CreateMeetingParam. makeCallMeeting builds an invitee User from a display
 * name and external user id, and calls into the Meeting made from nemo and meetingId. Both report
 * back only through the callback given.
 */
package lww.wecircle.utils;

import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.User;

public class MeetingHelper {

	public static void createMeeting(long startMeetingTime, long endMeetingTime, String meetingName,
									  int repeatType, boolean isPrivateMeeting, CreateMeetingCallback callback) {

		CreateMeetingParam meetingParam = new CreateMeetingParam(
				startMeetingTime,
				endMeetingTime,
				meetingName, repeatType, isPrivateMeeting);
		NemoSDK.getInstance().createMeeting(meetingParam, callback);
		
	}
	
	public static void makeCallMeeting(String nemo, String meetingId, 
			String displayName, final String username, MakeCallMeetingCallback callback) {
		User invitee = new User();
        invitee.setDisplayName(displayName);
        invitee.setExternalUserId(username);
        NemoSDK.getInstance().makeCallMeeting(new Meeting(nemo,meetingId), invitee, callback);
	}

}
