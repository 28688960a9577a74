package vulture.module.call.sdk;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;

import java.util.ArrayList;

/**
 * Call sdk observer api wrap.
 */
public interface ICallSdkObserverWrap {
    
	/**
	 * Recording status event. recordOn gives the new state, and feedback carries accompanying
	 * text.
	 */
	public void onRecordStatusNotification(int eventType,boolean recordOn,String feedback);

	/**
	 * Live-stream status event, with the same shape as onRecordStatusNotification.
	 */
	public void onLiveStatusNotification(int eventType,boolean liveOn,String feedback);

    /**
     * 被邀请入会.
     * @param stateType
     * @param callInfo
     */
    public void onConfCall(int stateType, CallInfo callInfo);
	/**
	 * onIncommingCall
	 * @param stateType
	 * @param callInfo
	 */
	public void onIncommingCall(int stateType, CallInfo callInfo);

	/**
	 * onCallStateChanged
	 * @param stateType
	 * @param callState
	 * @param groupId
	 * @param uri
	 * @param reason
	 * @param connectionType
	 */
	public void onCallStateChanged(int stateType, CallState callState, String groupId, String uri, String reason, String connectionType);

	/**
	 *
	 * @param stateType
	 * @param clientId
	 * @param contentState
	 * @param whiteboardData
	 * @param isFloorControl
	 * @param floorHolder
	 */
	public void onContentStateChanged(int stateType, int clientId, ContentState contentState, String whiteboardData, String isFloorControl, String floorHolder);

	/**
	 * onWhiteboardStateChanged
	 * @param stateType
	 * @param callState
	 * @param message
     */
	public void onWhiteboardStateChanged(int stateType, String callState, String message);

    /**
     * 视频源状态通知.
     * @param eventValue
     */
	public void onVideoStatusChange(int eventValue);

    /**
     * onConfMgmtStateChanged State change callback.
     * @param stateType state type
     * @param uri 信令服口地址
     * @param glOffHold 暂时不用
     * @param audioVolume 暂时不用
     * @param role 角色
     * @param isLecture 是否讲座
     * @param isLecturer 是否讲师
     * @param enabled 状态标志
     */
	public void onConfMgmtStateChanged(int stateType, String uri, boolean glOffHold, int audioVolume, boolean role, boolean isLecture, boolean isLecturer, boolean enabled);


    /**
     * Callback event.
     * @param eventType event type
     * @param content content
     * @param uri uri
     */
	public void onCallEventReport(int eventType, CallEventType content, String uri);

    /**
     * Callback CDR.
     * @param reportEvent report event
     */
	public void onCDRReport(ReportEvent reportEvent);

    /**
     * New stream requested.
     * @param ssrc ssrc
     * @param width 视频流宽度
     * @param height 视频流高度
     * @param max_bitrate 暂时不用 默认0
     */
	public void onVideoStreamRequested(String ssrc, int width, int height, float max_bitrate);

    /**
     * 释放视频流.
     * @param ssrc ssrc
     */
	public void onVideoStreamReleased(String ssrc);

	/**
	 * onConfereeStateChanged
	 * @param stateType
	 * @param calleeStateInfo
	 */
	public void onConfereeStateChanged(int stateType, CalleeStateInfo calleeStateInfo);

    /**
     * 音频流移除.
     * @param ssrc ssrc
     */
	public void onAudioStreamRemoved(String ssrc,int videoDelay);

    /**
     * newAudioStreamRequested.
     * @param ssrc ssrc
     */
	public void onAudioStreamRequested(String ssrc);

    /**
     * onAudioStreamReleased.
     * @param ssrc ssrc
     */
	public void onAudioStreamReleased(String ssrc);

    /**
     * 报告活跃参会人发生变化.
     * @param participantId 参会人id
     */
	public void onActiveSpeakerChanged(int participantId);

    /**
     * notifyCallMsgSendRequest.
     * @param message 信令
     */
	public void onCallMsgSendRequest(String message);

    /**
     * Layout changed.
     * @param full isFull
     * @param lostPkt lostPkt
     * @param forceChanged forceChanged
     * @param layoutList layout
     * @param offset offset
     */
	public void onLayoutChanged(boolean full, boolean lostPkt,boolean forceChanged, ArrayList<SDKLayoutInfo> layoutList, int offset);

    /**
     * 录制状态改变.
     * @param uri uri
     * @param recordingState 录制状态
     * @param message message
     */
	public void onRecordingStateChanged(String uri, RecordingState recordingState, String message);

    /**
     * 告警
     * @param path
     */
	public void onUploadFile(int type, String path);

    /**
     * 音频流接收通知
     * @param msg sdp
     * @param event audio delay
     */
	public void onAudioStreamReceived(String msg,int event);

    /**
     * 呼叫替换.
     * @param callIndex call index
     * @param tel 电话
     * @param newCallIndex 新的callindex
     * @param groupId  群组ID
     * @param remoteUri 远端地址
     */
	public void onCallReplace(int callIndex, int tel, CallMode newCallIndex, String groupId, String remoteUri);

    /**
     * 处理接收到的 callException
     * @param callIndex callIndex
     * @param eventValue 异常报告
     */
	public void onCallException(int callIndex, String eventValue);

    /**
     * Log 事件上报.
     * @param eventMsg 内容
     */
	public void onEventReport(String eventMsg);

    /**
     * Monitor : 检测到啸叫
     * @param level 啸叫等级
     */
	public void onHowlingDetected(boolean level);
}
