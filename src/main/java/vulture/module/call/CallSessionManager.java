/*
 * Keeps call sessions keyed by call index in a SparseArray and tracks which one is connected as
 * the current session. Every method is synchronized on the manager, so the map and the
 * current-session pointer change together. A session becomes current only when updateState sees
 * CALL_STATE_CONNECTED. It leaves the map on CALL_STATE_DISCONNECTED or through removeSession,
 * which also clears the pointer when the indexes match.
 */
package vulture.module.call;

import android.log.LogWriter;
import android.util.SparseArray;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;

import java.util.ArrayList;
import java.util.List;

public class CallSessionManager {

	private volatile SparseArray<CallSession> sessions = new SparseArray<>();
	
	private CallSession currentSession;

	public synchronized CallSession getSession(int callIndex) {
		return sessions.get(callIndex);
	}

	/**
	 * Returns a fresh list, so callers can remove sessions while iterating over it.
	 */
	public synchronized List<CallSession> getAllSessions() {
		List<CallSession> callSessions = new ArrayList<CallSession>();
		if (sessions != null && sessions.size() > 0) {
			for (int i = 0; i < sessions.size(); i++) {
				callSessions.add(sessions.valueAt(i));
			}
		}
		return callSessions;
	}

	/**
	 * Moves the entry and renumbers the current session. For example, old 5 and new 7 re-key
	 * session 5 under 7 and delete key 5; an unknown old index changes nothing in the map.
	 */
	public synchronized void moveSession(int newCallIndex, int oldCallIndex){
		if(currentSession != null && oldCallIndex == currentSession.getCallIndex()){
			currentSession.setCallIndex(newCallIndex);
		}
		CallSession session = sessions.get(oldCallIndex);
		if(session != null){
			sessions.put(newCallIndex, sessions.get(oldCallIndex));
			sessions.remove(oldCallIndex);
		}
	}

	public synchronized void createSession(int callIndex, CallMode callMode, boolean isDialOut) {
		LogWriter.log("CallSessionManager, createCallSession:" + ", callIndex" + callIndex + ", callmode:"
				+ callMode + ", dialOut:" + isDialOut);
		CallSession callSession = new CallSession();
		callSession.setCallIndex(callIndex);
		callSession.setCallMode(callMode);
		callSession.setDialOut(isDialOut);
		// A put on an existing index replaces the earlier session there.
		sessions.put(callIndex, callSession);
	}

    public synchronized void updateState(int callIndex, String meetingId, CallState callState) {
        CallSession callSession = sessions.get(callIndex);
        if (callSession != null) {
            callSession.setCallState(callState);
            callSession.setMeetingId(meetingId);
            if( callState == CallState.CALL_STATE_CONNECTED) {
                currentSession = callSession;
            } else if(callState == CallState.CALL_STATE_DISCONNECTED) {
                removeSession(callIndex);
            }

		}
	}
	
	public synchronized void updateLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfo) {
		if(currentSession != null) {
			currentSession.setLayoutInfos(layoutInfo);
		}
	}

	public synchronized CallSession getCurrentSession() {
		if(currentSession != null) {
			return currentSession;
		}
		return null;
	}

	public synchronized void removeSession(int callIndex) {
		LogWriter.log("CallSessionManager, dropCallSession:" + ", callIndex" + callIndex);
		if (currentSession != null && currentSession.getCallIndex() == callIndex) {
			currentSession = null;
		}
		sessions.delete(callIndex);
	}

	/**
	 * Only audio-video, audio-only and observer sessions count; sessions in any other mode leave
	 * this returning false.
	 */
	public synchronized boolean hasActiveCall() {
		if(sessions.size() == 0) {
			return false;
		} else {
			for(int i = 0; i < sessions.size(); i++) {
				if(sessions.valueAt(i).getCallMode() == CallMode.CallMode_AudioVideo ||
						sessions.valueAt(i).getCallMode() == CallMode.CallMode_AudioOnly ||
						sessions.valueAt(i).getCallMode() == CallMode.CallMode_Observer) {
					return true;
				}
			}
			return false;
		}
	}
	
	public synchronized void printSessions(){
		if(sessions.size() == 0) {
			LogWriter.log("CallSessionManager, printInfo:, callSessions.size() == 0 ");
		} else {
			for(int i = 0; i < sessions.size(); i++){
				LogWriter.log(sessions.valueAt(i).toString());
			}
		}
	}
}
