/*
 * Wraps the server's REST endpoints for the SDK. The request methods build a URI, either from the
 * shared Uris instance or from static Uris helpers, encode a JSON body with JsonEncoder where the
 * call needs one, and pass the request to HttpUtils.execute, which finishes later through a
 * callback. Results go back to the one RestApiListener given at construction as android.os.Message
 * objects. In the usual pattern, what names the request and arg1 is 200 on success, the HTTP
 * status on an error reply, or 500 on a transport exception. obj or the Message's Bundle holds the
 * decoded payload, the parsed RestMessage, or the exception. Simple calls go through sendRequest,
 * which reports under a shared what with the caller's code in arg2. configUri and getServerConfig
 * write static state into Uris.
 */
package com.valvirex.sdk.business.rest;

import android.log.AppLog;
import android.os.Message;

import com.valvirex.util.JsonEncoder;
import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircleOptRestData;
import com.valvirex.sdk.rest.model.NemoCircleRestData;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.SimpleNemoInfo;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.types.Uris;
import com.valvirex.shared.call.ReportEvent;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jalvovia.HttpUtils;
import net.jalvovia.HttpUtils.HttpCallback;
import net.jalvovia.request.DeleteRequest;
import net.jalvovia.request.GetRequest;
import net.jalvovia.request.PostRequest;
import net.jalvovia.request.PutRequest;
import net.jalvovia.request.BaseRequest;
import net.jalvovia.response.HttpResponse;

/**
 * Holds no per-request state. Each request method obtains its own Message before sending and the
 * anonymous callback captures it, so overlapping requests never write into the same Message.
 */
public class RestApiAccessor {

    /**
     * Log tag that only handup and handdown pass to AppLog. The other methods log without a tag.
     */
    private static final String TAG = "RAA";

    /**
     * Instance URI builder used by most request methods. checkConferencePwd, getCallUrlInfo,
     * getServerConfig and getUploadAlbumFileUri call static Uris methods instead, so they do not
     * go through this field.
     */
    private Uris mUris = new Uris();

    /**
     * The single destination for result messages. The callbacks call it without a null check, so
     * the constructor's argument has to be non-null before any request finishes.
     */
    private RestApiListener mListener;

    public RestApiAccessor(RestApiListener listener) {
        super();
        this.mListener = listener;
    }

    /**
     * msg.what tells the listener which request a message answers. Messages from sendRequest share
     * one what value and carry the caller's request code in arg2. reportEvent(ReportEvent) uses
     * its own arg1 codes instead of HTTP statuses.
     */
    public interface RestApiListener {
        void onRestApiResult(Message msg);
    }

    /**
     * Puts AppID, taken from NemoSDK.wrappedAppID, into the request's header map and stores the
     * map back with setHeaders, so headers already on the request are kept. login,
     * checkConferencePwd, getCallUrlInfo, reportEvent(ReportEvent), requestCreateConf and
     * requestCreateUser call it. The other requests go out without this header.
     */
    private void addOpenAPIFlag2HttpHeader(BaseRequest request) {
        Map<String, String> headers = request.getHeaders();
        headers.put("AppID", NemoSDK.wrappedAppID);
        request.setHeaders(headers);
    }

    /**
     * Posts a friend request to friendUserId. The JSON body holds message, nemos (the nemo id
     * array) and, when privacy is non-null, authorityRules. A null privacy leaves the key out
     * rather than sending null. The call goes through sendRequest with code 4065 and no result
     * type, so a success message has arg1 200 and an empty obj.
     */
    public void addFriend(final long friendUserId, String reqMsg, long[] nemoids, NemoPrivacy privacy) {
        AppLog.debug("RestApiAccessor, addFriend, friendUserId:" + friendUserId + ", nemoIds:" + nemoids);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("message", reqMsg);
        param.put("nemos", nemoids);
        if(privacy!=null){
            param.put("authorityRules", privacy);
        }
        String content = JsonEncoder.toJson(param);

        URI url = mUris.getAddFriend(friendUserId);
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        sendRequest(request, 4065, null);
    }

    /**
     * Asks to add the nemo named by nemoNumber and nemoPIN, which both go into the URI, on behalf
     * of userId. On success obj is set to nemoNumber and the reply body is not read. An error
     * status puts the RestMessage parsed from the body into obj. An exception gives arg1 500 with
     * the exception in obj.
     */
    public void addNemoByNumber(final long userId, final String message,
                                final String nemoNumber, String nemoPIN, final CommunityRules[] rules) {
        // Created before execute so the callback can fill in and deliver this same object.
        final Message msg = Message.obtain();
        msg.what = 4109;

        URI url = mUris.getAddNemoByNumber(nemoNumber, nemoPIN);
        PostRequest request = new PostRequest(url);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("message", message);
        param.put("requesterId", userId);

        // A null rules array leaves authorityRules out of the body.
        if (rules != null) {
            param.put("authorityRules", rules);
        }

        String content = JsonEncoder.toJson(param);
        request.setBody(content);

        // From here on, the callback follows the common shape: one onDone that branches on
        // isSuccess, one onException, and exactly one listener call on each path.
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("addNemoByNumber onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = nemoNumber;
                } else {
                    // Passes the real HTTP status through. The exception path also uses 500, so
                    // arg1 alone cannot tell a server 500 from a failed connection. The type of
                    // obj tells them apart: a RestMessage for the first, an Exception for the
                    // second.
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Adds memberdId with memberType to the nemo's circle. The URI from getChangeNemoCircle
     * carries all three values, and the body is the CommunityRules array encoded as a bare JSON
     * array rather than an object with named keys. Results arrive under what 4122.
     */
    public void addNemoCircleMember(final long nemoId, final long memberdId, final String memberType, final CommunityRules[] crs) {
        AppLog.debug("RestApiAccessor, addNemoCircleMember, nemoId:" + nemoId + ", memberId:" + memberdId
                + ", type:" + memberType);
        final Message msg = Message.obtain();
        msg.what = 4122;
        // deleteNemoCircleMember builds the same URI and sends it as DELETE, so the HTTP method
        // alone decides between adding and removing.
        URI url = mUris.getChangeNemoCircle(nemoId, memberdId, memberType);
        PostRequest request = new PostRequest(url);
        String content = JsonEncoder.toJson(crs);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("change memember auth onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // The reply body is ignored on success. A NemoCircleOptRestData is rebuilt
                    // from the call's own arguments, so the listener gets the ids, type and rules
                    // exactly as requested.
                    NemoCircleOptRestData resp = new NemoCircleOptRestData();
                    resp.setMemberId(memberdId);
                    resp.setMemberType(memberType);
                    resp.setNemoId(nemoId);
                    resp.setRules(crs);
                    msg.obj = resp;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Accepts requesterId's request to join the nemo identified by number and pin. The body has
     * the same shape as in addNemoByNumber, but message is an empty string. Success reports what
     * 4110 with obj = number, without reading the body.
     */
    public void agreeAddNemoReq(final long requesterId, final String number, final String pin, final CommunityRules[] rules) {
        final Message msg = Message.obtain();
        msg.what = 4110;

        URI url = mUris.getAgreeAddNemoReq(number, pin);
        PostRequest request = new PostRequest(url);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("message", "");
        param.put("requesterId", requesterId);

        if (rules != null) {
            param.put("authorityRules", rules);
        }

        String content = JsonEncoder.toJson(param);
        request.setBody(content);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {

                AppLog.info("agreeAddNemoReq onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = number;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Accepts a friend request. friendUserId is a String here, while addFriend takes a long. The
     * body carries only the nemo ids to share. The result comes back through sendRequest as code
     * 4066 with no payload.
     */
    public void agreeFriendReq(String friendUserId, long[] nemoIds) {
        AppLog.debug("RestApiAccessor, agreeFriendReq, friendUserId:" + friendUserId + ", nemoIds:" + nemoIds);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("nemos", nemoIds);
        String content = JsonEncoder.toJson(param);

        URI url = mUris.getAgreeFriendReq(friendUserId);
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        sendRequest(request, 4066, null);
    }

    /**
     * Puts an explicit null under nemos. A HashMap accepts null values, so whether the key appears
     * in the JSON depends on how JsonEncoder treats nulls. The result is code 4073 through
     * sendRequest.
     */
    public void agreeInviteReq(String friendUserId) {
        AppLog.debug("RestApiAccessor, agreeInviteReq, friendUserId:" + friendUserId);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("nemos", null);
        String content = JsonEncoder.toJson(param);

        URI url = mUris.getAgreeInviteReq(friendUserId);
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        sendRequest(request, 4073, null);
    }

    /**
     * PUTs account, the current password and the new one to the set-password endpoint.
     * changePasswordReset uses the same URI but sends a verification code instead of the old
     * password, and the listener tells the two apart by arg2 4083 versus 4085.
     */
    public void changePassword(String oldPasswrod, String newPassword, String account) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("account", account);
        requestParams.put("password", oldPasswrod);
        requestParams.put("newPassword", newPassword);
        String content = JsonEncoder.toJson(requestParams);

        URI uri = mUris.getSetPassword();
        PutRequest request = new PutRequest(uri);
        request.setBody(content);

        sendRequest(request, 4083, null);
    }

    /**
     * The reset variant of changePassword. The verificationCode field replaces password, so the
     * same endpoint can set a new password without the old one.
     */
    public void changePasswordReset(String account, String VerificationCode, String password) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("account", account);
        requestParams.put("verificationCode", VerificationCode);
        requestParams.put("newPassword", password);
        String content = JsonEncoder.toJson(requestParams);

        URI uri = mUris.getSetPassword();
        PutRequest request = new PutRequest(uri);
        request.setBody(content);

        sendRequest(request, 4085, null);
    }

    /**
     * Checks a conference password. number and password go both into the URI from the static
     * Uris.checkConferencePwd and into the JSON body, and the AppID header is added. Unlike the
     * usual pattern, any error status becomes arg1 402 and the body is not parsed, so obj stays
     * null. Only an exception gives 500 with the exception in obj.
     */
    public void checkConferencePwd(final String number, final String password) {
        final Message msg = Message.obtain();
        msg.what = 4601;
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("number", number);
        requestParams.put("passwd", password);
        String content = JsonEncoder.toJson(requestParams);

        URI url = Uris.checkConferencePwd(number, password);
        PutRequest request = new PutRequest(url);
        addOpenAPIFlag2HttpHeader(request);
        request.setBody(content);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                } else {
                    msg.arg1 = 402;
                }
                AppLog.info("checkConferencePwd: number = " + number);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * GET with phone number and code both in the URI. The outcome comes through sendRequest as
     * code 4082 with no payload, so arg1 is the only signal.
     */
    public void checkVerificationCode(String phoneNumber, String code) {
        AppLog.debug("RestApiAccessor, checkVerificationCode, phone:" + phoneNumber);
        URI url = mUris.checkVerificationCode(phoneNumber, code);
        GetRequest request = new GetRequest(url);
        sendRequest(request, 4082, null);
    }

    /**
     * Copies the login response's security key and, when a user profile is present, its id into
     * static Uris state. The key is set unconditionally. A response without a profile leaves
     * whatever user id was stored before. Because the setters are static, the stored values are
     * not tied to this RestApiAccessor instance.
     */
    public void configUri(LoginResponse logInresponse) {
        Uris.setSecureKey(logInresponse.getSecurityKey());
        if (logInresponse.getUserProfile() != null) {
            Uris.setUserid(logInresponse.getUserProfile().getId());
        }
    }

    /**
     * Decodes the buffer's remaining bytes as UTF-8 with a CharsetDecoder, which by default
     * reports malformed input instead of replacing it. On such an error the stack trace is printed
     * and the empty initial value is returned. Decoding moves the buffer's position to its limit,
     * so a second decode of the same buffer needs a rewind first.
     */
    public String decode(ByteBuffer buffer) {
        String returnValue = "";
        try {
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            returnValue = decoder.decode(buffer).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * DELETEs the album entry named by favoriteId, playbackId and nemoId. On success the listener
     * gets what 4202 with playbackId in obj, and the reply body is not read.
     */
    public void deleteAlbumFromNemo(long favoriteId, final String playbackId, long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4202;
        URI uri = mUris.getDeleteAlbumFromNemo(favoriteId, playbackId, nemoId);
        DeleteRequest request = new DeleteRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = playbackId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }


    /**
     * DELETEs one VOD file not attached to a nemo. On success obj is vodFileId, boxed as a Long,
     * under what 4059.
     */
    public void deleteHomelessVod(final long vodFileId) {
        AppLog.debug("RestApiAccessor, deleteHomelessVod, fileId:" + vodFileId);
        final Message msg = Message.obtain();
        msg.what = 4059;
        URI url = mUris.getDeleteHomelessVodFileUri(vodFileId);
        DeleteRequest request = new DeleteRequest(url);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = vodFileId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Removes a circle member through the same URI as addNemoCircleMember, but as a DELETE sent
     * through sendRequest with code 4123. A success here carries no member data, unlike the add
     * path.
     */
    public void deleteNemoCircleMember(long nemoId, long memberdId, String memberType) {
        AppLog.debug("RestApiAccessor, deleteNemoCircleMember, nemoId:" + nemoId + ", memberId:" + memberdId
                + ", type:" + memberType);
        URI url = mUris.getChangeNemoCircle(nemoId, memberdId, memberType);
        sendRequest(new DeleteRequest(url), 4123, null);
    }

    /**
     * The URI is built from nemoId, fileId and playbackId, and favoriteId is not sent. On success
     * obj is a two-element List<Long> in the order [favoriteId, fileId]. For example, favoriteId 7
     * and fileId 42 give [7, 42], so a listener must read them by position.
     */
    public void deleteRecordFile(final long nemoId, final long favoriteId, final long fileId, long playbackId) {
        AppLog.debug("RestApiAccessor, deleteRecordFile,nemoId:" + nemoId + " fileId:" + fileId + "," +
                "favoriteId:" + favoriteId);
        final Message msg = Message.obtain();
        msg.what = 4045;
        URI uri = mUris.getDeleteFavorite(nemoId, fileId, playbackId);
        DeleteRequest request = new DeleteRequest(uri);
        HttpUtils.execute(request, new HttpUtils.HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    List<Long> data = new ArrayList<Long>();
                    data.add(favoriteId);
                    data.add(fileId);
                    msg.obj = data;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Posts a binding code with the phone serial from imei as mobileSn and userId as deviceId. The
     * success body is read as one of three outcomes, traced below. arg2 = 4111 marks the two
     * outcomes whose obj is not a SimpleNemoInfo.
     */
    public void doAddOrBindNemoByCode(String code, final long userId, final String imei, final boolean isQueryVirtualNemo) {
        AppLog.debug("RestApiAccessor, doAddOrBindNemoByCode, code:" + code + "deviceId:" + userId + "mobileSn:" + imei);
        final Message msg = Message.obtain();
        msg.what = 4111;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("code", code);
        param.put("mobileSn", imei);
        // String concatenation sends the id as JSON text, so userId 12345 goes out as "12345", not
        // as a number.
        param.put("deviceId", "" + userId);
        // Boolean.TRUE.toString() is "true", so the flag is sent as the JSON string "true" or
        // "false", not as a JSON boolean.
        param.put("checkVirtualNemo", (isQueryVirtualNemo ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));

        String content = JsonEncoder.toJson(param);
        URI url = mUris.getAddOrBindNemoByCode();
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("doAddOrBindNemoByCode onDone, response code:" + response.getCode() + ", " + isQueryVirtualNemo);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;

                    // The body has two possible shapes. When virtual nemos were queried, it may be
                    // a list of UserDevice, possibly empty. Otherwise, or when no list could be
                    // parsed, it is read as a single SimpleNemoInfo.
                    List<UserDevice> vitualNemo = null;
                    if (isQueryVirtualNemo) {
                        try {
                            vitualNemo = JsonEncoder.fromJson(buffer, new TypeToken<List<UserDevice>>() {}.getType());
                            msg.obj = vitualNemo;
                            msg.arg2 = 4111;
                        } catch (Exception e) {
                            // A failed list parse may have moved the buffer's position. rewind
                            // resets it to zero so the SimpleNemoInfo fallback reads the body from
                            // its first byte.
                            buffer.rewind();
                            AppLog.error("failed to converto to List<UserDevice>", e);
                        }
                    }

                    // This fallback runs only when no list was parsed. An empty list is delivered
                    // as is, with arg2 = 4111.
                    if (vitualNemo == null) {
                        SimpleNemoInfo nemoInfo = JsonEncoder.fromJson(buffer, SimpleNemoInfo.class);
                        // A null or empty admin is treated as the no-admin case: obj becomes
                        // Integer 0 and arg2 is 4111. A non-empty admin delivers the
                        // SimpleNemoInfo itself, with arg2 left at the 0 a freshly obtained
                        // Message has.
                        if (nemoInfo.getAdmin() != null && !nemoInfo.getAdmin().equals("")) {
                            msg.obj = nemoInfo;
                        } else {
                            msg.obj = new Integer(0);
                            msg.arg2 = 4111;
                        }
                    }

                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * GET with userId and deviceSn in the URI. The result is code 4101 through sendRequest with no
     * payload.
     */
    public void doBindDevice(long userId, String deviceSn) {
        AppLog.debug("RestApiAccessor, doBindDevice, deviceId:" + userId + " ,deviceSn:" + deviceSn);
        URI uri = mUris.getBindDevice(userId, deviceSn);
        GetRequest request = new GetRequest(uri);
        sendRequest(request, 4101, null);
    }

    /**
     * POSTs bindCode, deviceSn and deviceId, with userId turned into a string the same way as in
     * doAddOrBindNemoByCode. The result is code 4107 through sendRequest.
     */
    public void doBindDeviceByCode(String code, long userId, String deviceSn) {
        AppLog.debug("RestApiAccessor, doBindDeviceByCode, deviceCode:" + code + "deviceSn:" + deviceSn);
        Map<String, Object> param = new HashMap<>();
        param.put("bindCode", code);
        param.put("deviceSn", deviceSn);
        param.put("deviceId", "" + userId);

        String content = JsonEncoder.toJson(param);
        URI url = mUris.getBindDeviceByCode();
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        sendRequest(request, 4107, null);
    }

    /**
     * DELETEs this user's membership in deviceId's circle. Success puts deviceId, boxed as a Long,
     * in obj under what 4108.
     */
    public void doExitCircle(final long deviceId) {
        AppLog.debug("RestApiAccessor, doExitCircle, deviceId:" + deviceId);
        final Message msg = Message.obtain();
        msg.what = 4108;
        URI uri = mUris.getExitCircle(deviceId);
        DeleteRequest request = new DeleteRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = deviceId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * DELETEs the friend relation with contactId. Success echoes contactId in obj under what 4070,
     * and the body is not read.
     */
    public void doRemoveFriend(final long contactId) {
        AppLog.debug("RestApiAccessor, doRemoveFriend, friendUserId:" + contactId);
        final Message msg = Message.obtain();
        msg.what = 4070;
        URI uri = mUris.getRemoveFriend(contactId);
        DeleteRequest request = new DeleteRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = contactId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * The URI is built from deviceSN alone, and the request is a GET. userId is only logged and
     * echoed back in obj on success under what 4102.
     */
    public void doUnBindDevice(final long userId, String deviceSN) {
        AppLog.debug("RestApiAccessor, doBindDevice, deviceId:" + userId + ", deviceSn:" + deviceSN);
        final Message msg = Message.obtain();
        msg.what = 4102;
        URI uri = mUris.getUnBindDevice(deviceSN);
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = userId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the resource for the given url and passes the raw reply text to the listener in obj
     * under what 4222. The text comes from the buffer's whole backing array, decoded with the
     * platform default charset, not through decode().
     */
    public void getAdvertUrl(String url) {
        final Message msg = Message.obtain();
        msg.what = 4222;
        URI uri = mUris.getAdvertUrl(url);
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                AppLog.info("DatabaseAccessor onDone:", response.toString());
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    String emailConfig = new String(buffer.array());
                    msg.obj = emailConfig;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Resolves a dial number through the static Uris.getCallUrlInfo, with the AppID header added.
     * On success the parsed CallUrlInfoRestData has setDialNumber called with number, so the
     * delivered object holds the number that was queried, whatever the body held for it.
     */
    public void getCallUrlInfo(final String number) {
        final Message msg = Message.obtain();
        msg.what = 4600;

        URI uri = Uris.getCallUrlInfo(number);
        GetRequest request = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(request);
        HttpUtils.execute(request, new HttpUtils.HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    CallUrlInfoRestData nemoInfo = JsonEncoder.fromJson(buffer, CallUrlInfoRestData.class);
                    nemoInfo.setDialNumber(number);
                    msg.obj = nemoInfo;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                AppLog.info("getCallUrlInfo: number = " + number);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Loads the server configuration from the static Uris.getServerConfigUri. On success the
     * parsed ServerConfigResponse is stored through the static Uris.setServerConfig and also sent
     * in obj under what 4087. An error status or an exception leaves the stored config unchanged.
     * The exception path reports but does not log.
     */
    public void getServerConfig() {
        final Message msg = Message.obtain();
        msg.what = 4087;
        URI uri = Uris.getServerConfigUri();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpUtils.HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ServerConfigResponse serverConfig = JsonEncoder.fromJson(buffer, ServerConfigResponse.class);
                    // Stored before the listener call, so the new config is already in Uris when
                    // the listener handles the message.
                    Uris.setServerConfig(serverConfig);
                    msg.obj = serverConfig;
                    AppLog.info("RestApiAccessor.getServerConfig, onSuccess: " + serverConfig);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                    AppLog.warn("RestApiAccessor.getServerConfig, onFail");
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Requests a key for userId under what 4904. The success body is parsed by JsonEncoder into a
     * String rather than taken as raw text, which differs from getAdvertUrl and the upload
     * methods.
     */
    public void getTmpKey(String userId) {
        final Message msg = Message.obtain();
        msg.what = 4904;
        URI uri = mUris.getTmpKey(userId);
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("DatabaseAccessor onDone:", response.toString());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    String emailConfig = JsonEncoder.fromJson(buffer, String.class);
                    msg.obj = emailConfig;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.info("DatabaseAccessor login onException", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Builds and returns the album upload URI for userId through the static Uris helper. No
     * request is sent and the listener is not involved.
     */
    public URI getUploadAlbumFileUri(long userId) {
        return Uris.getUploadAlbumUrl(userId);
    }

    /**
     * Fetches the virtual nemo list under what 4114. The TypeToken keeps the generic element type,
     * so the parsed list holds UserDevice objects rather than generic maps.
     */
    public void getVirtualNemos() {
        final Message msg = Message.obtain();
        msg.what = 4114;
        URI uri = mUris.getVirtualNemos();
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("getVirtualNemos onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    List<UserDevice> virtualNemos = JsonEncoder.fromJson(buffer,
                            new TypeToken<List<UserDevice>>() {}.getType());
                    msg.obj = virtualNemos;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }

        });
    }

    /**
     * POST with no body to the endpoint for handdownId, under what 4906. Success logs the reply
     * text and sets arg1 200 with obj null. An error status sets only arg1, and no RestMessage is
     * parsed.
     */
    public void handdown(final String handdownId) {
        final Message msg = Message.obtain();
        msg.what = 4906;
        URI uri = mUris.getHanddown(handdownId);
        PostRequest request = new PostRequest(uri);
        HttpUtils.execute(request, new HttpUtils.HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer body = response.getBody();
                if (response.isSuccess()) {
                    AppLog.info(TAG, "handdown resp: " + new String(body.array()));
                    msg.arg1 = 200;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error(TAG, "handdown, onException:" + ex.toString());
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Same flow as handdown, using the handup endpoint and what 4905. The two differ only in URI,
     * what value and log text.
     */
    public void handup(final String handupId) {
        final Message msg = Message.obtain();
        msg.what = 4905;
        URI uri = mUris.getHandup(handupId);
        PostRequest request = new PostRequest(uri);
        HttpUtils.execute(request, new HttpUtils.HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer body = response.getBody();
                if (response.isSuccess()) {
                    AppLog.info(TAG, "handup resp: " + new String(body.array()));
                    msg.arg1 = 200;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error(TAG, "handup, onException:" + ex.toString());
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Invites someone by account identifier rather than by user id. The body holds identifier,
     * nemos and the optional authorityRules, as in addFriend. The result is code 4071 through
     * sendRequest.
     */
    public void inviteFriend(String account, long[] nemoIds, NemoPrivacy privacy) {
        AppLog.debug("RestApiAccessor, inviteFriend, friendUserId:" + account + ", nemoIds:" + nemoIds);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("identifier", account);
        param.put("nemos", nemoIds);
        if(privacy!=null){
            param.put("authorityRules", privacy);
        }
        String content = JsonEncoder.toJson(param);
        URI url = mUris.getInviteFriend();
        PostRequest request = new PostRequest(url);
        request.setBody(content);

        sendRequest(request, 4071, null);
    }

    /**
     * PUTs the JSON from LoginParams with the AppID header. On success the parsed LoginResponse
     * has the identity from loginParams copied onto it, so the response records which identity was
     * used to log in. This method does not call configUri. Storing the key and user id in Uris is
     * a separate step.
     */
    public void login(final LoginParams loginParams) {
        final Message msg = Message.obtain();
        msg.what = 4080;
        URI uri = mUris.getLogin();

        String loginContent = loginParams.getLoginRequestJson();

        PutRequest request = new PutRequest(uri);
        addOpenAPIFlag2HttpHeader(request);
        request.setBody(loginContent);
        HttpUtils.execute(request, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("login onDone:", response.toString());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    LoginResponse loginResponse = JsonEncoder.fromJson(buffer, LoginResponse.class);
                    loginResponse.setIndentity(loginParams.getIndentity());
                    msg.obj = loginResponse;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.info("DatabaseAccessor login onException", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Sends deviceToken in a PUT to the logout endpoint and only logs the outcome. Neither
     * callback path calls the listener, so this method produces no result message.
     */
    public void logout(String pushToken) {

        Map<String, Object> logoutRequest = new HashMap<String, Object>();
        logoutRequest.put("deviceToken", pushToken);

        String str = JsonEncoder.toJson(logoutRequest);

        URI logoutUri = mUris.getLogout();
        PutRequest pqrequest = new PutRequest(logoutUri);
        pqrequest.setBody(str);
        HttpUtils.execute(pqrequest, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("logout onDone: " + response.getCode());
            }

            @Override
            public void onException(Exception ex) {
                AppLog.info("logout onException", ex);

            }
        });
    }

    /**
     * Looks up a nemo by number under what 4112. On success setFromDail is called with the
     * fromDial argument, which overrides whatever that field held after parsing.
     */
    public void queryNemoByNumber(String nemoNumber, final boolean fromDial) {
        final Message msg = Message.obtain();
        msg.what = 4112;
        URI url = mUris.getQueryNemoByNumber(nemoNumber);
        GetRequest request = new GetRequest(url);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("queryUser onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    SimpleNemoInfo nemoInfo = JsonEncoder.fromJson(buffer, SimpleNemoInfo.class);
                    nemoInfo.setFromDail(fromDial);
                    msg.obj = nemoInfo;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Looks up account. Success delivers the parsed UserProfile in obj under what 4064.
     */
    public void queryUser(final String account) {
        final Message msg = Message.obtain();
        msg.what = 4064;
        URI url = mUris.getQueryUser(account);
        GetRequest request = new GetRequest(url);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("queryUser onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    UserProfile profile = JsonEncoder.fromJson(buffer, UserProfile.class);
                    msg.obj = profile;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * The body comes ready-made from RegisterParams.toRegisterParamsJson. It is POSTed through
     * sendRequest with code 4061 and no payload.
     */
    public void register(RegisterParams registerParams) {
        String content = registerParams.toRegisterParamsJson();
        URI uri = mUris.getRegister();
        PostRequest request = new PostRequest(uri);
        request.setBody(content);
        sendRequest(request, 4061, null);
    }

    /**
     * Uses the four-argument sendRequest so a success message carries metadataId, boxed as a Long,
     * in obj. That tells the listener which entry went without parsing the reply. The code is
     * 4052.
     */
    public void removeMetadata(final long metadataId) {
        AppLog.debug("RestApiAccessor, removeMetadata, metadataId:" + metadataId);
        final DeleteRequest request = new DeleteRequest(mUris.getRemoveMetadata(metadataId));
        sendRequest(request, 4052, null, metadataId);
    }


    /**
     * Posts the report as JSON with the AppID header, under what 4021. This path does not use HTTP
     * codes in arg1: it uses 4321 on success, 4322 on any error status, and 4320 on exception. The
     * exception text goes into the Bundle under "exception" rather than into obj.
     */
    public void reportEvent(final ReportEvent report) {

        final Message msg = Message.obtain();
        msg.what = 4021;
        // Set before sending, so the callback's log lines and the listener both see the report's
        // id in arg2.
        msg.arg2 = report.getId();
        AppLog.info("RestApiAccessor.CDRReport, id=" + msg.arg2);

        URI url = mUris.getEvent();
        PostRequest request = new PostRequest(url);
        addOpenAPIFlag2HttpHeader(request);
        String str = JsonEncoder.toJson(report);
        request.setBody(str);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 4321;
                    AppLog.info("RestApiAccessor.CDRReport, onSuccess " + msg.arg2);
                } else {
                    msg.arg1 = 4322;
                    AppLog.warn("RestApiAccessor.CDRReport, onFail " + msg.arg2);
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                msg.arg1 = 4320;
                msg.getData().putString("exception", ex.toString());
                AppLog.error("RestApiAccessor.CDRReport, onException:" + ex.toString());
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Sends an already encoded JSON event with no AppID header and passes null as the callback.
     * This method sets up no result delivery of any kind.
     */
    public void reportEvent(String json) {
        URI url = mUris.getEvent();
        PostRequest request = new PostRequest(url);
        request.setBody(json);

        HttpUtils.execute(request, null);
    }

    /**
     * Fetches a share link for cmrId. On success the raw reply text is the link: it goes into the
     * Bundle as shareUrl together with cmrId, and obj stays null. The what value is 4611.
     */
    public void requestCmrShareUrl(final String cmrId) {
        final Message msg = Message.obtain();
        msg.what = 4611;
        URI uri = mUris.getCmrShareUrl(cmrId);
        GetRequest getRequest = new GetRequest(uri);
        HttpUtils.execute(getRequest, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    String url = new String(buffer.array());
                    msg.getData().putString("shareUrl", url);
                    msg.getData().putString("cmrId", cmrId);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Creates a conference. accessToken goes into the URI and the AppID header is added. Only the
     * five listed fields of CreateMeetingParam are copied into the body. Success delivers the
     * parsed OpenApiConf in obj under what 5000.
     */
    public void requestCreateConf(String accessToken, CreateMeetingParam createMeetingParam) {
        final Message msg = Message.obtain();
        msg.what = 5000;
        URI url = mUris.getCreateConfUrl(accessToken);
        PostRequest request = new PostRequest(url);
        addOpenAPIFlag2HttpHeader(request);
        Map<String, Object> param = new HashMap<>();
        param.put("startTime", createMeetingParam.getStartTime());
        param.put("duration", createMeetingParam.getDuration());
        param.put("meetingName", createMeetingParam.getMeetingName());
        param.put("maxParticipantCount", createMeetingParam.getMaxParticipantCount());
        param.put("requirePassword", createMeetingParam.isRequirePassword());

        String content = JsonEncoder.toJson(param);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    OpenApiConf staringResp = JsonEncoder.fromJson(buffer, OpenApiConf.class);
                    msg.obj = staringResp;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Sent as a GET. accessToken, userIdentifier and displayName all travel in the URI from
     * getCreateUserUrl, and no body is set. Success delivers the parsed OpenApiUser under what
     * 5001.
     */
    public void requestCreateUser(String accessToken, String userIdentifier, String displayName) {
        final Message msg = Message.obtain();
        msg.what = 5001;
        URI url = mUris.getCreateUserUrl(accessToken,userIdentifier, displayName);
        GetRequest request = new GetRequest(url);
        addOpenAPIFlag2HttpHeader(request);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    OpenApiUser openApiUser = JsonEncoder.fromJson(buffer, OpenApiUser.class);
                    msg.obj = openApiUser;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * POSTs fileId, displayName and openToCircle to the nemo's favorites URI. syncFavoriteFiles
     * GETs the same URI and updateFavoriteName PUTs it. On success obj stays null and the Bundle
     * carries the results instead.
     */
    public void requestFavorities(long nemoId, final long fileId, final String displayName,
                                  final boolean isOpenToCircle) {
        final Message msg = Message.obtain();
        msg.what = 4044;

        URI uri = mUris.getFavoritiesUri(nemoId);
        PostRequest request = new PostRequest(uri);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("fileId", fileId);
        param.put("displayName", displayName);
        param.put("openToCircle", isOpenToCircle);

        String content = JsonEncoder.toJson(param);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // The reply body is the new favorite's id, parsed as a Long and unboxed. It
                    // goes into the Bundle with the three request values echoed beside it.
                    long favoriteId = JsonEncoder.fromJson(buffer, Long.class);
                    msg.arg1 = 200;
                    msg.getData().putLong("fileId", fileId);
                    msg.getData().putLong("favoriteId", favoriteId);
                    msg.getData().putString("displayName", displayName);
                    msg.getData().putBoolean("openToCircle", isOpenToCircle);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * One method for both directions on the same URI. isDeletePublicUrl true sends a DELETE under
     * what 4051, and false sends a POST under what 4050. favoriteId is not sent; it is only echoed
     * back.
     */
    public void requestGenVodPublicUrl(long favoriteId, long vodFileId, long nemoId, boolean isDeletePublicUrl) {
        AppLog.debug("RestApiAccessor, requestGenVodPublicUrl, vodFileId:" + vodFileId);
        final Message msg = Message.obtain();
        if (isDeletePublicUrl) {
            msg.what = 4051;
        } else {
            msg.what = 4050;
        }
        URI uri = mUris.genVodPublicUrl(vodFileId, nemoId);
        BaseRequest request = isDeletePublicUrl ? new DeleteRequest(uri) : new PostRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // Only the POST reply is read: its text is the public URL. Both directions put
                    // vodFileId and favoriteId into the Bundle.
                    if (!isDeletePublicUrl) {
                        String url = new String(buffer.array());
                        msg.getData().putString("publicUrl", url);
                    }
                    msg.getData().putLong("vodFileId", vodFileId);
                    msg.getData().putLong("favoriteId", favoriteId);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Changes a member's rules. The URI comes from getOptMemeberAuth and the body is the rules
     * array. Success rebuilds NemoCircleOptRestData from the arguments, as addNemoCircleMember
     * does, but under what 4124.
     */
    public void requestOptPrivacy(final long nemoId, final String memberType, final long memberId, final CommunityRules[] crs) {

        final Message msg = Message.obtain();
        msg.what = 4124;
        URI url = mUris.getOptMemeberAuth(nemoId, memberType, memberId);
        PostRequest request = new PostRequest(url);
        String content = JsonEncoder.toJson(crs);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("change memember auth onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    NemoCircleOptRestData resp = new NemoCircleOptRestData();
                    resp.setMemberId(memberId);
                    resp.setMemberType(memberType);
                    resp.setNemoId(nemoId);
                    resp.setRules(crs);

                    msg.obj = resp;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * countryCode goes into the URI, while phone and deviceSn go into the body. The result is code
     * 4081 through sendRequest.
     */
    public void sendActivationCode(String phoneNumber, String deviceSn, String countryCode) {
        AppLog.debug("RestApiAccessor, sendActivationCode, phoneNumber:" + phoneNumber + "deviceSn:" + deviceSn);
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phoneNumber);
        param.put("deviceSn", deviceSn);
        String content = JsonEncoder.toJson(param);
        URI url = mUris.getVerificationCodeForRegister(countryCode);
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        sendRequest(request, 4081, null);
    }

    /**
     * Same request shape as sendActivationCode, sent to the reset-password code endpoint. The code
     * 4084 lets the listener tell the two apart.
     */
    public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String countryCode) {
        AppLog.debug("RestApiAccessor, sendActivationCodeForResetPwd, phoneNumber:" + phoneNumber + ", deviceSn:"
                + deviceSn);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("phone", phoneNumber);
        param.put("deviceSn", deviceSn);
        String content = JsonEncoder.toJson(param);

        URI url = mUris.getVerificationCodeForResetPwd(countryCode);
        PostRequest request = new PostRequest(url);
        request.setBody(content);
        sendRequest(request, 4084, null);
    }

    /**
     * The token and userId travel in the URI, and the POST has no body. The result is code 4088
     * through sendRequest.
     */
    public void sendPushNotificationToken(String pushToken, long userId) {
        AppLog.debug("RestApiAccessor, sendPushNotificationToken, token:" + pushToken);
        URI uri = mUris.getSendPushNotificationToken(pushToken, userId);
        PostRequest request = new PostRequest(uri);
        sendRequest(request, 4088, null);
    }

    /**
     * Overload with no echo value. It delegates with respParam null.
     */
    public <T> T sendRequest(BaseRequest request, int ruquestCode, final Class<T> resultType) {
        return sendRequest(request, ruquestCode, resultType, null);
    }

    /**
     * Shared path for requests that need little result handling. Every message built here has what
     * 4900 and the caller's code in arg2. Errors follow the usual RestMessage pattern, and
     * exceptions give 500. Results reach the caller only through the listener.
     */
    public <T> T sendRequest(BaseRequest request, int ruquestCode, final Class<T> resultType, final Object respParam) {
        final Message msg = Message.obtain();
        msg.what = 4900;
        msg.arg2 = ruquestCode;
        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // On success obj is picked in this order: the raw text for String, the
                    // JSON-parsed body for another non-null resultType, then respParam, then
                    // nothing. For example, resultType null with respParam 42L, as removeMetadata
                    // passes, gives obj 42L. Both null leaves obj null.
                    if (resultType != null) {
                        if (resultType == String.class) {
                            // Decodes the whole backing array with the platform default charset,
                            // as the other raw-text paths do.
                            String resp = new String(response.getBody().array());
                            msg.obj = resp;
                        } else {
                            T resp = JsonEncoder.fromJson(response.getBody(), resultType);
                            msg.obj = resp;
                        }
                    } else {
                        if (respParam != null) {
                            msg.obj = respParam;
                        }
                    }

                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

        return null;

    }

    /**
     * GETs the nemo's album list under what 4200 and parses it with the album list type from
     * TypeDefine into obj.
     */
    public void syncAlbum(final long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4200;
        URI uri = mUris.getAlbumList(nemoId);
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList list = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_ALBUM_LIST.getType());
                    msg.obj = list;
                    // The cast keeps only the low 32 bits of nemoId. For example, 4294967297
                    // becomes 1. arg2 is set on success only.
                    msg.arg2 = (int) nemoId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                AppLog.info("ai sa rp : " + nemoId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the cloud meeting room list under what 4520. Success puts the parsed list into the
     * Bundle under business.response.list.data. The other list sync methods use the same key, so
     * the listener has to choose the element type from what. A null parse leaves the key absent.
     */
    public void syncCmrList() {
        final Message msg = Message.obtain();
        msg.what = 4520;
        URI uri = mUris.getCloudMettingRoomsList();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder
                            .fromJson(buffer, TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST.getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the contact list under what 4063. Unlike its sibling list methods, it stores the
     * parsed list without a null check, so a null parse puts a null value under the key. The
     * exception path does not log.
     */
    public void syncContact() {
        final Message msg = Message.obtain();
        msg.what = 4063;
        URI uri = mUris.getContactList();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_CONTACT_LIST.getType());
                    msg.getData().putParcelableArrayList("business.response.list.data", data);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches pending friend requests under what 4069. It uses the same friend-request list type
     * as syncFriendInvitation and stores the list under the shared Bundle key.
     */
    public void syncContactsRequested() {
        final Message msg = Message.obtain();
        msg.what = 4069;
        URI uri = mUris.getContactRequestedList();
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("syncContactsRequested onDone:" + response);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_FRIENDREQ_LIST
                            .getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the user's device list under what 4100. When a list is parsed, it is stored under
     * the shared key and the raw reply text is logged as well.
     */
    public void syncDevicesList() {
        final Message msg = Message.obtain();
        msg.what = 4100;
        URI uri = mUris.getDevicesList();
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_DEVICE_LIST.getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                        AppLog.info("sdsl", new String(buffer.array()));
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the nemo's favorite files with the VOD file list type under what 4040, GETting the
     * URI that requestFavorities POSTs to.
     */
    public void syncFavoriteFiles(long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4040;
        URI uri = mUris.getFavoritiesUri(nemoId);
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_VOD_FILE_LIST.getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                AppLog.info("ai srf rp : " + nemoId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Fetches friend invitations with the same list type as syncContactsRequested, but from a
     * different URI and under what 4072.
     */
    public void syncFriendInvitation() {
        final Message msg = Message.obtain();
        msg.what = 4072;
        URI uri = mUris.getGetFriendInvitation();
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("syncContactsRequested onDone:" + response);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_FRIENDREQ_LIST
                            .getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches VOD files not attached to a nemo under what 4057. It uses the VOD file list type, as
     * syncFavoriteFiles does. deleteHomelessVod removes entries from this set.
     */
    public void syncHomelessVod() {
        final Message msg = Message.obtain();
        msg.what = 4057;
        URI uri = mUris.getHomelessVodUri();

        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer,
                            TypeDefine.TYPE_VOD_FILE_LIST.getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the nemo's circle as one NemoCircleRestData in obj under what 4120. updateNemoCircle
     * PUTs to the same URI.
     */
    public void syncNemoCircle(long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4120;

        URI uri = mUris.getNemoCircle(nemoId);
        GetRequest request = new GetRequest(uri);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    NemoCircleRestData data = JsonEncoder.fromJson(buffer, NemoCircleRestData.class);
                    msg.obj = data;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                AppLog.info("ai snc rp : " + nemoId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches key events as plain strings. They go into the Bundle with putStringArrayList under
     * the shared key, not as Parcelables. The what value is 4041.
     */
    public void syncNemoKeyEvents() {
        final Message msg = Message.obtain();
        msg.what = 4041;
        URI uri = mUris.getKeyEvents();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList<String> data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_STRING_LIST.getType());
                    if (data != null) {
                        msg.getData().putStringArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches nemo join requests with the nemo list type under what 4075. The list goes under the
     * shared Bundle key when the parse is non-null.
     */
    public void syncNemosRequested() {
        final Message msg = Message.obtain();
        msg.what = 4075;
        URI uri = mUris.getNemoRequestedList();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                AppLog.info("syncNemosRequested onDone:" + response);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine
                            .TYPE_NEMO_LIST.getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches operation activities with the matching TypeDefine list type under what 4220. The
     * list goes under the shared Bundle key.
     */
    public void syncOperationActivity() {
        final Message msg = Message.obtain();
        msg.what = 4220;
        URI uri = mUris.getOperationActivityUri();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer,
                            TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.getType());
                    if (data != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", data);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches promotions under what 4211. Unlike the other list fetches, it delivers a single
     * element in obj instead of a list in the Bundle.
     */
    public void syncPromotion() {
        final Message msg = Message.obtain();
        msg.what = 4211;
        URI uri = mUris.getPromotionUri();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_PROMOTION_LIST.getType());
                    // Only the first promotion in the returned list is delivered. An empty or
                    // missing list leaves obj null.
                    if (data != null && !data.isEmpty()) {
                        msg.obj = data.get(0);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches user config under what 4074. On an error status only arg1 is set: no RestMessage is
     * parsed and obj stays null, unlike the usual pattern.
     */
    public void syncUserConfig() {
        final Message msg = Message.obtain();
        msg.what = 4074;
        URI uri = mUris.getGetUserConfig();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    UserConfig data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_USER_CONFIG.getType());
                    // Every delivered config gets the fixed id 1, whatever the body held for it.
                    data.setId(1L);
                    msg.obj = data;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches VOD storage space under what 4047, in the same pattern as syncUserConfig. The parsed
     * object gets id 1, and an error status sets only arg1.
     */
    public void syncVodStorageSpace() {
        final Message msg = Message.obtain();
        msg.what = 4047;
        URI uri = mUris.getVodStorageSpace();
        GetRequest request = new GetRequest(uri);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    VodStorageSpace data = JsonEncoder.fromJson(buffer, TypeDefine.TYPE_STORAGE_SPACE.getType());
                    data.setId(1L);
                    msg.obj = data;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Builds a body of the form {"fields": [{"name": "displayName", "value": newDisplayName}]}: a
     * set holding one name/value map. It PUTs that to the profile endpoint. Success echoes
     * newDisplayName in obj under what 4067.
     */
    public void updateDisplayName(final String newDisplayName) {
        AppLog.debug("RestApiAccessor, updateDisplayName, newDisplayName:" + newDisplayName);
        final Message msg = Message.obtain();
        msg.what = 4067;

        Map<String, Object> param = new HashMap<String, Object>();
        Set<Map<String, String>> set = new HashSet<Map<String, String>>();
        Map<String, String> set1 = new HashMap<String, String>();
        set1.put("name", "displayName");
        set1.put("value", newDisplayName);
        set.add(set1);
        param.put("fields", set);

        String content = JsonEncoder.toJson(param);
        URI url = mUris.getSetUserProfile();
        PutRequest request = new PutRequest(url);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = newDisplayName;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * PUTs fileId, nemoId and displayName to the nemo's favorites URI. Success copies all three
     * into the Bundle under what 4053, and obj stays null.
     */
    public void updateFavoriteName(long nemoId, final long fileId, final String displayName) {
        final Message msg = Message.obtain();
        msg.what = 4053;

        URI uri = mUris.getFavoritiesUri(nemoId);
        PutRequest request = new PutRequest(uri);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("fileId", fileId);
        param.put("nemoId", nemoId);
        param.put("displayName", displayName);

        String content = JsonEncoder.toJson(param);
        request.setBody(content);
        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.getData().putLong("fileId", fileId);
                    msg.getData().putLong("nemoId", nemoId);
                    msg.getData().putString("displayName", displayName);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * nemoCircleData is sent as the body exactly as given, with no encoding here. The result is
     * code 4121 through sendRequest.
     */
    public void updateNemoCircle(long nemoId, String nemoCircleData) {
        AppLog.debug("RestApiAccessor, updateNemoCircle, nemoId:" + nemoId + ", nemoCircleData:" + nemoCircleData);
        URI uri = mUris.getNemoCircle(nemoId);
        PutRequest request = new PutRequest(uri);
        request.setBody(nemoCircleData);
        sendRequest(request, 4121, null);
    }

    /**
     * PUTs the new displayName to the nemo's endpoint. Success puts nemoId and the name into the
     * Bundle, under the keys nemoId and nemoName, with what 4105.
     */
    public void updateNemoName(final String displayName, final long nemoId) {
        AppLog.debug("RestApiAccessor, updateNemoName, nemoName:" + displayName + ", nemoId:" + nemoId);
        final Message msg = Message.obtain();
        msg.what = 4105;

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("displayName", displayName);
        String content = JsonEncoder.toJson(param);

        URI url = mUris.getUpdateNemoName(nemoId);
        PutRequest request = new PutRequest(url);
        request.setBody(content);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.getData().putLong("nemoId", nemoId);
                    msg.getData().putString("nemoName", displayName);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Sends only the two notification flags, and config's id selects the URI. Success hands back
     * the same Config object that was passed in, as obj under what 4106.
     */
    public void updateUserDeviceConfig(final Config config) {
        AppLog.debug("RestApiAccessor, updateUserDeviceConfig, observerNotify:"
                + config.getReceiveWatchNemoNotification()
                + " callNotify: " + config.getReceiveCallNemoNotification());
        final Message msg = Message.obtain();
        msg.what = 4106;

        // 构建user的数据
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("receiveCallNemoNotification", config.getReceiveCallNemoNotification());
        param.put("receiveWatchNemoNotification", config.getReceiveWatchNemoNotification());
        String content = JsonEncoder.toJson(param);

        URI url = mUris.getUserDeviceConfig(config.getId());
        PutRequest request = new PutRequest(url);
        request.setBody(content);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = config;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(response.getBody(), RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * POSTs raw image bytes with Content-Type image/png set on the request's header map. On
     * success the reply text is taken as the avatar URL and put into the Bundle with nemoId, under
     * what 4076.
     */
    public void uploadNemoAvatar(final long nemoId, byte[] data) {
        final Message msg = Message.obtain();
        msg.what = 4076;

        URI uri = mUris.getUploadNemoAvatar(nemoId);
        PostRequest request = new PostRequest(uri);
        request.getHeaders().put("Content-Type", "image/png");
        request.setBody(data);

        HttpUtils.execute(request, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;

                    String avtarUrl = new String(buffer.array());
                    msg.getData().putLong("nemoId", nemoId);
                    msg.getData().putString("avatar", avtarUrl);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Same upload flow as uploadNemoAvatar, but for the user's own picture. On success the URL
     * text goes into obj instead of the Bundle, under what 4068.
     */
    public void uploadProfilePicture(byte[] data) {
        final Message msg = Message.obtain();
        msg.what = 4068;

        URI uri = mUris.getProfilePicture();
        PostRequest request = new PostRequest(uri);
        request.getHeaders().put("Content-Type", "image/png");
        request.setBody(data);

        HttpUtils.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    msg.arg1 = 200;

                    String avtarUrl = new String(buffer.array());
                    msg.obj = avtarUrl;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage restMessage = JsonEncoder.fromJson(buffer, RestMessage.class);
                    msg.obj = restMessage;
                }

                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception ex) {
                AppLog.error("http error", ex);
                msg.arg1 = 500;
                msg.obj = ex;
                mListener.onRestApiResult(msg);
            }
        });
    }


}
