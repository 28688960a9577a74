package vulture.module.call.sdk;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Call sdk wrap.
 */
public interface ICallSdkWrap {

    /**
     * 播放提示音.
     * @param callIndex 关联的callIndex
     * @param playSound 播放或者停止
     * @param sourceUrl 音频文件路径
     */
    public void Buzzer(int callIndex, boolean playSound, String sourceUrl);

    /**
     * 添加多个callee.
     * @param callIndex callIndex
     * @param callerNumber
     * @param calleeUri callee列表
     */
    public void addOtherCallee(int callIndex, String callerNumber,ArrayList<String> calleeUri);

    /**
     * 应答Call.
     * @param callIndex callIndex
     * @param remoteUri remote uri
     * @param peerType peer type
     * @param isNoCallControl 无callControl
     * @param callMode callMode
     * @param isReplaceCallIndex 替换callindex
     */
    public void answerCall(int callIndex, String remoteUri, PeerType peerType, Boolean isNoCallControl, CallMode callMode, Boolean isReplaceCallIndex);

    /**
     * 发送call event type.
     * @param callIndex callIndex
     * @param cancel cancel
     * @param remoteUri
     * @param eventOrType
     * @param other
     * @param content content
     */
    public void callEventType(int callIndex, boolean cancel, String remoteUri, String eventOrType,String other,String content);

    /**
     * 取消添加callee.
     * @param callIndex callindex
     * @param calleeUri callee uri
     */
    public void cancelAddCallee(int callIndex, ArrayList<String> calleeUri);

    /**
     * 改变Call mode.
     * @param callIndex callIndex
     * @param callMode call mode
     */
    public void changeCallMode(int callIndex, CallMode callMode);

    /**
     * 开始共享内容.
     * @param callIndex call index
     */
    public void contentStart(int callIndex);

    /**
     * 停止共享内容.
     * @param callIndex call index
     */
    public void contentStop(int callIndex);

    /**
     * 挂断Call.
     * @param callIndex callIndex
     * @param reason reason
     */
    public void dropCall(int callIndex, String reason);

    /**
     * Enable DBA.
     * @param enabled enable
     */
    public void enableDBA(boolean enabled);

    /**
     * Enable LipSync.
     * @param onOff enable
     */
    public void enableLipSync(boolean onOff);

    /**
     * Enable mp dump.
     * @param isDump flag
     */
    public void enableMpDump(boolean isDump);

    /**
     * FECC 相关.
     * @param participantId participantId
     * @param action action
     * @param value value
     */
    public void farEndHardwareControl(int participantId, FECCCommand action, int value);

    /**
     * 返回
     * @return 状态
     */
    public Map<String, Object> getStatistics();

    /**
     * 返回状态信息.
     * @param isFormattedStat isfromatted
     * @return 状态信息
     */
    public String getStatisticsInfo(boolean isFormattedStat);

    /**
     * 暂停通话.
     */
    public void holdCall();

    /**
     * 发起Call.
     *
     * @param callIndex
     * @param remoteUri
     * @param peerType
     * @param isNoCallControl
     * @param callMode
     * @param tel
     * @param callerNumber
     * @param extParams
     * @param liveId
     */
    public void makeCall(int callIndex, String remoteUri, PeerType peerType, Boolean isNoCallControl, CallMode callMode, String tel, String callerNumber, String extParams, String liveId);

    /**
     * 静音.
     * @param callIndex callIndex
     * @param mediaType mediaType
     * @param mute mute
     */
    public void mute(int callIndex, MediaType mediaType, boolean mute);

    /**
     * 通知 CDR 上传结果.
     * @param success 是否成功
     * @param cdrId cdrID
     */
    public void notifyCDRResult(boolean success, int cdrId);

    /**
     * 通知callMsg received.
     * @param msg 信令
     */
    public void notifyCallMsgReceived(String msg);

    /**
     * 发送信令发送失败.
     */
    public void notifyCallMsgSendFailed();

    /**
     * 网络状态改变,通知sdk.
     * @param networkState networkState
     */
    public void notifyNetworkChanged(NetworkState networkState);

    /**
     * 准备Call分配callindex.
     *
     * @return call index
     */
    public int prepareCall();

    /**
     * 请求layout.
     */
    public void requestLayoutInfo();

    /**
     * 请求视频流.
     * @param videoStreamRequests 视频流request
     */
    public void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreamRequests);

    /**
     * 继续通话.
     */
    public void resumeCall();

    /**
     * Save dump.
     */
    public void saveDump();

    /**
     * 设置参数.
     * @param key key
     * @param value value
     */
    public void setAudioConfig(String key, int value);

    /**
     * Set audio event.
     * @param event event
     */
    public void setAudioEvent(String event);

    /**
     * 设置audio feature.
     * @param audioAECMode audioAECMode
     * @param aeFeatureMask aeFeatureMask
     * @param audioAEDelay audioAEDelay
     */
    public void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay);

    /**
     * Audio out set config.
     * @param gain audio gain
     */
    public void setAudioOutDRCParam(float gain);

    /**
     * 设置配置.
     * @param config config
     */
    public void setConfig(String config);

    /**
     * 设置 共享内容在上面的宫格 还是 全屏方式.
     * @param isThumbnail thumbnail
     */
    public void setContentMode(boolean isThumbnail);

    /**
     * 设置支持content.
     * @param isSupport 支持或者不支持
     */
    public void setContentSupport(boolean isSupport);

    /**
     * 设置layout mode.
     * @param layoutMode 模式
     */
    public void setLayoutConfig(LayoutMode layoutMode);

    /**
     * 设置layout targe
     * @param participantId 参会人id
     */
    public void setLayoutForceTarget(int participantId);

    /**
     * 设置layout 偏移量.
     * @param offset 偏移量
     */
    public void setLayoutOffset(int offset);

    /**
     * 关闭Sdk.
     */
    public void shutdownSdk();

    /**
     * 开始录制.
     * @param callIndex index
     * @param remoteUri uri
     * @param isLocal isLocal
     */
    public void startRecording(int callIndex, String remoteUri, boolean isLocal);

    /**
     * 结束录制.
     * @param callIndex callIndex
     * @param remoteUri uri
     */
    public void stopRecording(int callIndex, String remoteUri);
    /**
     * Take screen shoot by source ID.
     *
     * @param sourceId source ID
     * @return byte[]
     */
    public byte[] takePictureBySourceId(String sourceId);

    /**
     * 升级通话模型.
     * @param upgradeMode 升级的模式
     */
    public void upgradeCall(CallMode upgradeMode);

    /**
     * 开始白板.
     * @param callIndex index
     */
    public void whiteboardStart(int callIndex);

    /**
     * 停止白板.
     * @param callIndex index
     */
    public void whiteboardStop(int callIndex);

}
