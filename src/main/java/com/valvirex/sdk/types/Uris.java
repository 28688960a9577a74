package com.valvirex.sdk.types;

import android.text.TextUtils;

import com.valvirex.sdk.rest.model.ServerConfigResponse;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Builds the meeting server's REST URIs. The server address (a host name, or a full base URL
 * with scheme and port) is set by NemoSDK.init and after login; the user id and security key are
 * set at login and go on every user call; the other servers (push, logs, albums, VOD, forum) come
 * from the server config fetched after login.
 */
public class Uris {

    private static final String REST = "/api/rest/v3/en";

    private static String serverAddress = "";
    private static String secureKey;
    private static long userId = -1;
    private static ServerConfigResponse serverConfig;

    public static void setServerAddress(String address) {
        serverAddress = address == null ? "" : address;
    }

    public static String getServerAddress() {
        return serverAddress;
    }

    public static void setSecureKey(String key) {
        secureKey = key;
    }

    public static void setUserid(long id) {
        userId = id;
    }

    public static void setServerConfig(ServerConfigResponse config) {
        serverConfig = config;
    }

    private static String base() {
        if (serverAddress.startsWith("http://") || serverAddress.startsWith("https://")) {
            return serverAddress.endsWith("/") ? serverAddress.substring(0, serverAddress.length() - 1) : serverAddress;
        }
        return "https://" + serverAddress;
    }

    private static String enc(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /** A URI on the server: the path, then the query as name/value pairs, then the security key. */
    private static URI build(String server, String path, boolean withKey, Object... query) {
        StringBuilder sb = new StringBuilder(server).append(path);
        char sep = path.contains("?") ? '&' : '?';
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                sb.append(sep).append(query[i]).append('=').append(enc(query[i + 1]));
                sep = '&';
            }
        }
        if (withKey && secureKey != null) {
            sb.append(sep).append("securityKey=").append(enc(secureKey));
        }
        return URI.create(sb.toString());
    }

    private static URI rest(String path, Object... query) {
        return build(base(), REST + path, true, query);
    }

    private static URI user(String path, Object... query) {
        return rest("/users/" + userId + path, query);
    }

    // open API (header AppID)

    public static URI getCallUrlInfo(String number) {
        return rest("/callUrlInfo", "number", number);
    }

    public static URI checkConferencePwd(String number, String password) {
        return rest("/conferences/" + enc(number) + "/checkPassword", "password", password);
    }

    public static URI getServerConfigUri() {
        return rest("/serverConfig");
    }

    public URI getCreateConfUrl(String accessToken) {
        return rest("/openapi/conferences", "accessToken", accessToken);
    }

    public URI getCreateUserUrl(String accessToken, String userIdentifier, String displayName) {
        return rest("/openapi/users", "accessToken", accessToken, "userIdentifier", userIdentifier,
                "displayName", displayName);
    }

    public URI getLogin() {
        return rest("/login");
    }

    public URI getLogout() {
        return rest("/logout");
    }

    // servers from the server config

    /**
     * The push socket: the server config's access server once fetched, else /push on the meeting
     * server itself (wss for an https server, ws for http).
     */
    public static URI getPush() {
        if (serverConfig != null && !TextUtils.isEmpty(serverConfig.getAccessServer())) {
            return URI.create(serverConfig.getAccessServer());
        }
        return URI.create(base().replaceFirst("^http", "ws") + "/push");
    }

    public static URI getDebugLogUpload() {
        String server = serverConfig != null && !TextUtils.isEmpty(serverConfig.getLogServer())
                ? serverConfig.getLogServer() : base();
        return build(server, "/log/upload", true, "userId", userId);
    }

    public static String getAlbumServerUrl() {
        return serverConfig == null ? null : serverConfig.getImageUpload();
    }

    public static URI getAlbumUri(String albumServer, String path) {
        return URI.create(albumServer + (path.startsWith("/") ? "" : "/") + path);
    }

    public static URI getUploadAlbumUrl(long nemoId) {
        String server = getAlbumServerUrl() != null ? getAlbumServerUrl() : base();
        return build(server, "/album/upload", true, "nemoId", nemoId, "userId", userId);
    }

    public static URI getForumLogoutUrl() {
        String server = serverConfig != null && !TextUtils.isEmpty(serverConfig.getBbs()) ? serverConfig.getBbs() : base();
        return build(server, "/logout", true);
    }

    public static URI getVodUri(String resolution, long fileId) {
        String server = serverConfig != null && !TextUtils.isEmpty(serverConfig.getVodPub()) ? serverConfig.getVodPub() : base();
        return build(server, "/vod/" + fileId, true, "resolution", resolution);
    }

    public static String getVodThumbnail(String thumbnail, long fileId) {
        String server = serverConfig != null && !TextUtils.isEmpty(serverConfig.getVodPub()) ? serverConfig.getVodPub() : base();
        return build(server, "/vod/" + fileId + "/thumbnail", false, "name", thumbnail).toString();
    }

    // user account

    public URI getRegister() { return rest("/register"); }
    public URI getSetPassword() { return user("/password"); }
    public URI getSetUserProfile() { return user("/profile"); }
    public URI getProfilePicture() { return user("/profilePicture"); }
    public URI getGetUserConfig() { return user("/config"); }
    public URI getUserDeviceConfig(long deviceId) { return user("/devices/" + deviceId + "/config"); }
    public URI getTmpKey(String id) { return rest("/users/" + enc(id) + "/tmpKey"); }
    public URI getQueryUser(String account) { return rest("/users/query", "account", account); }
    public URI getVerificationCodeForRegister(String countryCode) { return rest("/verificationCode/register", "countryCode", countryCode); }
    public URI getVerificationCodeForResetPwd(String countryCode) { return rest("/verificationCode/resetPassword", "countryCode", countryCode); }
    public URI checkVerificationCode(String phone, String code) { return rest("/verificationCode/check", "phone", phone, "code", code); }
    public URI getSendPushNotificationToken(String pushToken, long id) { return rest("/users/" + id + "/pushToken", "token", pushToken); }

    // contacts

    public URI getContactList() { return user("/contacts"); }
    public URI getContactRequestedList() { return user("/contacts/requests"); }
    public URI getAddFriend(long friendUserId) { return user("/contacts/" + friendUserId); }
    public URI getRemoveFriend(long contactId) { return user("/contacts/" + contactId + "/remove"); }
    public URI getAgreeFriendReq(String friendUserId) { return user("/contacts/" + enc(friendUserId) + "/agree"); }
    public URI getAgreeInviteReq(String friendUserId) { return user("/invitations/" + enc(friendUserId) + "/agree"); }
    public URI getInviteFriend() { return user("/invitations"); }
    public URI getGetFriendInvitation() { return user("/invitations/received"); }

    // devices and circles

    public URI getDevicesList() { return user("/devices"); }
    public URI getVirtualNemos() { return user("/virtualNemos"); }
    public URI getBindDevice(long id, String deviceSn) { return rest("/users/" + id + "/devices/bind", "deviceSn", deviceSn); }
    public URI getBindDeviceByCode() { return user("/devices/bindByCode"); }
    public URI getAddOrBindNemoByCode() { return user("/devices/addOrBindByCode"); }
    public URI getUnBindDevice(String deviceSn) { return user("/devices/unbind", "deviceSn", deviceSn); }
    public URI getExitCircle(long deviceId) { return user("/circles/" + deviceId + "/exit"); }
    public URI getAddNemoByNumber(String nemoNumber, String pin) { return user("/nemos/add", "number", nemoNumber, "pin", pin); }
    public URI getAgreeAddNemoReq(String number, String pin) { return user("/nemos/agree", "number", number, "pin", pin); }
    public URI getQueryNemoByNumber(String nemoNumber) { return rest("/nemos/query", "number", nemoNumber); }
    public URI getNemoRequestedList() { return user("/nemos/requests"); }
    public URI getNemoCircle(long nemoId) { return user("/nemos/" + nemoId + "/circle"); }
    public URI getChangeNemoCircle(long nemoId, long memberId, String memberType) { return user("/nemos/" + nemoId + "/circle/" + memberId, "type", memberType); }
    public URI getOptMemeberAuth(long nemoId, String memberType, long memberId) { return user("/nemos/" + nemoId + "/circle/" + memberId + "/auth", "type", memberType); }
    public URI getUpdateNemoName(long nemoId) { return user("/nemos/" + nemoId + "/name"); }
    public URI getUploadNemoAvatar(long nemoId) { return user("/nemos/" + nemoId + "/avatar"); }

    // albums, recordings, meetings

    public URI getAlbumList(long nemoId) { return user("/nemos/" + nemoId + "/albums"); }
    public URI getDeleteAlbumFromNemo(long favoriteId, String playbackId, long nemoId) { return user("/nemos/" + nemoId + "/albums/" + favoriteId, "playbackId", playbackId); }
    public URI getFavoritiesUri(long nemoId) { return user("/nemos/" + nemoId + "/favorites"); }
    public URI getDeleteFavorite(long nemoId, long fileId, long playbackId) { return user("/nemos/" + nemoId + "/favorites/" + fileId, "playbackId", playbackId); }
    public URI getHomelessVodUri() { return user("/vods"); }
    public URI getDeleteHomelessVodFileUri(long vodFileId) { return user("/vods/" + vodFileId); }
    public URI genVodPublicUrl(long vodFileId, long nemoId) { return user("/vods/" + vodFileId + "/publicUrl", "nemoId", nemoId); }
    public URI getVodStorageSpace() { return user("/vods/storage"); }
    public URI getRemoveMetadata(long metadataId) { return user("/metadata/" + metadataId); }
    public URI getCloudMettingRoomsList() { return user("/cloudMeetingRooms"); }
    public URI getCmrShareUrl(String cmrId) { return user("/cloudMeetingRooms/" + enc(cmrId) + "/shareUrl"); }
    public URI getHandup(String handupId) { return user("/conferences/handup", "id", handupId); }
    public URI getHanddown(String handdownId) { return user("/conferences/handdown", "id", handdownId); }

    // events and promotions

    public URI getEvent() { return rest("/events"); }
    public URI getKeyEvents() { return user("/keyEvents"); }
    public URI getPromotionUri() { return user("/promotions"); }
    public URI getOperationActivityUri() { return user("/operations"); }
    public URI getAdvertUrl(String url) { return URI.create(url); }
}
