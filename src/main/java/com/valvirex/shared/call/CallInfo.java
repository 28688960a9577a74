/*
 * Holds the state of one call as a Serializable bean: mode, state, content state, peer, rate,
 * remote name, dial direction, group code and disconnect reason. setAppend is the only setter with
 * a side effect: it parses the append JSON into CallAppend and copies any caller number into
 * callerNumber before storing the raw text. getGroupvc and isGroupVc both treat a null groupvc as
 * absent, and getGroupvc does so by returning an empty string.
 */
package com.valvirex.shared.call;

import android.utils.BaseUtils;

import com.valvirex.util.JsonEncoder;

import java.io.Serializable;

/**
 * 通话信息
 */
public class CallInfo implements Serializable {

	private static final long serialVersionUID = -3102179770388270472L;

	/**
	 * 通话模式
	 */
	private CallMode         callMode;
	/**
	 * 呼叫状态
	 */
	private CallState        callState;
	
	private ContentState     contentState;
	
	private PeerType         peerType;
	private String			 remoteURI;
	
	private int 			 callRate;
	private String           remoteName;

	/**
	 * additional data in a conference
	 */
	private String           append;
	
	/**
	 * Whether it's dialout
	 */
	private boolean 		  caller;

	private String			 groupvc;
	
	/**
	 * 被邀请方自己所在的号码
	 */
	private String 			callerNumber;

	private String disconnectReason;
	public CallInfo() {
		
	}
	
	
	
	public boolean isCaller() {
		return caller;
	}



	public void setCaller(boolean caller) {
		this.caller = caller;
	}


	public CallMode getCallMode() {
		return callMode;
	}

	public void setCallMode(CallMode callMode) {
		this.callMode = callMode;
	}

	public CallState getCallState() {
		return callState;
	}

	public void setCallState(CallState callState) {
		this.callState = callState;
	}

	public PeerType getPeerType() {
		return peerType;
	}

	public void setPeerType(PeerType peerType) {
		this.peerType = peerType;
	}

	public String getRemoteURI() {
		return remoteURI;
	}

	public void setRemoteURI(String remoteURI) {
		this.remoteURI = remoteURI;
	}

	public int getCallRate() {
		return callRate;
	}

	public void setCallRate(int callRate) {
		this.callRate = callRate;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public String getAppend() {
		return append;
	}

	public void setAppend(String append) {
		// Null or empty input skips parsing and is still stored. When parsing yields no caller
		// number, callerNumber keeps its previous value rather than being cleared.
		if(null != append && !append.isEmpty()){
			// The JSON key is "callerNumber", the private field name, if the encoder maps fields.
			CallAppend callAppend = JsonEncoder.fromJson(append, CallAppend.class);
			if(callAppend != null && callAppend.getCallerNumber() != null) {
				//在被邀加入会议时就能取到自己的号码
				this.setCallerNumber(BaseUtils.toStr(callAppend.getCallerNumber(),""));
			}
		}
		// The raw string is kept as given, so getAppend returns the JSON text, not the parsed
		// object.
		this.append = append;
	}

	public ContentState getContentState() {
		return contentState;
	}

	public void setContentState(ContentState contentState) {
		this.contentState = contentState;
	}



	public String getGroupvc() {
		// Null becomes "" so callers can compare or concatenate without a null check. An unset
		// field and an empty one therefore read the same.
		return groupvc == null ? "" : groupvc;
	}

	public void setGroupvc(String groupvc) {
		this.groupvc = groupvc;
	}

	public String getDisconnectReason() {
		return disconnectReason;
	}

	public void setDisconnectReason(String disconnectReason) {
		this.disconnectReason = disconnectReason;
	}

	/**
	 * is there a group vcall?
	 */
	public boolean isGroupVc() {
		// For example, null or "" gives false and any other string gives true, matching the cases
		// where getGroupvc returns "".
		return groupvc != null && !groupvc.isEmpty();
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	/**
	 * JSON target for setAppend; only its callerNumber is read there.
	 */
	public static class CallAppend {
		private String callerNumber;

		public CallAppend() {
		}

		public String getCallerNumber() {
			return this.callerNumber;
		}

		public void setCallerNumber(String callerNumber) {
			this.callerNumber = callerNumber;
		}
	}
}
