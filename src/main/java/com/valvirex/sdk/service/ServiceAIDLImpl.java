/*
 * Exposes the NemoService remote interface and routes each incoming call to one of five modules
 * fetched by tag from a ModuleContainer: call, network, audio, business or WebSocket push. Most
 * methods forward their arguments unchanged and return the module's result. A few assemble data
 * here: ordering circles so the login user's own come first, merging upload files, VOD files and
 * albums into one newest-first share list, choosing an album cover, and turning stored thumbnail
 * paths into HTTP addresses. Clients register Messenger callbacks, and sendMessage sends each of
 * them its own copy of an event, dropping those whose process has died. No module reference is
 * kept, so every call repeats the container lookup.
 */
package com.valvirex.sdk.service;

import api.NemoService;

import android.log.LogWriter;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.BaseUtils;

import com.valvirex.sdk.business.BusinessModule;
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
import com.valvirex.sdk.types.Uris;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jalvovia.HttpUtils;
import vulture.module.audio.AudioModule;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;
import vulture.module.push.WebSocketPushModule;

/**
 * Receives NemoService calls through the generated Binder Stub. For calls from another process,
 * the Binder framework runs these methods on its own thread pool, so several can execute at once;
 * the client list is therefore a concurrent list.
 */
public class ServiceAIDLImpl extends NemoService.Stub {

    /**
     * Callback targets for sendMessage. The copy-on-write list lets registration, removal and the
     * broadcast loop run on different threads: the loop walks a snapshot, so a client added during
     * a broadcast only gets later messages. Duplicates are not filtered, so a Messenger registered
     * twice receives every message twice.
     */
    private List<Messenger> mClients = new CopyOnWriteArrayList<Messenger>();

    /**
     * Supplies every module; the getters below ask it on each call instead of holding module
     * references.
     */
    private ModuleContainer mContainer;

    /**
     * The container is stored as given; every method that reaches a module dereferences it, so it
     * must be non-null.
     */
    public ServiceAIDLImpl(ModuleContainer container) {
        mContainer = container;
    }

    /**
     * Casts whatever the container holds under the call tag. If another type were registered
     * there, the cast would throw ClassCastException when a caller's request arrives, not when
     * this object is built; the other getters behave the same way.
     */
    private CallModule getCallModule() {
        return (CallModule) mContainer.getModule(ModuleTag.CALL_MODULE);
    }

    private NetworkModule getNetworkModule() {
        return (NetworkModule) mContainer.getModule(ModuleTag.NETWORK_MODULE);
    }

    private AudioModule getAudioModule() {
        return (AudioModule) mContainer.getModule(ModuleTag.AUDIO_MODULE);
    }

    private BusinessModule getBusinessModule() {
        return (BusinessModule) mContainer.getModule(ModuleTag.BUSINESS_MODULE);
    }

    /**
     * The push module backs both isWebSocketConnected and sendATmsgtoWS.
     */
    private WebSocketPushModule  getPushModule(){
        return (WebSocketPushModule)mContainer.getModule(ModuleTag.PUSH_MODULE);
    }


    /**
     * Adds a client to the broadcast list used by sendMessage, starting with the next broadcast. A
     * client that is never unregistered stays until a send to it throws RemoteException.
     */
    @Override
    public void registerCallback(Messenger messenger) {
        mClients.add(messenger);
    }

    /**
     * List.remove drops the first entry equal to the given Messenger and does nothing if none
     * matches, so a Messenger registered twice needs two calls. Messenger equality compares the
     * underlying binder, so a proxy unmarshalled in a later call still matches the registered one.
     */
    @Override
    public void unregisterCallback(Messenger messenger) {
        mClients.remove(messenger);
    }

    /**
     * The same state object that getDeviceIpAddress reads its address from.
     */
    @Override
    public NetworkState getNetworkState() {
        NetworkModule networkModule = getNetworkModule();
        return networkModule.getNetworkState();
    }

    @Override
    public CallSession getOngoingSession() {
        return getCallModule().getCallSession();
    }

    /**
     * Forwards every argument in order to CallModule.prepareCall. answerCall below passes the same
     * useConfig, PeerType and CallMode arguments plus a call id and a renegotiation flag.
     */
    @Override
    public void prepareCall(boolean useConfig, String remoteUri, PeerType PeerType, CallMode mode, String phone, String callerNumber, String localType, String liveId) {
        getCallModule().prepareCall(useConfig, remoteUri, PeerType, mode, phone, callerNumber, localType, liveId);
    }

    @Override
    public void answerCall(boolean useConfig, int callId, String uri, PeerType PeerType, CallMode mode, boolean renegotiation) {
        getCallModule().answerCall(useConfig, callId, uri, PeerType, mode, renegotiation);
    }

    @Override
    public Map<String, Object> getStatistics() {
        return getCallModule().getStatistics();
    }

    /**
     * Maps to CallModule.sendFeccCommand, passing the command and its integer value for the given
     * call id.
     */
    @Override
    public void farEndHardwareControl(int callId, FECCCommand FECCCommand, int value) {
        getCallModule().sendFeccCommand(callId, FECCCommand, value);
    }

    @Override
    public void upgradeCall(CallMode callMode) {
        getCallModule().upgradeCall(callMode);
    }

    @Override
    public void muteAudio(int  callId, boolean mute) {
        getCallModule().muteAudio(callId, mute);
    }

    /**
     * Ends one call by id through CallModule.endCall, whereas sdkDropCall ends every call through
     * dropAllCalls; both pass the extra string along unchanged.
     */
    @Override
    public void dropCall(int callId, String extra) {
        getCallModule().endCall(callId, extra);
    }

    @Override
    public void sdkDropCall(String extra) {
        getCallModule().dropAllCalls(extra);
    }

    @Override
    public void muteVideo(int callId, boolean mute) {
        getCallModule().muteVideo(callId, mute);
    }

    @Override
    public void startRecording(int callId, String s, boolean b) {
        getCallModule().startRecording(callId, s, b);
    }

    @Override
    public void stopRecording(int callId, String s) {
        getCallModule().stopRecording(callId, s);
    }

    @Override
    public void takeVideoCellScreenShot(String filePath) {
        getCallModule().takeVideoCellScreenShot(filePath);
    }

    @Override
    public void resumeCall() {
        getCallModule().resumeCall();
    }

    @Override
    public void holdCall() {
        getCallModule().holdCall();
    }

    /**
     * The raw ArrayList cast needs the list to be an ArrayList at run time. A list unmarshalled
     * from a Binder transaction is one, but a caller in the same process must pass one too, or the
     * cast throws ClassCastException.
     */
    @Override
    public void addother(int callId, String uri, List<String> toList) {
        getCallModule().inviteParticipants(callId,uri,(ArrayList)toList);

    }

    /**
     * Same ArrayList requirement as addother; the list is handed to CallModule.cancelAddCallee for
     * call callId.
     */
    @Override
    public void cancelAddother(int callId, List<String> toList) {
        getCallModule().cancelAddCallee(callId,(ArrayList)toList);
    }

    @Override
    public void clickBuzzer(int callId, boolean isPlay, String remoteUri, String callEventType, String content) {
        getCallModule().clickBuzzer(callId,isPlay,remoteUri,callEventType,content);
    }

    @Override
    public void enableDBA(boolean enable) {
        getCallModule().enableDBA(enable);
    }

    /**
     * Audio controls go to the audio module. The set methods take an explicit state, while
     * switchSpeakerMute and switchMicMute return the module's boolean result.
     */
    @Override
    public void setSpeakerMute(boolean mute) {
        getAudioModule().setSpeakerMute(mute);
    }

    @Override
    public void switchSpeakerOnMode(boolean b) {
        getAudioModule().switchSpeakerOnMode(b);
    }
    @Override
    public boolean switchSpeakerMute() {
        return getAudioModule().switchSpeakerMute();
    }

    @Override
    public void setMicMute(boolean mute) {
        getAudioModule().setMicMute(mute);
    }

    @Override
    public boolean switchMicMute() {
        return getAudioModule().switchMicMute();
    }

    @Override
    public void resumeAudioState() {
        getAudioModule().resumeAudioState();
    }

    /**
     * Reports AudioModule.isHeadsetConnected; nothing separate for Bluetooth is checked here.
     */
    @Override
    public boolean headsetOrBtConnected() {
        return getAudioModule().isHeadsetConnected();
    }


    /**
     * True when CallModule.isActive says so; no session object is consulted here.
     */
    @Override
    public boolean isInCall() {
        return getCallModule().isActive();
    }

    @Override
    public List<WrappedDevice> getWrappedDevices() {
        return getBusinessModule().getWrappedDevices();
    }

    @Override
    public boolean moveLoginInfo() {
        return getBusinessModule().moveLoginInfo();
    }

    @Override
    public boolean checkNeedLogin() {
        return getBusinessModule().checkNeedLogin();
    }

    @Override
    public void login(LoginParams params) {
        getBusinessModule().login(params);
    }

    /**
     * Logs the request before delegating, so each provision request leaves a trace in the log.
     */
    @Override
    public void getServerProvision() {
        LogWriter.log("getServerProvision()");
        getBusinessModule().getServerProvision();
    }

    @Override
    public void getPushAdvertUrl(String advertId) {
        getBusinessModule().getPushAdvertUrl(advertId);
    }

    @Override
    public void getTmpKey(){
        getBusinessModule().getTmpKey();
    }

    @Override
    public void getVirtualNemos() {
         getBusinessModule().getVirtualNemos();
    }

    @Override
    public void logout() {
        getBusinessModule().logout();
    }

    @Override
    public LoginResponse getLoginResponse() {
        return getBusinessModule().getLoginResponse();
    }

    @Override
    public void sendActivationCode(String mobile, String activationCode,String type) {
        getBusinessModule().sendActivationCode(mobile, activationCode,type);
    }

    @Override
    public void sendActivationCodeForResetPwd(String mobile, String activationCode,String type) {
        getBusinessModule().sendActivationCodeForResetPwd(mobile, activationCode,type);
    }

    @Override
    public void register(RegisterParams params) {
        getBusinessModule().register(params);
    }

    @Override
    public void queryNemoByNumber(String nemoNumber, boolean isNemoNumber) {
        getBusinessModule().queryNemoByNumber(nemoNumber, isNemoNumber);
    }

    /**
     * Forwards the file id, device id and expiry time unchanged; removeVodPublicUrl below takes
     * the same two ids without an expiry.
     */
    @Override
    public void genVodPublicUrl(long fileId, long nemoId, long  expireTime) {
        getBusinessModule().genVodPublicUrl(fileId, nemoId,expireTime);

    }

    @Override
    public void removeVodPublicUrl(long fileId, long nemoId) {
        getBusinessModule().removeVodPublicUrl(fileId, nemoId);

    }

    @Override
    public void reportVerificationCode(String phone, String activationCode,String way,String failType) {
        getBusinessModule().reportVerificationCode(phone, activationCode,way,failType);
    }

    @Override
    public void clientHasNewVersion() {
        getBusinessModule().clientHasNewVersion();
    }

    @Override
    public void sendFeedback(String content) {
        getBusinessModule().sendFeedback(content);
    }

    @Override
    public List<UserProfile> getContacts() {
       return getBusinessModule().getContacts();
    }

    @Override
    public UserProfile getLoginUser() {
       return getBusinessModule().getLoginUser();
    }

    @Override
    public void uploadProfilePicture(byte[] file) {
        getBusinessModule().uploadProfilePicture(file);
    }

    @Override
    public void updateDisplayName(String name) {
        getBusinessModule().updateDisplayName(name);
    }

    @Override
    public List<NemoCircle> getMyNemoCircles() {
        return getBusinessModule().getMyNemoCircles();
    }

    @Override
    public UserDevice getLoginDevice() {
        return getBusinessModule().getLoginDevice();
    }

    @Override
    public void bindDevice(long deviceId, String publicKey) {
        getBusinessModule().bindDevice(deviceId, publicKey);
    }

    @Override
    public void bindDeviceByCode(String code, long deviceGlobalId, String publicKey) {
        getBusinessModule().bindDeviceByCode(code, deviceGlobalId, publicKey);
    }

    @Override
    public void addOrBindNemoByCode(String code, long deviceGlobalId, String publicKey, boolean jionMyNemoCircle) {
        getBusinessModule().addOrBindNemoByCode(code, deviceGlobalId, publicKey, jionMyNemoCircle);
    }

    @Override
    public void unBindDevice(long id) {
        getBusinessModule().unBindDevice(id);
    }

    @Override
    public UserDevice getDeviceById(long deviceId) {
        return getBusinessModule().getDeviceById(deviceId);
    }

    @Override
    public void broadcastLocation() {
        getBusinessModule().broadcastLocation();
    }

    @Override
    public void addFriend(long userId, String message, long[] toList,NemoPrivacy nemoPrivacy) {
        getBusinessModule().addFriend(userId,message,toList,nemoPrivacy);
    }

    @Override
    public void removeFriend(long userId) {
        getBusinessModule().removeFriend(userId);
    }

    @Override
    public void uploadOneImage(long deviceId, String imagePath) {
        getBusinessModule().uploadOneImage(deviceId, imagePath);
    }

    @Override
    public void uploadImages(long deviceId, int[] file) {
        getBusinessModule().uploadImages(deviceId, file);
    }

    /**
     * Maps to BusinessModule.reUploadAlbumPicture for the given device.
     */
    @Override
    public void reUploadImages(long deviceId) {
        getBusinessModule().reUploadAlbumPicture(deviceId);
    }

    @Override
    public void requestFavorities(long nemoId, long nemoNumber, String name, boolean accept) {
        getBusinessModule().requestFavorities(nemoId, nemoNumber, name, accept);
    }

    @Override
    public void updateFavoriteName(long id, String name) {
        getBusinessModule().updateFavoriteName(id, name);
    }

    @Override
    public UserProfile getContactById(long id) {
        return getBusinessModule().getContactById(id);
    }


    @Override
    public NemoCircle queryNemoCircleById(long id) {
        return getBusinessModule().queryNemoCircleById(id);
    }

    @Override
    public List<NemoCircle> queryNemoCircle() {
        return getBusinessModule().queryNemoCircle();
    }

    /**
     * Sorts the list returned by queryNemoCircle in place and returns that same list. With circles
     * A (manager 5), B (manager 7) and C (manager 7) and login user 7, comparing A with B gives 1
     * - 0 = 1, so A goes after B. Collections.sort is stable, so B and C keep their order and the
     * result is B, C, A. A null or empty list is returned untouched, without looking up the login
     * user.
     */
    @Override
    public List<NemoCircle> queryNemoCircleSortByMine() {
        List<NemoCircle> nemoCircles = queryNemoCircle();
        if (nemoCircles != null && nemoCircles.size() != 0) {
            // For a non-empty list, the login user and each circle's manager must be non-null,
            // because their ids are read without checks.
            final long loginUserId = getLoginUser().getId();
            // circles managed by the login user come first
            Collections.sort(nemoCircles, new Comparator<NemoCircle>() {
                @Override
                public int compare(NemoCircle lhs, NemoCircle rhs) {
                    int lhsMine = lhs.getManager().getId() == loginUserId ? 1 : 0;
                    int rhsMine = rhs.getManager().getId() == loginUserId ? 1 : 0;
                    // Each side is 0 or 1, so the result is only -1, 0 or 1 and cannot overflow; a
                    // positive result places lhs after rhs.
                    return rhsMine - lhsMine;
                }
            });
        }
        return nemoCircles;
    }

    @Override
    public void changePasswordReset(String phone, String activationCode,String newPassword) {
        getBusinessModule().changePasswordReset(phone, activationCode, newPassword);
    }

    @Override
    public void changePassword(String phone, String newPassword) {
        getBusinessModule().changePassword(phone, newPassword);
    }

    @Override
    public void deleteNotification(String notificationId) {
        getBusinessModule().deleteNotification(notificationId);
    }

    @Override
    public List<Notification> getNewNotifications() {
        return getBusinessModule().getNewNotifications();
    }

    @Override
    public List<Notification> getAllNotifications() {
        return getBusinessModule().getAllNotifications();
    }

    @Override
    public void updateNotifsToHasRead() {
        getBusinessModule().updateNotifsToHasRead();
    }

    @Override
    public void createTempUser(String nickName,  String tempUserNumber,  String pwd) {
        getBusinessModule().createTempUser(nickName, tempUserNumber, pwd);
    }

    @Override
    public void exitCircle(long nemoCircleId) {
        getBusinessModule().exitCircle(nemoCircleId);
    }

    /**
     * Reads the push module's connection flag; sendATmsgtoWS writes over that same module.
     */
    @Override
    public boolean isWebSocketConnected() {
        return getPushModule().isConnected();
    }
    @Override
    public void addNemoByNumber(long nemoId, String nemoNumber, String usage, String publicKey, CommunityRules[] rule) {
        getBusinessModule().addNemoByNumber(nemoId, nemoNumber, usage, publicKey,rule);
    }

    @Override
    public void deleteNemoCircleMember(long nemoCircleId, long member, String reason) {
        getBusinessModule().deleteNemoCircleMember(nemoCircleId, member, reason);
    }

    @Override
    public void addNemoCircleMember(long nemoCircleId, long memberId, String message,CommunityRules[] rule) {
        getBusinessModule().addNemoCircleMember(nemoCircleId, memberId, message,rule);
    }

    @Override
    public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) {
        return getBusinessModule().getKeyNemoEvents(deviceId);
    }

    @Override
    public KeyNemoEvent queryKeyEventById(long eventId) {
        return getBusinessModule().queryKeyEventById(eventId);
    }

    @Override
    public VodStorageSpace getMyStorageSpace() {
        return getBusinessModule().getMyStorageSpace();
    }

    @Override
    public void syncStorageSpace() {
        // Maps to BusinessModule.syncVodStorageSpace, while getMyStorageSpace above returns the
        // module's VodStorageSpace.
        getBusinessModule().syncVodStorageSpace();
    }

    @Override
    public void deleteRecordFile(long recordId, long nemoDeviceId, long singleFileId, long fileId) {
        getBusinessModule().deleteRecordFile(recordId, nemoDeviceId, singleFileId, fileId);
    }

    @Override
    public void deleteUploadFile(long fileId) {
        getBusinessModule().deleteUploadFile(fileId);
    }

    @Override
    public void deleteAlbumFile(long deviceId, String recordId, long fileId) {
        getBusinessModule().deleteAlbumFile(deviceId, recordId, fileId);
    }

    /**
     * Sets each file's HTTP thumbnail in place, using getVodHttpThumbNail, before returning the
     * module's own list. The list from getVodFiles must be non-null, because the iterator is taken
     * directly.
     */
    @Override
    public List<VodFile> getVodFiles() {
        List<VodFile> vodFiles = getBusinessModule().getVodFiles();
        Iterator<VodFile> it = vodFiles.iterator();
        while (it.hasNext()) {
            VodFile vodFile = it.next();
            vodFile.setHttpThumbnail(getVodHttpThumbNail(vodFile));
        }
        return vodFiles;
    }

    @Override
    public void checkVerificationCode(String phone, String code) {
        getBusinessModule().checkVerificationCode(phone, code);
    }

    @Override
    public void uploadNemoAvatar(long nemoId, byte[] file) {
        getBusinessModule().uploadNemoAvatar(nemoId, file);
    }

    @Override
    public String getVodUri(long fileId, String key) {
        return getBusinessModule().getVodUri(fileId, key);
    }

    @Override
    public UserConfig getUserConfig() {
        return getBusinessModule().getUserConfig();
    }

    @Override
    public Config getUserDeviceConfigById(long deviceId) {
        return getBusinessModule().getUserDeviceConfigById(deviceId);
    }

    @Override
    public void updateUserDeviceConfig(Config userDeviceConfig) {
        getBusinessModule().updateUserDeviceConfig(userDeviceConfig);
    }

    @Override
    public int getDeskTopBadgeCount() {
        return getBusinessModule().getDeskTopBadgeCount();
    }

    @Override
    public void updateDeskTopBadge() {
        getBusinessModule().updateDeskTopBadge();
    }

    /**
     * Builds the device's share timeline from three sources in this order: upload files, VOD files
     * and albums. It then sorts everything newest first. The circle is looked up once at the start
     * and reused by queryUser to decide whose profile may be shown. A null or empty source
     * contributes nothing, so the result is never null but may be empty.
     */
    @Override
    public List<ShareModel> queryNemoCircleShare(long deviceId) {
        NemoCircle nemoCircle = queryNemoCircleByDeviceId(deviceId);

        LogWriter.log("CircleAlbumFragment queryShares called."+"nemoCircle"+"------");

        List<ShareModel> shares = new ArrayList<ShareModel>();

        // Upload files are always attributed to the login user, and their id also serves as the
        // timestamp used for sorting.
        List<UploadFile> uploadFiles = getBusinessModule().queryUploadFiles(deviceId);

        if(uploadFiles!=null&&uploadFiles.size()>0){
            for (UploadFile uploadFile : uploadFiles) {
                ShareModel share = new ShareModel();
                share.setSotrageType(ShareModel.SotrageType.UPLOADFILE);
                share.setId(Long.toString(uploadFile.getId()));
                share.setCount(uploadFile.getUploadFiles().size());
                // Status strings map case-insensitively: UPLOAD to 0, UPLOAD_FAIL to 1 and
                // UPLOAD_SUCCED to 2. Any other status leaves the state unset. The status must be
                // non-null, since equalsIgnoreCase is called on it.
                if(uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD.getStatus())){
                    share.setState(0);
                }else if(uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_FAIL.getStatus())){
                    share.setState(1);
                }else if(uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_SUCCED.getStatus())){
                    share.setState(2);
                }
                // Fetched for each upload file. If no user is logged in, the operator fields stay
                // unset but the share is still added.
                UserProfile user = getLoginUser();
                if (user != null) {
                    share.setOperatorId(user.getId());
                    share.setOperatorName(user.getDisplayName());
                    share.setOperatorPicture(user.getProfilePicture());
                }
                share.setNemoId(uploadFile.getNemoId());
                share.setTimestamp(uploadFile.getId());
                share.setRecordid(BaseUtils.toStr(uploadFile.getRecordid(),""));
                share.setUploadFiles(uploadFile.getUploadFiles());
                shares.add(share);
            }
        }

        // VOD shares use the favorite id as their share id and carry the file id in a separate
        // field, along with thumbnail, crypto key, duration, type and state.
        List<VodFile> vodFiles = getBusinessModule().getVodFilesByNemoId(deviceId);
        if(vodFiles!=null&&vodFiles.size()>0){
            for (VodFile vodFile : vodFiles) {
                ShareModel share = new ShareModel();
                share.setSotrageType(ShareModel.SotrageType.VODFILE);
                share.setId(Long.toString(vodFile.getFavoriteId()));
                share.setFileId(vodFile.getFileId());
                share.setVodThumbnail(vodFile.getThumbnail());
                share.setVodCryptoKey(vodFile.getCryptoKey());
                share.setDuration(vodFile.getDuration());
                share.setType(vodFile.getType());
                share.setState(vodFile.getState());
                share.setOpenToCircle(vodFile.isOpenToCircle());
                // A VOD file is listed only if it is open to the circle or the login user operated
                // it; otherwise the share built above is dropped. Example: operator 9, login user
                // 4, not open, so it is skipped; with operator 4 it is kept even when not open.
                if (vodFile.isOpenToCircle() || vodFile.getOperator() == getLoginUser().getId()) {
                    // The operator may be outside the circle or missing from the contacts.
                    // queryUser then returns null, and the share is still added without operator
                    // details.
                    UserProfile user = queryUser(nemoCircle, vodFile.getOperator());
                    if (user != null) {
                        share.setOperatorId(user.getId());
                        share.setOperatorName(user.getDisplayName());
                        share.setOperatorPicture(user.getProfilePicture());
                    }
                    share.setNemoId(vodFile.getDevice());
                    share.setTimestamp(vodFile.getTimestamp());
                    shares.add(share);
                }
            }
        }
        // Albums use their record id as the share id and report their item count narrowed to int.
        List<Album> albums = getBusinessModule().queryAlbums(deviceId);

        if(albums!=null&&albums.size()>0){
            for (Album album : albums) {
                ShareModel share = new ShareModel();
                share.setSotrageType(ShareModel.SotrageType.ALBUM);
                share.setId(album.getRecordid());
                share.setCount((int) album.getCount());
                UserProfile user = queryUser(nemoCircle, album.getOperator());
                if (user != null) {
                    share.setOperatorId(user.getId());
                    share.setOperatorName(user.getDisplayName());
                    share.setOperatorPicture(user.getProfilePicture());
                }
                share.setNemoId(album.getNemoid());
                share.setTimestamp(album.getTimestamp());

                // The setters below change the AlbumItem objects yielded by this iteration, and
                // the same collection is then attached to the share.
                ForeignCollection<AlbumItem> albumItems = album.getItems();
                for (AlbumItem item : albumItems) {
                    // Each item's thumbnail and url are resolved to HTTP addresses on the album
                    // server.
                    item.setThumbnail(getAlbumHttpThumbNail(item));
                    // Both address helpers return an empty string when no album server URL is
                    // configured, so an item then gets empty thumbnail and url values.
                    item.setUrl(getAlbumHttpUrl(item));
                }
                share.setItems(albumItems);
                shares.add(share);
            }
        }

        // Orders by timestamp descending, using explicit comparisons rather than subtracting
        // longs, which could overflow once cast to int. Timestamps 100, 300 and 200 come out as
        // 300, 200, 100. Equal timestamps keep their insertion order (uploads, then VOD files,
        // then albums), because Collections.sort is stable.
        Collections.sort(shares, new Comparator<ShareModel>() {
            @Override
            public int compare(ShareModel lhs, ShareModel rhs) {
                if (lhs.getTimestamp() < rhs.getTimestamp()) {
                    return 1;
                } else if (lhs.getTimestamp() > rhs.getTimestamp()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return shares;
    }

    /**
     * Resolves a share's operator to a profile. The login user is returned directly. Anyone else
     * is looked up as a contact, but only if they belong to the given circle as a member or as its
     * manager. Example: operator 42 with circle members 10 and 42 matches, so getContactById(42)
     * is returned; operator 50, neither member nor manager, gives null. When the circle is null,
     * the membership test is skipped and the contact lookup alone decides. The login user must be
     * non-null.
     */
    private UserProfile queryUser(NemoCircle nemoCircle, long operatorId) {
        boolean isInCircle = false;
        UserProfile user = null;

        if (operatorId == getLoginUser().getId()) {
             user = getLoginUser();
        } else {
            if(nemoCircle != null) {
                // Members with a null profile are skipped; the loop stops at the first id match.
                for (UserNemoCircle userNemoCircle :nemoCircle.getUsers()) {
                    UserProfile member = userNemoCircle.getUser();
                    if(member != null && member.getId() == operatorId) {
                        isInCircle = true;
                        break;
                    }
                }

                // The manager counts as in the circle even when not listed among the users. The
                // circle's manager must be non-null here.
                if(nemoCircle.getManager().getId() == operatorId) {
                    isInCircle = true;
                }

                // operator is neither a member nor the manager of the circle
                if(!isInCircle) {
                    return null;
                }
            }

            // Can still return null if the operator is not among the contacts.
            user = getContactById(operatorId);
        }

        return user;
    }

    /**
     * Builds the VOD thumbnail URI from the stored thumbnail and the file id, then resolves it
     * with HttpUtils.resolveUrl, passing null as the second argument.
     */
    private String getVodHttpThumbNail(VodFile vodFile) {
        return HttpUtils.resolveUrl(Uris.getVodThumbnail(vodFile.getThumbnail(), vodFile.getFileId()), null).toString();
    }

    /**
     * Returns an empty string when Uris.getAlbumServerUrl() is null. Otherwise it joins that
     * server URL with the item's stored url and resolves the result; getAlbumHttpThumbNail does
     * the same with the thumbnail path.
     */
    private String getAlbumHttpUrl(AlbumItem item) {
        return Uris.getAlbumServerUrl() != null ? HttpUtils.resolveUrl(Uris.getAlbumUri(Uris.getAlbumServerUrl(), item.getUrl()).toString(), null) : "";
    }

    private String getAlbumHttpThumbNail(AlbumItem item) {
        return Uris.getAlbumServerUrl() != null ? HttpUtils.resolveUrl(Uris.getAlbumUri(Uris.getAlbumServerUrl(), item.getThumbnail()).toString(), null) : "";
    }

    @Override
    public void updateNemoName(String nemoName, long deviceId) {
        getBusinessModule().updateNemoName(nemoName, deviceId);
    }

    @Override
    public void updateNemoCircle(long nemoCircleId, String nemoCircleName) {
        getBusinessModule().updateNemoCircle(nemoCircleId, nemoCircleName);
    }

    @Override
    public void clearNotifications() {
        getBusinessModule().clearNotifications();
    }

    @Override
    public void checkConferencePwd(String conferenceId,String pwd) {
        getBusinessModule().checkConferencePwd(conferenceId,pwd);

    }

    /**
     * This public overload looks up a user by email through the business module and is unrelated
     * to the private queryUser(NemoCircle, long) above.
     */
    @Override
    public void queryUser(String email) {
        getBusinessModule().queryUser(email);
    }

    @Override
    public void requestOptPrivacy(long quitNemoId, String changedNemoNumber, long newNemoId, CommunityRules[] communityRules) {
        getBusinessModule().requestOptPrivacy(quitNemoId, changedNemoNumber, newNemoId, communityRules);
    }

    @Override
    public void handup(String key) {
        getBusinessModule().handup(key);
    }

    @Override
    public void handdown(String key) {
        getBusinessModule().handdown(key);
    }

    @Override
    public void deleteAllNotifications() {
        getBusinessModule().deleteAllNotifications();
    }

    @Override
    public void reportPromotion(String id, String reserve) {
        getBusinessModule().reportPromotion(id, reserve);
    }

    @Override
    public void updatePromotion2HasRead() {
        getBusinessModule().updatePromotion2HasRead();
    }

    @Override
    public Promotion getLatestPromotion() {
        return getBusinessModule().getLatestPromotion();
    }

    @Override
    public WelcomeOperation queryWelcomeOperation() {
        return getBusinessModule().queryWelcomeOperation();
    }

    @Override
    public void updateWelcomeOperation(WelcomeOperation welcomeOperation) {
        getBusinessModule().updateWelcomeOperation(welcomeOperation);
    }

    /**
     * Passes the string unchanged to the push module's sendRaw; no framing or checks are added
     * here.
     */
    @Override
    public void sendATmsgtoWS(String str) {
        getPushModule().sendRaw(str);
    }

    /**
     * Hands a LoginResponse to the business module; getLoginResponse returns the module's current
     * one.
     */
    @Override
    public void initLoginResponse(LoginResponse loginResponse) {
        getBusinessModule().initLoginResponse(loginResponse);
    }

    @Override
    public NemoCircle queryNemoCircleByDeviceId(long deviceId) {
        return getBusinessModule().queryNemoCircleByDeviceId(deviceId);
    }

    @Override
    public void agreeFriendReq(String notificationId, long[] newNemoIds) {
        getBusinessModule().agreeFriendReq(notificationId, newNemoIds);
    }

    @Override
    public void agreeAddNemoReq(String notificationId, String changedNemoNumber, long newNemoId, CommunityRules[] communityRules) {
        getBusinessModule().agreeAddNemoReq(notificationId, changedNemoNumber, newNemoId, communityRules);
    }

    @Override
    public LayerOperation queryLayerOperation() {
        return getBusinessModule().queryLayerOperation();
    }

    @Override
    public void updateLayerOperation2HasRead() {
        getBusinessModule().updateLayerOperation2HasRead();
    }

    @Override
    public void reportShareEvent(String extraInfo, String shareType) {
        getBusinessModule().reportShareEvent(extraInfo, shareType);
    }

    @Override
    public void reportCmrShare(String cmrId, String extraInfo) {
        getBusinessModule().reportCmrShare(cmrId, extraInfo);
    }

    @Override
    public void requestCmrShareUrl(String cmrId) {
        getBusinessModule().requestCmrShareUrl(cmrId);
    }

    @Override
    public void reportUpgradeEvent(String clientVersion) {
        getBusinessModule().reportUpgradeEvent(clientVersion);
    }

    @Override
    public void updateUserKickedOutPrompt(String alertUpdateTag) {
        getBusinessModule().updateUserKickedOutPrompt(alertUpdateTag);
    }

    @Override
    public void updateNemoNettoolAdvice2HasRead(long deviceId) {
        getBusinessModule().updateNemoNettoolAdvice2HasRead(deviceId);
    }

    @Override
    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceId) {
        return getBusinessModule().queryUnreadNemoNettoolAdvice(deviceId);
    }

    @Override
    public boolean hasUnreadNemoNettoolAdvice(long deviceId) {
        return getBusinessModule().hasUnreadNemoNettoolAdvice(deviceId);
    }

    @Override
    public void updateHomeless2HasRead() {
        getBusinessModule().updateHomeless2HasRead();
    }

    @Override
    public void updateNewfeature() {
        getBusinessModule().updateNewfeature();
    }

    @Override
    public void agreeFriendInvitation(long nemoId) {
        getBusinessModule().agreeFriendInvitation(nemoId);
    }

    @Override
    public void reportAppStatus(String status) {
        getBusinessModule().reportAppStatus(status);
    }

    /**
     * Chooses a device's album cover as the most recent of three items: its latest VOD file,
     * latest album and latest upload file, any of which may be missing. Example: VOD timestamp
     * 500, album 800 and upload id 300 sort to album, VOD, upload, so the album's first item
     * thumbnail is used. With no source at all, the result is an empty string.
     */
    @Override
    public String getAlbumCover(long nemoId) {
        List<Object> sourceVodFileList = new ArrayList<Object>();

        VodFile vodFile = getBusinessModule().getLatestVodFile(nemoId);
        if(vodFile != null) {
            sourceVodFileList.add(vodFile);
        }

        Album album =  getBusinessModule().getLatestAlbum(nemoId);
        if(album != null) {
            sourceVodFileList.add(album);
        }

        UploadFile uploadFile = getBusinessModule().getLatestUploadFile(nemoId);
        if(uploadFile != null) {
            sourceVodFileList.add(uploadFile);
        }

        Collections.sort(sourceVodFileList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Descending order: the object with the larger timestamp sorts first.
                long lt = getLatest(lhs);
                long rt = getLatest(rhs);

                if (rt > lt) {
                    return 1;
                } else if (rt < lt) {
                    return -1;
                } else {
                    return 0;
                }
            }

            // Upload files are ordered by their id, matching how queryNemoCircleShare dates them;
            // null or unknown objects count as 0.
            public long getLatest(Object object) {
                long timestamp = 0;
                if (object != null) {
                    if (object instanceof VodFile) {
                        timestamp = ((VodFile) object).getTimestamp();

                    } else if (object instanceof Album) {
                        timestamp = ((Album) object).getTimestamp();

                    } else if (object instanceof UploadFile) {
                        timestamp = ((UploadFile) object).getId();
                    }
                }
                return timestamp;
            }
        });

        String httpThumbnail = "";
        if(sourceVodFileList.size() > 0) {
            Object object = sourceVodFileList.get(0);
            if(object instanceof VodFile) {
                httpThumbnail = getVodHttpThumbNail((VodFile)object);

            } else if(object instanceof Album) {
                // An album without items leaves the cover empty.
                Iterator<AlbumItem> albumItems = ((Album) object).getItems().iterator();
                if(albumItems.hasNext()) {
                    httpThumbnail = getAlbumHttpThumbNail(albumItems.next());
                }

            } else if(object instanceof UploadFile) {
                // The first stored upload path is returned as it is, without HTTP resolution. The
                // upload file must list at least one path, or get(0) throws.
                List<String> uploadFilePaths = ((UploadFile) object).getUploadFiles();
                httpThumbnail = uploadFilePaths.get(0);
            }
        }

        return httpThumbnail;
    }

    @Override
    public List<UserDevice> getMyDevices() {
        return getBusinessModule().getMyDevices();
    }

    @Override
    public LoginResponse getLastLoginUser() {
        return getBusinessModule().getLastLoginUser();
    }

    @Override
    public boolean isMyDevice(long nemoId) {
        return getBusinessModule().isMyDevice(nemoId);
    }

    @Override
    public boolean hasNemo() {
        return getBusinessModule().hasNemo();
    }

    @Override
    public void enableLipSync(boolean switchs) {
        getCallModule().enableLipSync(switchs);
    }

    @Override
    public void updateNotificationToHasFinished(Notification notification) {
        getBusinessModule().updateNotificationToHasFinished(notification);
    }

    @Override
    public void markEventPlayed(long nemoId) {
        getBusinessModule().markEventPlayed(nemoId);
    }

    @Override
    public void updateShare2HasRead(long nemoId) {
        getBusinessModule().updateShare2HasRead(nemoId);
    }

    @Override
    public Map<Long, String> queryNemoAvatarsByNemoId() {
        return getBusinessModule().queryNemoAvatarsByNemoId();
    }

    @Override
    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        return getBusinessModule().queryNemoAvatarsByNemoNumber();
    }

    /**
     * Same ArrayList cast requirement as addother, here for the list of stream requests.
     */
    @Override
    public void requestVideoStreams(List<VideoStreamRequest> videoStreamRequests) {
        getCallModule().requestVideoStreams((ArrayList) videoStreamRequests);
    }

    @Override
    public void inviteFriend(String contactInfo, long[] toList, NemoPrivacy nemoPrivacy) {
        getBusinessModule().inviteFriend(contactInfo, toList, nemoPrivacy);
    }

    @Override
    public void syncFriendInvitation() {
        getBusinessModule().syncFriendInvitation();
    }

    @Override
    public long countUnreadShare(long deviceId) {
        return getBusinessModule().countUnreadShare(deviceId);
    }

    @Override
    public long countUnreadHomeless() {
        return getBusinessModule().countUnreadHomeless();
    }

    @Override
    public long countUnreadFamilyAlbums() {
        // Maps to BusinessModule.countUnreadFamilyAlbum.
        return getBusinessModule().countUnreadFamilyAlbum();
    }

    @Override
    public long countNemoCircle() {
        return getBusinessModule().countNemoCircle();
    }

    @Override
    public boolean getPrivacyInDevice(long nemoId) {
        return getBusinessModule().getPrivacyInDevice(nemoId);
    }

    @Override
    public long countDevicesForDeviceList() {
       return getBusinessModule().countDevicesForDeviceList();
    }

    @Override
    public List<UserDevice> getDevicesForDeviceList() {
        return getBusinessModule().getDevicesForDeviceList();
    }

    @Override
    public void createConf(String from, CreateMeetingParam param) {
        getBusinessModule().createConf( from,  param);
    }

    @Override
    public boolean isAdminOrIsPrivacyOnlyOneNemo(){
        return getBusinessModule().isAdminOrIsPrivacyOnlyOneNemo();
    }

    @Override
    public String getDeviceIpAddress() {
        // Needs getNetworkModule().getNetworkState() to be non-null; the IP comes from the current network
        // state.
        return getNetworkModule().getNetworkState().getIpAddr();
    }

    @Override
    public boolean checkMicEnable() {
        return getAudioModule().checkMicEnable();
    }

    @Override
    public void getCallUrlInfo(String url, String code) {
        getBusinessModule().getCallUrlInfo(url, code);
    }

    @Override
    public boolean isMuteInput() {
        return getAudioModule().isMicMuted();
    }

    @Override
    public boolean checkDataLoaded(int flags) {
        return getBusinessModule().checkDataLoaded(flags);
    }

    @Override
    public void deleteHomelessVod(long id) {
        getBusinessModule().deleteHomelessVod(id);
    }

    @Override
    public List<VodFile> queryHomelessVod() {
        return getBusinessModule().queryHomelessVod();
    }

    @Override
    public void reportOperationActivity(String url, String id, String pos) {
        getBusinessModule().reportOperationActivity(url, id, pos);
    }

    @Override
    public void removeMetadata(long fileId) {
        getBusinessModule().removeMetadata(fileId);
    }

    /**
     * Maps to CallModule.setCallMode for the given call, whereas upgradeCall takes only a mode and
     * no call id.
     */
    @Override
    public void changeCallMode(int callId, CallMode callMode) {
        getCallModule().setCallMode(callId,callMode);
    }

    /**
     * Looks the file up by file id, not by favorite id, and sets its HTTP thumbnail before
     * returning. The lookup must find a file, because the result is used without a null check.
     */
    @Override
    public VodFile getVodFileById(long id) {
        VodFile vodFile = getBusinessModule().getVodFileByFileId(id);
        vodFile.setHttpThumbnail(getVodHttpThumbNail(vodFile));
        return vodFile;
    }

    @Override
    public VodFile queryLatestHomelessVod() {
        return getBusinessModule().queryLatestHomelessVod();
    }

    @Override
    public void setFloatingWindowVisiable(boolean isVisiable){
    }

    /**
     * Posts a pooled Message with code 6001 and no payload to the activity proxy module through
     * the container, rather than to the registered Messenger clients.
     */
    @Override
    public void notifyDebugSettingChanged() {
        Message msg = Message.obtain();
        msg.what = 6001;
        mContainer.sendMessage(ModuleTag.ACTIVITY_PROXY_MODULE,msg);
    }

    @Override
    public void requestLayoutInfo(){
        getCallModule().requestLayoutInfo();
    }

    @Override
    public void setLayoutForceTarget(int target) {
        getCallModule().setLayoutForceTarget(target);
    }

    /**
     * Same path as notifyDebugSettingChanged, with code 3044.
     */
    @Override
    public void callExtActivityCallback() {
        Message msg = Message.obtain();
        msg.what = 3044;
        mContainer.sendMessage(ModuleTag.ACTIVITY_PROXY_MODULE,msg);
    }
    @Override
    public void sendPushNotificationToken(String token, long deviceId) {
        getBusinessModule().sendPushNotificationToken(token,deviceId);
    }
    @Override
    public void syncUserConfig() {
        getBusinessModule().syncUserConfig();

    }

    @Override
    public void sendSaveNetModeProvision(boolean saveNetMode) {
        getBusinessModule().sendSaveNetModeProvision(saveNetMode);
    }

    @Override
    public void setContentMode(boolean isContentMode) {
        getCallModule().setContentMode(isContentMode);
    }

    @Override
    public void saveDump(){
        getCallModule().saveDump();
    }

    /**
     * Broadcasts msg to every registered client. Each client gets its own Message.obtain(msg)
     * copy, since a Message already queued cannot be sent again, and the caller keeps ownership of
     * msg. A RemoteException marks a client as dead. Example: with clients A, B and C where B's
     * process is gone, A and C still receive the message and B is removed afterwards.
     */
    public void sendMessage(Message msg) {
        List<Messenger> deadClients = null;
        for (Messenger client : mClients) {
            try {
                client.send(Message.obtain(msg));
            } catch (RemoteException e) {
                LogWriter.log("client is dead, remove it: " + client);
                // The dead list is created only on the first failure, so a broadcast with no
                // failures allocates nothing extra.
                if (deadClients == null) {
                    deadClients = new ArrayList<Messenger>();
                }
                deadClients.add(client);
            }
        }
        if (deadClients != null) {
            // Dead clients are removed with one removeAll after the loop, which copies the
            // copy-on-write array once rather than once per client. The loop itself already runs
            // on a snapshot.
            mClients.removeAll(deadClients);
        }
    }
}
