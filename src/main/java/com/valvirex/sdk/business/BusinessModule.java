package com.valvirex.sdk.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.utils.ThreadedHandler;

import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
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
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;

import java.util.List;
import java.util.Map;

import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

/**
 * The service's business module: account, devices, circles, albums, recordings and meetings on
 * the meeting server. Requests become BusinessMsg messages handled in order by
 * BusinessModuleProcessor on its own thread, which is also where the REST replies and the other
 * modules' messages go; reads of stored data are answered at once from the processor's
 * DatabaseAccessor.
 */
public class BusinessModule implements Module, RestApiAccessor.RestApiListener {

    private final Context context;
    private BusinessModuleProcessor processor;
    private ThreadedHandler thread;

    public BusinessModule(Context context) {
        this.context = context;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.BUSINESS_MODULE;
    }

    @Override
    public void setContainer(ModuleContainer container) {
        processor = new BusinessModuleProcessor(container, context, this);
        thread = ThreadedHandler.create("BusinessModuleThread", android.os.Process.THREAD_PRIORITY_BACKGROUND, processor);
    }

    @Override
    public void onMessage(ModuleTag sourceTag, Message msg) {
        thread.sendMessage(Message.obtain(msg));
    }

    @Override
    public void onRestApiResult(Message msg) {
        thread.sendMessage(msg);
    }

    @Override
    public void destroy() {
        thread.stop();
    }

    /** Queues a request: obj, then the data as key/value pairs. */
    private void send(int what, Object obj, Object... keyValues) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        Bundle data = msg.getData();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Long) {
                data.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                data.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                data.putString(key, (String) value);
            } else if (value instanceof long[]) {
                data.putLongArray(key, (long[]) value);
            } else if (value instanceof String[]) {
                data.putStringArray(key, (String[]) value);
            } else if (value instanceof Parcelable[]) {
                data.putParcelableArray(key, (Parcelable[]) value);
            } else if (value instanceof Parcelable) {
                data.putParcelable(key, (Parcelable) value);
            }
        }
        thread.sendMessage(msg);
    }

    private DatabaseAccessor db() {
        return processor.getDbAccessor();
    }

    // account

    public void login(LoginParams params) { send(BusinessMsg.LOGIN, params); }
    public void logout() { send(BusinessMsg.LOGOUT, null); }
    public void initLoginResponse(LoginResponse loginResponse) { processor.initLoginResponse(loginResponse); }
    public boolean moveLoginInfo() { return processor.moveLoginInfo(); }
    public boolean checkNeedLogin() { return db().checkNeedLogin(); }
    public LoginResponse getLoginResponse() { return db().getLoginResponse(); }
    public LoginResponse getLastLoginUser() { return db().getLastLoginUser(); }
    public UserProfile getLoginUser() { return db().getLoginUser(); }
    public UserDevice getLoginDevice() { return db().getLoginDevice(); }
    public void register(RegisterParams params) { send(BusinessMsg.REGISTER, params); }
    public void sendActivationCode(String phoneNumber, String deviceSn, String channel) {
        send(BusinessMsg.SEND_ACTIVATION_CODE, null, "phoneNumber", phoneNumber, "deviceSn", deviceSn, "channel", channel);
    }
    public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String channel) {
        send(BusinessMsg.SEND_AV_CODE_RESET_PWD, null, "phoneNumber", phoneNumber, "deviceSn", deviceSn, "channel", channel);
    }
    public void checkVerificationCode(String phone, String code) { send(BusinessMsg.CHECK_VERIFY_CODE, null, "phone", phone, "code", code); }
    public void changePassword(String oldPwd, String newPwd) { send(BusinessMsg.CHANGE_PASSWORD, null, "oldPwd", oldPwd, "newPwd", newPwd); }
    public void changePasswordReset(String account, String verificationCode, String newPassword) {
        send(BusinessMsg.CHANGE_PASSWORD_RESET, null, "account", account, "verificationCode", verificationCode, "newPassword", newPassword);
    }
    public void updateDisplayName(String name) { send(BusinessMsg.UPDATE_DISPLAY_NAME, name); }
    public void uploadProfilePicture(byte[] file) { send(BusinessMsg.UPLOAD_PROFILE_PICTURE, file); }
    public void updateUserKickedOutPrompt(String prompt) { send(BusinessMsg.UPDATE_KICKED_OUT_MSG, prompt); }
    public void getServerProvision() { send(BusinessMsg.SYNC_SERVER_PROVISION, null); }
    public void sendSaveNetModeProvision(boolean saveNetMode) { send(BusinessMsg.UPDATE_LOCAL_CONFIG, null, "isSaveNetModeOpen", saveNetMode); }
    public void broadcastLocation() { send(BusinessMsg.BROADCAST_LOCATION, null); }
    public void getTmpKey() { send(BusinessMsg.QUERY_TMPKEY_REQUEST, null); }
    public void sendPushNotificationToken(String token, long deviceId) { send(BusinessMsg.SEND_PUSH_NOTIFICATION_TOKEN, null, "token", token, "deviceId", deviceId); }
    public UserConfig getUserConfig() { return db().getUserConfig(); }
    public void syncUserConfig() { processor.SyncUserConfig(); }
    public void sendFeedback(String content) { send(BusinessMsg.SEND_FEEDBACK, content); }
    public void clientHasNewVersion() { send(BusinessMsg.CLIENT_HAS_NEW_VERSION, null); }
    public void updateNewfeature() { send(BusinessMsg.UPDATE_NEW_FEATURE, null); }
    public boolean checkDataLoaded(int flags) { return processor.checkDataLoaded(flags); }

    // meetings (open API)

    public void createTempUser(String extId, String displayName, String externalUserId) {
        send(BusinessMsg.OPEN_API_CREATE_USER, null, "extID", extId, "displayName", displayName, "externalUserId", externalUserId);
    }
    public void createConf(String extId, CreateMeetingParam param) { send(BusinessMsg.OPEN_API_CREATE_CONF, null, "extID", extId, "ConfParam", param); }
    public void getCallUrlInfo(String number, String displayName) { send(BusinessMsg.QUERY_CALLURL_INFO_BY_NUMBER, null, "number", number, "displayName", displayName); }
    public void checkConferencePwd(String number, String pwd) { send(BusinessMsg.CHECK_ROOM_PWD, null, "number", number, "pwd", pwd); }
    public void handup(String cmrNumber) { send(BusinessMsg.HANDUP, null, "cmrNumber", cmrNumber); }
    public void handdown(String cmrNumber) { send(BusinessMsg.HANDDOWN, null, "cmrNumber", cmrNumber); }
    public void requestCmrShareUrl(String cmrId) { send(BusinessMsg.REQUEST_CMR_SHARE_URL, cmrId); }
    public void reportCmrShare(String cmrId, String status) { send(BusinessMsg.REPORT_CMR_SHARE, null, "cmrId", cmrId, "status", status); }

    // contacts

    public List<UserProfile> getContacts() { return db().getContacts(); }
    public UserProfile getContactById(long id) { return db().getContactById(id); }
    public void queryUser(String account) { send(BusinessMsg.QUERY_USER, account); }
    public void addFriend(long friendUserId, String message, long[] nemoIds, NemoPrivacy rules) {
        send(BusinessMsg.ADD_FRIEND, null, "friendUserId", friendUserId, "message", message, "nemoIds", nemoIds, "rules", rules);
    }
    public void removeFriend(long userId) { send(BusinessMsg.REMOVE_FRIEND, userId); }
    public void agreeFriendReq(String friendUserId, long[] nemoIds) { send(BusinessMsg.AGREE_FRIEND_REQ, null, "friendUserId", friendUserId, "nemoIds", nemoIds); }
    public void inviteFriend(String identifier, long[] nemos, NemoPrivacy rules) {
        send(BusinessMsg.INVITE_FRIEND, null, "identifier", identifier, "nemos", nemos, "rules", rules);
    }
    public void syncFriendInvitation() { send(BusinessMsg.SYNC_FRIEND_INVITATION, null); }
    public void agreeFriendInvitation(long userId) { send(BusinessMsg.AGREE_FRIEND_INVITATION, null, "userId", userId); }

    // devices and circles

    public List<WrappedDevice> getWrappedDevices() { return db().getWrappedDevices(); }
    public List<UserDevice> getMyDevices() { return db().getMyDevices(); }
    public UserDevice getDeviceById(long deviceId) { return db().getDeviceById(deviceId); }
    public boolean isMyDevice(long deviceId) { return db().isMyDevice(deviceId); }
    public boolean hasNemo() { return !db().getMyDevices().isEmpty(); }
    public long countDevicesForDeviceList() { return db().countDevicesForDeviceList(); }
    public List<UserDevice> getDevicesForDeviceList() { return db().getDevicesForDeviceList(); }
    public void getVirtualNemos() { send(BusinessMsg.GET_VIRTUAL_NEMO_BY_USERID, null); }
    public void bindDevice(long deviceId, String deviceSn) { send(BusinessMsg.BIND_DEVICE, null, "deviceId", deviceId, "deviceSn", deviceSn); }
    public void bindDeviceByCode(String code, long deviceId, String deviceSn) {
        send(BusinessMsg.BIND_DEVICE_BY_CODE, null, "deviceCode", code, "deviceId", deviceId, "deviceSn", deviceSn);
    }
    public void addOrBindNemoByCode(String code, long deviceId, String mobileSn, boolean checkVNemo) {
        send(BusinessMsg.ADD_OR_BIND_NEMO_BY_CODE, null, "code", code, "deviceId", deviceId, "mobileSn", mobileSn, "isCheckVNemo", checkVNemo);
    }
    public void unBindDevice(long nemoId) { send(BusinessMsg.UN_BIND_DEVICE, nemoId); }
    public void exitCircle(long deviceId) { send(BusinessMsg.EXIT_CIRCLE, deviceId); }
    public void queryNemoByNumber(String nemoNumber, boolean fromDial) { send(BusinessMsg.QUERY_NEMO_BY_NUMBER, null, "nemoNumber", nemoNumber, "isFromDail", fromDial); }
    public void addNemoByNumber(long requesterId, String nemoNumber, String message, String requestType, CommunityRules[] rules) {
        send(BusinessMsg.ADD_NEMO_BY_NUMBER, null, "requesterId", requesterId, "nemoNumber", nemoNumber, "message", message,
                "requestType", requestType, "rules", rules);
    }
    public void agreeAddNemoReq(String requestType, String nemoNumber, long requesterId, CommunityRules[] rules) {
        send(BusinessMsg.AGREE_ADD_NEMO_REQ, null, "requesterId", requesterId, "nemoNumber", nemoNumber, "requestType", requestType, "rules", rules);
    }
    public void updateNemoName(String nemoName, long nemoId) { send(BusinessMsg.UPDATE_NEMO_NAME, null, "nemoId", nemoId, "nemoName", nemoName); }
    public void uploadNemoAvatar(long nemoId, byte[] file) { send(BusinessMsg.UPLOAD_NEMO_AVATAR, file, "nemoId", nemoId); }
    public Config getUserDeviceConfigById(long deviceId) { return db().getUserDeviceConfigById(deviceId); }
    public void updateUserDeviceConfig(Config config) { send(BusinessMsg.UPDATE_USERDEVICE_CONFIG, config); }
    public List<NemoCircle> getMyNemoCircles() { return db().getMyNemoCircles(); }
    public NemoCircle queryNemoCircleById(long id) { return db().queryNemoCircleById(id); }
    public List<NemoCircle> queryNemoCircle() { return db().queryNemoCircle(); }
    public NemoCircle queryNemoCircleByDeviceId(long deviceId) {
        List<NemoCircle> circles = db().queryNemoCircleByDeviceId(deviceId);
        return circles == null || circles.isEmpty() ? null : circles.get(0);
    }
    public long countNemoCircle() { return db().queryNemoCircle().size(); }
    public boolean isAdminOrIsPrivacyOnlyOneNemo() { return db().isAdminOrIsPrivacyOnlyOneNemo(); }
    public boolean getPrivacyInDevice(long deviceId) { return processor.getPrivacyInDevice(deviceId); }
    public void updateNemoCircle(long nemoId, String nemoCircleData) { send(BusinessMsg.UPDATE_NEMO_CIRCLE, null, "nemoId", nemoId, "nemoCircleData", nemoCircleData); }
    public void addNemoCircleMember(long nemoId, long memberId, String memberType, CommunityRules[] rules) {
        send(BusinessMsg.ADD_CIRCLE_MEMBER, null, "nemoId", nemoId, "memberId", memberId, "api/types", memberType, "rules", rules);
    }
    public void deleteNemoCircleMember(long nemoId, long memberId, String memberType) {
        send(BusinessMsg.DELETE_CIRCLE_MEMBER, null, "nemoId", nemoId, "memberId", memberId, "api/types", memberType);
    }
    public void requestOptPrivacy(long nemoId, String memberType, long memberId, CommunityRules[] rules) {
        send(BusinessMsg.OPT_AUTHORITY, null, "nemoId", nemoId, "memberType", memberType, "memberId", memberId, "rules", rules);
    }
    public Map<Long, String> queryNemoAvatarsByNemoId() { return db().queryNemoAvatarsByNemoId(); }
    public Map<String, String> queryNemoAvatarsByNemoNumber() { return db().queryNemoAvatarsByNemoNumber(); }
    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceId) { return db().queryUnreadNemoNettoolAdvice(deviceId); }
    public boolean hasUnreadNemoNettoolAdvice(long deviceId) { return db().hasUnreadNemoNettoolAdvice(deviceId); }
    public void updateNemoNettoolAdvice2HasRead(long nemoId) { send(BusinessMsg.UPDATE_NEMO_NETTOOLE_ADVICE_2_HAS_READ, null, "nemoId", nemoId); }

    // notifications, promotions, operations

    public List<Notification> getNewNotifications() { return processor.getNewNotifications(); }
    public List<Notification> getAllNotifications() { return processor.getAllNotifications(); }
    public void updateNotifsToHasRead() { send(BusinessMsg.NOTIFS_HAS_READ, null); }
    public void clearNotifications() { processor.clearNotifications(); }
    public void deleteNotification(String msgId) { send(BusinessMsg.DELETE_USER_NOTIFICATION_BY_ID, null, "msgId", msgId); }
    public void deleteAllNotifications() { db().deleteAllNotifications(); }
    public void updateNotificationToHasFinished(Notification notification) { processor.updateNotificationToHasFinished(notification); }
    public int getDeskTopBadgeCount() { return db().getDeskTopBadgeCount(); }
    public void updateDeskTopBadge() { send(BusinessMsg.UPDATE_DESKTOP_BADGE, null); }
    public Promotion getLatestPromotion() { return db().getLatestPromotion(); }
    public void updatePromotion2HasRead() { send(BusinessMsg.UPDATE_PROMOTION_TO_READ, null); }
    public void reportPromotion(String msgId, String type) { send(BusinessMsg.REPORT_PROMOTION, null, "msgId", msgId, "api/types", type); }
    public void getPushAdvertUrl(String urlId) { send(BusinessMsg.GET_ADVERT_URL, null, "UrlId", urlId); }
    public LayerOperation queryLayerOperation() { return db().queryLayerOperation(); }
    public void updateLayerOperation2HasRead() { db().updateLayerOperation2HasRead(); }
    public WelcomeOperation queryWelcomeOperation() { return db().queryWelcomeOperation(); }
    public void updateWelcomeOperation(WelcomeOperation welcomeOperation) { db().createOrUpdateWelcomeOperation(welcomeOperation); }
    public void reportOperationActivity(String biztype, String msgId, String type) {
        send(BusinessMsg.REPORT_OPERATION_ACTIVITY, null, "biztype", biztype, "msgId", msgId, "api/types", type);
    }
    public void reportShareEvent(String shareUrl, String shareType) { send(BusinessMsg.REPORT_SHARE_EVENT, null, "shareUrl", shareUrl, "shareType", shareType); }
    public void reportUpgradeEvent(String upgradeType) { send(BusinessMsg.REPORT_UPGRADE_EVENT, null, "upgrade_type", upgradeType); }
    public void reportVerificationCode(String phoneNumber, String biztype, String promotedWay, String action) {
        send(BusinessMsg.REPORT_VERIFICATION_CODE, null, "phonenumber", phoneNumber, "biztype", biztype, "promotedway", promotedWay, "action", action);
    }
    public void reportAppStatus(String status) { send(BusinessMsg.REPORT_APP_STATUS, null, "status", status); }

    // albums, recordings, key events

    public void uploadOneImage(long nemoId, String imagePath) { send(BusinessMsg.UPLOAD_ALBUM_FILE, null, "nemoId", nemoId, "files", new String[]{imagePath}); }
    public void uploadImages(long nemoId, int[] files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = String.valueOf(files[i]);
        }
        send(BusinessMsg.UPLOAD_ALBUM_FILE, null, "nemoId", nemoId, "files", paths);
    }
    public void reUploadAlbumPicture(long uploadId) { send(BusinessMsg.RE_UPLOAD_ALBUM_FILE, null, "uploadId", uploadId); }
    public void deleteUploadFile(long id) { send(BusinessMsg.DELETE_UPLOAD_FILE, null, "Id", id); }
    public void deleteAlbumFile(long nemoId, String recordId, long operatorId) {
        send(BusinessMsg.DELETE_ALBUM_FILE, null, "nemoId", nemoId, "recordId", recordId, "operatorId", operatorId);
    }
    public List<UploadFile> queryUploadFiles(long nemoId) { return db().queryUploadFiles(nemoId); }
    public UploadFile getLatestUploadFile(long nemoId) { return db().getLatestUploadFile(nemoId); }
    public List<Album> queryAlbums(long nemoId) { return db().queryAlbums(nemoId); }
    public Album getLatestAlbum(long nemoId) { return db().getLatestAlbum(nemoId); }
    public long countUnreadFamilyAlbum() { return db().countUnreadAlbum(); }
    public long countUnreadShare(long nemoId) { return db().countUnreadAlbum(nemoId) + db().countUnreadVodFile(nemoId); }
    public void updateShare2HasRead(long nemoId) { send(BusinessMsg.UPDATE_SHARE_2_HAS_READ, null, "nemoId", nemoId); }
    public List<VodFile> getVodFiles() { return db().getVodFiles(); }
    public List<VodFile> getVodFilesByNemoId(long nemoId) { return db().queryVodFilesByNemoId(nemoId); }
    public VodFile getVodFileByFileId(long fileId) { return db().getVodFileByFileId(fileId); }
    public VodFile getLatestVodFile(long nemoId) { return db().getLatestVodFile(nemoId); }
    public List<VodFile> queryHomelessVod() { return db().queryHomelessVod(); }
    public VodFile queryLatestHomelessVod() { return db().queryLatestHomelessVod(); }
    public long countUnreadHomeless() { return db().countUnreadVodFileExclued(-1); }
    public void updateHomeless2HasRead() {
        for (VodFile file : db().queryHomelessVod()) {
            db().updateVodFileReadStatus(file.getFileId(), true);
        }
    }
    public void deleteHomelessVod(long fileId) { send(BusinessMsg.DELETE_HOMELESS_RECORD_FILE, null, "fileId", fileId); }
    public String getVodUri(long fileId, String resolution) { return processor.getVodUri(fileId, resolution); }
    public VodStorageSpace getMyStorageSpace() { return db().getMyStorageSpace(); }
    public void syncVodStorageSpace() { send(BusinessMsg.SYNC_VOD_SPACE, null); }
    public void requestFavorities(long nemoId, long fileId, String displayName, boolean openToCircle) {
        send(BusinessMsg.REQUEST_FAVORITIES, null, "nemoId", nemoId, "fileId", fileId, "displayName", displayName, "openToCircle", openToCircle);
    }
    public void updateFavoriteName(long fileId, String displayName) { send(BusinessMsg.UPDATE_FAVORITIES_NAME, null, "fileId", fileId, "displayName", displayName); }
    public void deleteRecordFile(long favoriteId, long nemoId, long fileId, long operatorId) {
        send(BusinessMsg.DELETE_RECORD_FILE, null, "nemoId", nemoId, "favoriteId", favoriteId, "fileId", fileId, "operatorId", operatorId);
    }
    public void genVodPublicUrl(long vodFileId, long favoriteId, long operatorId) {
        send(BusinessMsg.GEN_VOD_PUBLIC_URL, null, "vodFileId", vodFileId, "favoriteId", favoriteId, "operatorId", operatorId);
    }
    public void removeVodPublicUrl(long vodFileId, long favoriteId) {
        send(BusinessMsg.REMOVE_VOD_PUBLIC_URL, null, "vodFileId", vodFileId, "favoriteId", favoriteId);
    }
    public void removeMetadata(long metadataId) { send(BusinessMsg.REMOVE_METADATA, null, "metadataId", metadataId); }
    public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) { return db().getKeyNemoEvents(deviceId); }
    public KeyNemoEvent queryKeyEventById(long eventId) { return db().queryKeyEventById(eventId); }
    public void markEventPlayed(long eventId) { send(BusinessMsg.MARK_KEY_EVENT_PLAYED, eventId); }
}
