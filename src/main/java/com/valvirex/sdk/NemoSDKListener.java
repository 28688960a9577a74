/*
 * Gets call-state changes and the current participant count.
 */
package com.valvirex.sdk;

import com.valvirex.shared.call.CallState;

public interface NemoSDKListener {
	public void onCallStateChange(CallState callState);
	public void onParticipantChange(int participantSize);
}
