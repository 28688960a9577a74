package api;

import android.os.Messenger;
import android.os.RemoteException;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.ShareModel;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.j256.ormlite.dao.ForeignCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The meeting service's interface, as NemoSDK and the call screen call it. The service runs in the
 * app's own process, so the binder it hands out is the implementation itself (Stub) and asInterface
 * returns it as is; calls are plain method calls on the caller's thread.
 */
public interface NemoService extends IInterface {

    void registerCallback(Messenger messenger) throws RemoteException;
    void unregisterCallback(Messenger messenger) throws RemoteException;
    NetworkState getNetworkState() throws RemoteException;
    CallSession getOngoingSession() throws RemoteException;
    void prepareCall(boolean useConfig, String remoteUri, PeerType PeerType, CallMode mode, String phone, String callerNumber, String localType, String liveId) throws RemoteException;
    void answerCall(boolean useConfig, int callId, String uri, PeerType PeerType, CallMode mode, boolean renegotiation) throws RemoteException;
    Map<String, Object> getStatistics() throws RemoteException;
    void farEndHardwareControl(int callId, FECCCommand FECCCommand, int value) throws RemoteException;
    void upgradeCall(CallMode callMode) throws RemoteException;
    void muteAudio(int callId, boolean mute) throws RemoteException;
    void dropCall(int callId, String extra) throws RemoteException;
    void sdkDropCall(String extra) throws RemoteException;
    void muteVideo(int callId, boolean mute) throws RemoteException;
    void startRecording(int callId, String s, boolean b) throws RemoteException;
    void stopRecording(int callId, String s) throws RemoteException;
    void takeVideoCellScreenShot(String filePath) throws RemoteException;
    void resumeCall() throws RemoteException;
    void holdCall() throws RemoteException;
    void addother(int callId, String uri, List<String> toList) throws RemoteException;
    void cancelAddother(int callId, List<String> toList) throws RemoteException;
    void clickBuzzer(int callId, boolean isPlay, String remoteUri, String callEventType, String content) throws RemoteException;
    void enableDBA(boolean enable) throws RemoteException;
    void setSpeakerMute(boolean mute) throws RemoteException;
    void switchSpeakerOnMode(boolean b) throws RemoteException;
    boolean switchSpeakerMute() throws RemoteException;
    void setMicMute(boolean mute) throws RemoteException;
    boolean switchMicMute() throws RemoteException;
    void resumeAudioState() throws RemoteException;
    boolean headsetOrBtConnected() throws RemoteException;
    boolean isInCall() throws RemoteException;
    List<WrappedDevice> getWrappedDevices() throws RemoteException;
    boolean moveLoginInfo() throws RemoteException;
    boolean checkNeedLogin() throws RemoteException;
    void login(LoginParams params) throws RemoteException;
    void getServerProvision() throws RemoteException;
    void getPushAdvertUrl(String advertId) throws RemoteException;
    void getTmpKey() throws RemoteException;
    void getVirtualNemos() throws RemoteException;
    void logout() throws RemoteException;
    LoginResponse getLoginResponse() throws RemoteException;
    void sendActivationCode(String mobile, String activationCode,String type) throws RemoteException;
    void sendActivationCodeForResetPwd(String mobile, String activationCode,String type) throws RemoteException;
    void register(RegisterParams params) throws RemoteException;
    void queryNemoByNumber(String nemoNumber, boolean isNemoNumber) throws RemoteException;
    void genVodPublicUrl(long fileId, long nemoId, long expireTime) throws RemoteException;
    void removeVodPublicUrl(long fileId, long nemoId) throws RemoteException;
    void reportVerificationCode(String phone, String activationCode,String way,String failType) throws RemoteException;
    void clientHasNewVersion() throws RemoteException;
    void sendFeedback(String content) throws RemoteException;
    List<UserProfile> getContacts() throws RemoteException;
    UserProfile getLoginUser() throws RemoteException;
    void uploadProfilePicture(byte[] file) throws RemoteException;
    void updateDisplayName(String name) throws RemoteException;
    List<NemoCircle> getMyNemoCircles() throws RemoteException;
    UserDevice getLoginDevice() throws RemoteException;
    void bindDevice(long deviceId, String publicKey) throws RemoteException;
    void bindDeviceByCode(String code, long deviceGlobalId, String publicKey) throws RemoteException;
    void addOrBindNemoByCode(String code, long deviceGlobalId, String publicKey, boolean jionMyNemoCircle) throws RemoteException;
    void unBindDevice(long id) throws RemoteException;
    UserDevice getDeviceById(long deviceId) throws RemoteException;
    void broadcastLocation() throws RemoteException;
    void addFriend(long userId, String message, long[] toList,NemoPrivacy nemoPrivacy) throws RemoteException;
    void removeFriend(long userId) throws RemoteException;
    void uploadOneImage(long deviceId, String imagePath) throws RemoteException;
    void uploadImages(long deviceId, int[] file) throws RemoteException;
    void reUploadImages(long deviceId) throws RemoteException;
    void requestFavorities(long nemoId, long nemoNumber, String name, boolean accept) throws RemoteException;
    void updateFavoriteName(long id, String name) throws RemoteException;
    UserProfile getContactById(long id) throws RemoteException;
    NemoCircle queryNemoCircleById(long id) throws RemoteException;
    List<NemoCircle> queryNemoCircle() throws RemoteException;
    List<NemoCircle> queryNemoCircleSortByMine() throws RemoteException;
    void changePasswordReset(String phone, String activationCode,String newPassword) throws RemoteException;
    void changePassword(String phone, String newPassword) throws RemoteException;
    void deleteNotification(String notificationId) throws RemoteException;
    List<Notification> getNewNotifications() throws RemoteException;
    List<Notification> getAllNotifications() throws RemoteException;
    void updateNotifsToHasRead() throws RemoteException;
    void createTempUser(String nickName, String tempUserNumber, String pwd) throws RemoteException;
    void exitCircle(long nemoCircleId) throws RemoteException;
    boolean isWebSocketConnected() throws RemoteException;
    void addNemoByNumber(long nemoId, String nemoNumber, String usage, String publicKey, CommunityRules[] rule) throws RemoteException;
    void deleteNemoCircleMember(long nemoCircleId, long member, String reason) throws RemoteException;
    void addNemoCircleMember(long nemoCircleId, long memberId, String message,CommunityRules[] rule) throws RemoteException;
    List<KeyNemoEvent> getKeyNemoEvents(long deviceId) throws RemoteException;
    KeyNemoEvent queryKeyEventById(long eventId) throws RemoteException;
    VodStorageSpace getMyStorageSpace() throws RemoteException;
    void syncStorageSpace() throws RemoteException;
    void deleteRecordFile(long recordId, long nemoDeviceId, long singleFileId, long fileId) throws RemoteException;
    void deleteUploadFile(long fileId) throws RemoteException;
    void deleteAlbumFile(long deviceId, String recordId, long fileId) throws RemoteException;
    List<VodFile> getVodFiles() throws RemoteException;
    void checkVerificationCode(String phone, String code) throws RemoteException;
    void uploadNemoAvatar(long nemoId, byte[] file) throws RemoteException;
    String getVodUri(long fileId, String key) throws RemoteException;
    UserConfig getUserConfig() throws RemoteException;
    Config getUserDeviceConfigById(long deviceId) throws RemoteException;
    void updateUserDeviceConfig(Config userDeviceConfig) throws RemoteException;
    int getDeskTopBadgeCount() throws RemoteException;
    void updateDeskTopBadge() throws RemoteException;
    List<ShareModel> queryNemoCircleShare(long deviceId) throws RemoteException;
    void updateNemoName(String nemoName, long deviceId) throws RemoteException;
    void updateNemoCircle(long nemoCircleId, String nemoCircleName) throws RemoteException;
    void clearNotifications() throws RemoteException;
    void checkConferencePwd(String conferenceId,String pwd) throws RemoteException;
    void queryUser(String email) throws RemoteException;
    void requestOptPrivacy(long quitNemoId, String changedNemoNumber, long newNemoId, CommunityRules[] communityRules) throws RemoteException;
    void handup(String key) throws RemoteException;
    void handdown(String key) throws RemoteException;
    void deleteAllNotifications() throws RemoteException;
    void reportPromotion(String id, String reserve) throws RemoteException;
    void updatePromotion2HasRead() throws RemoteException;
    Promotion getLatestPromotion() throws RemoteException;
    WelcomeOperation queryWelcomeOperation() throws RemoteException;
    void updateWelcomeOperation(WelcomeOperation welcomeOperation) throws RemoteException;
    void sendATmsgtoWS(String str) throws RemoteException;
    void initLoginResponse(LoginResponse loginResponse) throws RemoteException;
    NemoCircle queryNemoCircleByDeviceId(long deviceId) throws RemoteException;
    void agreeFriendReq(String notificationId, long[] newNemoIds) throws RemoteException;
    void agreeAddNemoReq(String notificationId, String changedNemoNumber, long newNemoId, CommunityRules[] communityRules) throws RemoteException;
    LayerOperation queryLayerOperation() throws RemoteException;
    void updateLayerOperation2HasRead() throws RemoteException;
    void reportShareEvent(String extraInfo, String shareType) throws RemoteException;
    void reportCmrShare(String cmrId, String extraInfo) throws RemoteException;
    void requestCmrShareUrl(String cmrId) throws RemoteException;
    void reportUpgradeEvent(String clientVersion) throws RemoteException;
    void updateUserKickedOutPrompt(String alertUpdateTag) throws RemoteException;
    void updateNemoNettoolAdvice2HasRead(long deviceId) throws RemoteException;
    NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceId) throws RemoteException;
    boolean hasUnreadNemoNettoolAdvice(long deviceId) throws RemoteException;
    void updateHomeless2HasRead() throws RemoteException;
    void updateNewfeature() throws RemoteException;
    void agreeFriendInvitation(long nemoId) throws RemoteException;
    void reportAppStatus(String status) throws RemoteException;
    String getAlbumCover(long nemoId) throws RemoteException;
    List<UserDevice> getMyDevices() throws RemoteException;
    LoginResponse getLastLoginUser() throws RemoteException;
    boolean isMyDevice(long nemoId) throws RemoteException;
    boolean hasNemo() throws RemoteException;
    void enableLipSync(boolean switchs) throws RemoteException;
    void updateNotificationToHasFinished(Notification notification) throws RemoteException;
    void markEventPlayed(long nemoId) throws RemoteException;
    void updateShare2HasRead(long nemoId) throws RemoteException;
    Map<Long, String> queryNemoAvatarsByNemoId() throws RemoteException;
    Map<String, String> queryNemoAvatarsByNemoNumber() throws RemoteException;
    void requestVideoStreams(List<VideoStreamRequest> videoStreamRequests) throws RemoteException;
    void inviteFriend(String contactInfo, long[] toList, NemoPrivacy nemoPrivacy) throws RemoteException;
    void syncFriendInvitation() throws RemoteException;
    long countUnreadShare(long deviceId) throws RemoteException;
    long countUnreadHomeless() throws RemoteException;
    long countUnreadFamilyAlbums() throws RemoteException;
    long countNemoCircle() throws RemoteException;
    boolean getPrivacyInDevice(long nemoId) throws RemoteException;
    long countDevicesForDeviceList() throws RemoteException;
    List<UserDevice> getDevicesForDeviceList() throws RemoteException;
    void createConf(String from, CreateMeetingParam param) throws RemoteException;
    boolean isAdminOrIsPrivacyOnlyOneNemo() throws RemoteException;
    String getDeviceIpAddress() throws RemoteException;
    boolean checkMicEnable() throws RemoteException;
    void getCallUrlInfo(String url, String code) throws RemoteException;
    boolean isMuteInput() throws RemoteException;
    boolean checkDataLoaded(int flags) throws RemoteException;
    void deleteHomelessVod(long id) throws RemoteException;
    List<VodFile> queryHomelessVod() throws RemoteException;
    void reportOperationActivity(String url, String id, String pos) throws RemoteException;
    void removeMetadata(long fileId) throws RemoteException;
    void changeCallMode(int callId, CallMode callMode) throws RemoteException;
    VodFile getVodFileById(long id) throws RemoteException;
    VodFile queryLatestHomelessVod() throws RemoteException;
    void setFloatingWindowVisiable(boolean isVisiable) throws RemoteException;
    void notifyDebugSettingChanged() throws RemoteException;
    void requestLayoutInfo() throws RemoteException;
    void setLayoutForceTarget(int target) throws RemoteException;
    void callExtActivityCallback() throws RemoteException;
    void sendPushNotificationToken(String token, long deviceId) throws RemoteException;
    void syncUserConfig() throws RemoteException;
    void sendSaveNetModeProvision(boolean saveNetMode) throws RemoteException;
    void setContentMode(boolean isContentMode) throws RemoteException;
    void saveDump() throws RemoteException;

    abstract class Stub extends Binder implements NemoService {
        private static final String DESCRIPTOR = "api.NemoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static NemoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof NemoService ? (NemoService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
