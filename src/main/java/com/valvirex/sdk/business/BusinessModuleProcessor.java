/*
 * Acts as the business hub between REST results, push notifications and the UI. handleMessage
 * receives integer-coded messages and either calls RestApiAccessor or runs a handler. Handlers
 * write results through DatabaseAccessor, then forward an integer-coded reply through the
 * ModuleContainer to the activity proxy, call or push module. init, run at construction and after
 * each login, fills the shared Provision, starts push and starts the data sync; the Provision is
 * re-serialised to the call module whenever network mode, server config or preferences change.
 * Real-time notification batches are applied event by event, collect follow-up work as bit flags
 * and end with an ACK carrying the newest stored timestamp.
 */
package com.valvirex.sdk.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.utils.BaseUtils;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.SimpleImageLoaderCallback;
import android.view.View;

import com.valvirex.util.JsonEncoder;
import com.valvirex.sdk.BuildConfig;
import com.valvirex.sdk.business.po.NotificationResult;
import com.valvirex.sdk.business.po.Provision;
import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.business.rest.TypeDefine;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.preferences.LocalConfigPreference;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.ChangeNemoConfigData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.CommunityNemo;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.CommunityUser;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.DataLoadedRecorder;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleAuthDevice;
import com.valvirex.sdk.rest.model.NemoCircleAuthUser;
import com.valvirex.sdk.rest.model.NemoCircleOptRestData;
import com.valvirex.sdk.rest.model.NemoCircleRestData;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.NoPersistentNotificationContent;

import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.NotificationContent;
import com.valvirex.sdk.rest.model.NotificationRest;
import com.valvirex.sdk.rest.model.OperationActivity;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.PromotionNotificationContent;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.SimpleNemoInfo;
import com.valvirex.sdk.rest.model.ToNotificationBar;
import com.valvirex.sdk.rest.model.UpdateObserverPermission;
import com.valvirex.sdk.rest.model.UploadLogNotificationContent;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.types.Uris;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.RegisterVersionInfo;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.shared.call.ReportEvent;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jalvovia.HttpUtils;
import net.jalvovia.request.HttpRequest;
import net.jalvovia.response.HttpResponse;
import vulture.config.AudioConfig;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

/**
 * As a Handler.Callback, handleMessage runs on the thread of the Handler this object is attached
 * to, so every handler below runs there as well. The Messager sendMessage overloads at the end all
 * build a Message and forward it to the activity proxy module, so "send code N" in these comments
 * always means a Message with what equal to N going to that module.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager {

    /**
     * Router shared with the other modules. Every outgoing message leaves through its
     * forwardMessage with BUSINESS_MODULE as sender, aimed at the activity proxy, call or push
     * module.
     */
    private ModuleContainer mContainer;
    /**
     * Built in the constructor around the same listener that is kept in restApiListener. Its
     * request methods are called and their results are not read here; replies to them are handled
     * by the case branches of handleMessage.
     */
    private RestApiAccessor mRestApiAccessor;

    private DatabaseAccessor mDatabaseAccessor;

    private Context mContext;

    private RestApiAccessor.RestApiListener restApiListener;

    /**
     * Wall-clock millis of the last successful login, set in handleLoginResponse. It stays 0 until
     * a login happens in this process, so case 1000 always fetches the server config before then,
     * because now minus 0 is far above 60000.
     */
    private long lastLoginTime;

    /**
     * Created only by init once a stored login exists. The UPLOAD_ALBUM_FILE and
     * RE_UPLOAD_ALBUM_FILE cases call it directly, so they rely on init having run with a
     * logged-in session.
     */
    private AlbumUploadManager mAlbumUploadManager;

    /**
     * Source of the save-net-mode switch applied to the provision in init and when the network
     * changes to mobile.
     */
    private LocalConfigPreference localConfigPreference;

    /**
     * Read once in the constructor and compared with the literal "debug" in eventReport and
     * reportEvent, which changes how events are reported.
     */
    private String mVersionName;

    /**
     * Receives the flow-control flag through saveEnableNewFc, both from a synced user config and
     * from USER_CONFIG_CHANGE notifications.
     */
    private AudioConfig debuggingPreferences;
    /**
     * Built in the constructor from the REST accessor and context; every report call here reads
     * the login device and user ids, so reporting needs a stored login.
     */
    private EventReportManager eventReportManager;

    /**
     * Like mAlbumUploadManager, created only by init with a stored login. handleOperationActivity
     * uses it to delete and download the welcome image.
     */
    private WelcomeImageManager welcomeImageManager;

    /**
     * Tracks which initial sync batches have finished. Contact sync sets flag 1, device list sync
     * flag 2 and recording list sync flag 3. syncUserRelatedData resets it, and checkDataLoaded
     * reads it.
     */
    private DataLoadedRecorder dataRecorder = new DataLoadedRecorder();

    private ImageLoader imageLoader;

    /**
     * Device ids whose key events changed since the last flush. delayKeyEven sends this set and
     * replaces it, so later additions go to a fresh set and never reach the one already sent.
     */
    private Set<Long> cachedKeyEvent = new HashSet<>();

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this processor. Both debounce runnables run on that thread.
     */
    private Handler delayRealNotifHandler = new Handler();

    /**
     * Debounced refresh. Callers remove any pending copy before posting it again, so several
     * triggers within the delay produce a single code 4040 message with a null payload.
     */
    private Runnable delayRecordingFile = new Runnable() {
        @Override
        public void run() {

            sendMessage(4040, null);
        }
    };

    /**
     * Debounced key-event flush that sends code 4043 with the accumulated device id set as
     * payload.
     */
    private Runnable delayKeyEven = new Runnable() {
        @Override
        public void run() {

            sendMessage(4043, cachedKeyEvent);

            // The set is replaced rather than cleared because the old object is now the payload of
            // the message just sent.
            cachedKeyEvent = new HashSet<Long>();
        }
    };

    /**
     * Order matters. mProvision, the accessors, the preferences and eventReportManager are all
     * assigned before init() runs, because init writes provision fields and builds managers on top
     * of mDatabaseAccessor and mRestApiAccessor. init comes last, so a stored login configures
     * everything during construction.
     */
    public BusinessModuleProcessor(ModuleContainer container, Context cxt, RestApiAccessor.RestApiListener listener) {
        this.mContainer = container;
        this.mContext = cxt;
        this.mRestApiAccessor = new RestApiAccessor(listener);

        this.mDatabaseAccessor = new DatabaseAccessor();

        this.restApiListener = listener;

        this.mDebugPref = new AudioConfig(cxt);

        this.localConfigPreference = new LocalConfigPreference(cxt);

        this.mProvision = new Provision();
        // Device type is set before init so that the RemoteUri built there from the user id uses
        // DeviceType.SOFT.
        mProvision.setDeviceType(DeviceType.SOFT);

        this.mVersionName = VersionUtil.getVersionName(this.mContext);
        this.debuggingPreferences = new AudioConfig(mContext);
        this.eventReportManager = new EventReportManager(mRestApiAccessor, mContext);
        this.imageLoader = ImageLoader.getInstance();
        init();
    }

    /**
     * Runs at construction, after each successful login response and from initLoginResponse. It
     * does nothing unless the database reports that no login is needed. If that check itself
     * throws, the error is logged and needLogin stays true, so nothing is set up.
     */
    private void init() {
        boolean needLogin = true;
        try {
            needLogin = mDatabaseAccessor.checkNeedLogin();
        } catch (Throwable e) {
            LogWriter.info(">>init error", e);
        }

        if (!needLogin) {

            // configUri runs before checkCrashLog and startPush, both of which take their URLs
            // from Uris. The provision then receives the send and receive resolution, the send and
            // receive frame rate and the device id from the stored login, which must carry a user
            // device.
            LoginResponse loginResp = mDatabaseAccessor.getLoginResponse();
            if (loginResp != null) {
                configUri(loginResp);
                checkCrashLog();
                startPush();
                mProvision.setMaxResolutionTx(loginResp.getResolution());
                mProvision.setMaxResolutionRx(loginResp.getRxResolution());
                mProvision.setMaxFrameRateTx(loginResp.getFramerate());
                mProvision.setMaxFrameRateRx(loginResp.getRxFramerate());
                mProvision.setDeviceId(loginResp.getUserDevice().getId());
                UserProfile p = loginResp.getUserProfile();
                if (p != null) {
                    // The call URI comes from the numeric user id as a string plus the SOFT device
                    // type; user id 42 hands "42" to RemoteUri.
                    RemoteUri remoteUri = new RemoteUri(String.valueOf(p.getId()), mProvision.getDeviceType());
                    mProvision.setUri(remoteUri.getUri());
                    mProvision.setDisplayName(p.getDisplayName());
                    localConfigPreference.setUserId(p.getId());
                }
            }
            // From here on the steps run even when no login response is stored, as long as
            // checkNeedLogin reported false.
            mProvision.setSoftwareVersion(VersionUtil.getVersionName(mContext));
            syncUserRelatedData();

            // readProvFromPref runs before the server config is applied, so a stored server
            // config's STUN server replaces the value readProvFromPref sets.
            readProvFromPref();
            ServerConfigResponse res = mDatabaseAccessor.getServerConfigResp();
            if (res != null) {
                Uris.setServerConfig(res);
                mProvision.setStunServer(res.getStunserver());
            }

            // Save-net mode only applies on a mobile connection. Wi-Fi, other network types or no
            // active network always get the higher limits.
            if (isMobileNetType()) {
                setSaveNetMode2Provision(localConfigPreference.isSaveNetModeOpen());
            } else {
                setSaveNetMode2Provision(false);
            }
            // Once the provision is complete it is sent to the call module as JSON. Only after
            // that are the upload and welcome managers created.
            sendProvision();
            mAlbumUploadManager = new AlbumUploadManager(mDatabaseAccessor, mRestApiAccessor, restApiListener);
            welcomeImageManager = new WelcomeImageManager(mContext, mDatabaseAccessor);
            LogWriter.info("user init done!");
        }
    }

    /**
     * Handles one pushed batch. The JSON is parsed into NotificationResult, each event is applied
     * to local storage, and then the collected follow-up actions run. Types matched before the
     * content parse use the raw content string; the rest use a NotificationContent that stays null
     * when parsing fails. The ACK and the notification message at the end run in every case,
     * including null JSON, an empty batch or an exception inside the loop.
     */
    public void onRealNotification(String notificationsJson) {

        LogWriter.info("Notifications::::" + notificationsJson);

        UserProfile user = mDatabaseAccessor.getLoginUser();
        // -1 stands for no logged-in user and is only compared with member ids in the
        // AUTHORITY_RULES_CHANGE branch.
        long userId = user != null ? user.getId() : -1l;
        if (notificationsJson != null) {
            NotificationResult notificationResult = JsonEncoder.fromJson(notificationsJson,
                    NotificationResult.class);
            if (notificationResult != null && notificationResult.getEvents() != null
                    && notificationResult.getEvents().size() > 0) {

                try {
                    // bit flags of the follow-up work to do once all events are processed
                    int pendingActions = 0;
                    // Starts from the stored high-water mark and only ever raises it, so an
                    // out-of-order batch cannot lower it. With 100 stored and events at 120, 90
                    // and 150, the value ends at 150.
                    long lastNotifTimestamp = mDatabaseAccessor.getLastNotificationTimestamp();
                    for (NotificationRest notif : notificationResult.getEvents()) {
                        if (notif.getTimestamp() > lastNotifTimestamp) {
                            lastNotifTimestamp = notif.getTimestamp();
                        }
                        // These four types work on the raw content string and skip the
                        // NotificationContent parse below. NEMO_CIRCLE_REFRESH starts a device
                        // list sync at once instead of setting bit 1.
                        if ("ADD_CLOUD_CONFERENCE".equals(notif.getType())) {
                            handleAddCmr(notif.getContent());
                            continue;
                        } else if ("UPDATE_CLOUD_CONFERENCE".equals(notif.getType())) {
                            handleUpdateCmr(notif.getContent());
                            continue;
                        } else if ("UPDATE_OBSERVER_PERMISSION".equals(notif.getType())) {
                            handleUpdateObserverPermission(notif.getContent());
                            continue;
                        } else if ("NEMO_CIRCLE_REFRESH".equals(notif.getType())) {
                            mRestApiAccessor.syncDevicesList();
                            continue;
                        }
                        NotificationContent content = null;
                        // Parse failures are swallowed and leave content null. The branches below
                        // that read content need a successful parse.
                        try {
                            content = JsonEncoder.fromJson(notif.getContent(), NotificationContent.class);
                        } catch (Exception e) {
                        }
                        // FRIEND_REQ only moves the timestamp forward.
                        if ("FRIEND_REQ".equals(notif.getType())) {
                            continue;
                        } else if ("FRIEND_REMOVED".equals(notif.getType())) {
                            // The friend id arrives as a string and is parsed to long. Bit 4
                            // queues code 4103 for after the loop.
                            removeLocalFriend(Long.parseLong(content.getFriendid()));
                            pendingActions |= 4;
                            continue;
                        } else if ("FRIEND_UPDATED".equals(notif.getType())) {

                            handleFriendUpdated(content);
                            continue;
                        } else if ("NEMO_AVATAR_CHANGED".equals(notif.getType())) {
                            handleNemoAvatarChanged(content);
                            continue;
                        } else if ("DEVICE_PRESENCE".equals(notif.getType())) {
                            // Presence updates take the raw content string and the event's
                            // timestamp.
                            processDevicePresence(notif.getContent(), notif.getTimestamp());

                            continue;

                        } else if ("METADATA_READY".equals(notif.getType())
                                || "MP4_FILE_READY".equals(notif.getType())
                                || "ADD_FAVORITE_VOD".equals(notif.getType())) {

                            // These types only move the timestamp forward.
                            continue;

                        } else if ("REMOVE_FAVORITE_VOD".equals(notif.getType())) {

                            // The raw content is parsed as a VodFile inside
                            // handleRemoveFavoriteVod.
                            handleRemoveFavoriteVod(notif.getContent());
                            continue;

                        } else if ("VOD_METADATA_REMOVED".equals(notif.getType())) {
                            continue;

                        } else if ("YOU_ENTER_A_CIRCLE".equals(notif.getType())) {
                            // Entering a circle triggers a device list sync and a key-event sync
                            // right away instead of through the pending bits.
                            mRestApiAccessor.syncDevicesList();
                            mRestApiAccessor.syncNemoKeyEvents();
                            continue;

                        } else if ("YOU_EXIT_A_CIRCLE".equals(notif.getType())) {
                            // Leaving a circle deletes the circle's data, with true as the second
                            // argument, and the family album of that nemo. Bits 4 and 0x20 then
                            // queue codes 4103 and 4120 for after the loop.
                            mDatabaseAccessor.deleteNemoCircleData(content.getCircleid(),
                                    true);
                            mDatabaseAccessor.deleteFamilyAlbumByNemoId(content.getNemoid());
                            pendingActions = pendingActions | 4 | 0x20;
                            continue;

                        } else if ("NEMO_CIRCLE_CHANGE".equals(notif.getType())) {
                            // The circle delta is applied immediately, and the same two follow-up
                            // codes as for leaving a circle are queued.
                            handleNemoCircleChanged(content);
                            pendingActions = pendingActions | 4 | 0x20;
                            continue;
                        } else if ("NEMO_CHANGED".equals(notif.getType())) {
                            // The name change is stored and code 4103 is sent at once from
                            // handleNemoNameChanged, not through bit 4.
                            handleNemoNameChanged(content.getNemoName(),
                                    content.getNemoid());
                            continue;
                        } else if ("NEMO_REQ".equals(notif.getType())
                                || "NEMO_REQ_FINISHED".equals(notif.getType())) {
                            continue;

                        } else if ("AUTHORITY_RULES_CHANGE".equals(notif.getType())) {
                            // Only rules named PRIVACY in any letter case are stored. For user
                            // members the flag is raised only when the member is the logged-in
                            // user, so a change to someone else's privacy skips code 4103. Nemo
                            // members update storage but never raise the flag. getMemberType must
                            // be non-null.
                            boolean deviceAuthChanged = false;
                            List<CommunityRules> rules = content.getAuthorityRules();
                            if (content.getMemberType().equalsIgnoreCase("user")) {
                                for (CommunityRules authRule : rules) {
                                    if (authRule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                                        mDatabaseAccessor.updateUserNemoCirclePrivacyByDeviceId(
                                                content.getCircleofnemo(), content.getMemberId(),
                                                authRule.getAuthValue());
                                        if (content.getMemberId() == userId) {
                                            deviceAuthChanged = true;
                                        }
                                    }
                                }
                            } else if (content.getMemberType().equalsIgnoreCase("nemo")) {
                                for (CommunityRules authRule : rules) {
                                    if (authRule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                                        mDatabaseAccessor.updateUserNemoCirclePrivacyByDeviceId(
                                                content.getCircleofnemo(), content.getMemberId(),
                                                authRule.getAuthValue());
                                    }
                                }
                            }
                            if (deviceAuthChanged) {
                                pendingActions |= 4;
                            }
                            continue;

                        } else if ("ADD_RECORD_TO_ALBUM".equals(notif.getType())) {
                        } else if ("DELETE_RECORD_FROM_ALBUM".equals(notif.getType())) {
                            handleDeleteAlbumFromNemoByNotification(content);
                        } else if ("CHANGE_NEMO_CONFIG".equals(notif.getType())) {
                            handleChangeNemoConfig(content);
                        } else if ("USER_CONFIG_CHANGE".equals(notif.getType())) {
                            // The flag is compared with "true" ignoring case, so "TRUE" enables it
                            // and any other non-null value disables it.
                            saveEnableNewFc(content.getFlowControl().equalsIgnoreCase("true"));
                        }
                        else if ("NEMO_NETTOOL_ADVICE".equals(notif.getType())) {
                            handleNemoNettoolAdvice(content);
                        }
                    }
                    // Stored before the follow-up actions so that replyACK, which reads the
                    // timestamp from the database, sends the new floor.
                    mDatabaseAccessor.updateLastNotifTime(lastNotifTimestamp);

                    // Each bit selects one follow-up: 1 device list sync, 2 contact sync, 4 code
                    // 4103, 8 debounced recording refresh, 0x10 debounced key-event flush, 0x20
                    // code 4120, 0x40 unread notifications to the notification bar. Several events
                    // setting the same bit still trigger its action once per batch.
                    if ((pendingActions & 1) == 1) {
                        mRestApiAccessor.syncDevicesList();
                    }

                    if ((pendingActions & 2) == 2) {
                        mRestApiAccessor.syncContact();
                    }

                    if ((pendingActions & 4) == 4)
                        sendMessage(4103, 200, null);

                    if ((pendingActions & 8) == 8) {
                        // Remove then post gives a 1000 ms debounce. A second trigger inside that
                        // window restarts the timer instead of adding another message.
                        delayRealNotifHandler.removeCallbacks(delayRecordingFile);
                        delayRealNotifHandler.postDelayed(delayRecordingFile, 1000);
                    }

                    if ((pendingActions & 0x10) == 16) {
                        delayRealNotifHandler.removeCallbacks(delayKeyEven);
                        delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
                    }

                    if ((pendingActions & 0x20) == 32)
                        sendMessage(4120, null);

                    if ((pendingActions & 0x40) == 64) {
                        // Read status 0 selects unread notifications. Each one becomes a bar entry
                        // with type, content and the action string "intent.nemo.activity.newmsg",
                        // and all entries go out in one code 4007 message.
                        List<Notification> notifs = mDatabaseAccessor.getNotificationByReadStatus(0);
                        if (notifs != null && notifs.size() > 0) {
                            List<ToNotificationBar> bars = new ArrayList<ToNotificationBar>();
                            for (Notification notif : notifs) {
                                bars.add(new ToNotificationBar(notif.getType(),
                                        notif.getContent(), "intent.nemo.activity.newmsg"));
                            }

                            sendNotificationBarMessage(bars);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    LogWriter.error("sql error", e);
                }

            }
        }

        // The ACK is sent even for null or empty input, carrying whatever floor is stored at this
        // point.
        replyACK();
        // Code 4004 with a null list is sent after every batch, as updateNotifsToHasRead and
        // clearNotifications also do.
        sendNotificationsMessage(null);
    }

    /**
     * Copies the advice id, advice type and nemo id from the notification into a new record.
     * saveNemoNettoolAdviceWithDeleteOldByNemoId stores it, and code 4502 follows with no payload.
     */
    public void handleNemoNettoolAdvice(NotificationContent notificationContent) {
        NemoNettoolAdvice nemoNettoolAdvice = new NemoNettoolAdvice();
        nemoNettoolAdvice.setId(notificationContent.getAdviceId());
        nemoNettoolAdvice.setAdviceType(notificationContent.getAdviceType());
        nemoNettoolAdvice.setNemoId(notificationContent.getNemoId());
        nemoNettoolAdvice.setCreateTime(nemoNettoolAdvice.getCreateTime());
        mDatabaseAccessor.saveNemoNettoolAdviceWithDeleteOldByNemoId(nemoNettoolAdvice);
        sendMessage(4502, null);
    }

    /**
     * Only status 200 is processed; failures send nothing. The list is read from the Bundle under
     * "business.response.list.data" and handled as not coming from a notification, so no
     * "received" report is made.
     */
    private void handleOperationActivityResponse(Message message) {
        if (message.arg1 == 200) {
            Bundle data = message.getData();
            List<OperationActivity> operationActivities = data
                    .getParcelableArrayList("business.response.list.data");
            handleOperationActivity(false, message, operationActivities);
        }
    }

    /**
     * Applies WELCOME and LAYER activities; other types are ignored. DELETED removes the stored
     * operation. NORMAL replaces the stored one only when the operation id differs. Example:
     * stored id A, received A, nothing happens; received B, A is deleted and B stored, then the
     * welcome image is downloaded or code 4221 is sent. An empty or null list returns at once.
     */
    private void handleOperationActivity(boolean fromNotification, Message message, List<OperationActivity> operationActivities) {
        if (operationActivities == null || operationActivities.size() == 0) {
            return;
        }
        for (OperationActivity oa : operationActivities) {
            if (oa.getType() == OperationActivity.OperationActivityType.WELCOME.getType()) {
                if (oa.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue()) {
                    mDatabaseAccessor.deleteWelcomeOperation();
                    welcomeImageManager.deleteWelcomeFile();
                } else if (oa.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue()) {
                    // The "received" report runs only for notification-driven activities and reads
                    // the logged-in device and user, so it needs a login.
                    if (fromNotification) {
                        eventReportManager.reportOperationActivity(
                                "welcome",
                                "received",
                                mDatabaseAccessor.getLoginDevice().getId(),
                                mDatabaseAccessor.getLoginUser().getId(),
                                oa.getId());
                    }
                    WelcomeOperation welcomeOperation = mDatabaseAccessor
                            .queryWelcomeOperation();
                    // A WelcomeOperation built from the activity is compared with the stored one
                    // by operation id only.
                    WelcomeOperation receivedWelcomeOperation = new WelcomeOperation(oa);
                    if (welcomeOperation == null) {
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(receivedWelcomeOperation);
                        try {
                            // A malformed image URL is only printed. The operation record has
                            // already been stored at this point, so the record stays without its
                            // image.
                            welcomeImageManager.downloadWelcomeImage(new URL(receivedWelcomeOperation.getImage1()));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!welcomeOperation.getOperationId().equals(receivedWelcomeOperation.getOperationId())) {
                            mDatabaseAccessor.deleteWelcomeOperation();
                            mDatabaseAccessor.createOrUpdateWelcomeOperation(receivedWelcomeOperation);
                            try {
                                welcomeImageManager.downloadWelcomeImage(new URL(receivedWelcomeOperation.getImage1()));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (oa.getType() == OperationActivity.OperationActivityType.LAYER.getType()) {
                if (oa.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue()) {
                    mDatabaseAccessor.deleteLayerOperation();
                } else if (oa.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue()) {
                    if (fromNotification) {
                        eventReportManager.reportOperationActivity(
                                "layer",
                                "received",
                                mDatabaseAccessor.getLoginDevice().getId(),
                                mDatabaseAccessor.getLoginUser().getId(),
                                oa.getId());
                    }
                    LayerOperation layerOperation = mDatabaseAccessor.queryLayerOperation();
                    LayerOperation receivedLayerOperation = new LayerOperation(oa);
                    if (layerOperation == null) {
                        mDatabaseAccessor.createOrUpdateLayerOperation(receivedLayerOperation);
                        // arg1 of the incoming message becomes the reply status.
                        // Notification-driven calls build their message with arg1 200.
                        sendMessage(4221, message.arg1, receivedLayerOperation);
                    } else {
                        if (!layerOperation.getOperationId().equals(receivedLayerOperation.getOperationId())) {
                            mDatabaseAccessor.deleteLayerOperation();
                            mDatabaseAccessor.createOrUpdateLayerOperation(receivedLayerOperation);
                            sendMessage(4221, message.arg1, receivedLayerOperation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles non-persistent pushes by subtype. Subtype 15 is promotions, 19 an operation activity
     * and 2 an on-demand log upload; 10 and any other subtype do nothing. The JSON is parsed once
     * to read the subtype, then again into the class for that subtype.
     */
    public void onBusinessNotification(String businessNotificationsJson) {
        LogWriter.info("NoPersistentNotification::::" + businessNotificationsJson);
        NoPersistentNotificationContent content = JsonEncoder.fromJson(businessNotificationsJson, NoPersistentNotificationContent.class);
        if (content.getSubType() == 15) { //PROMOTION
            PromotionNotificationContent promotionBaseNotification = JsonEncoder.fromJson(businessNotificationsJson, PromotionNotificationContent.class);
            // The request content is itself a JSON string holding a promotion list, decoded with
            // the type from TypeDefine.TYPE_PROMOTION_LIST.
            List<Promotion> promotions = (ArrayList<Promotion>) JsonEncoder.fromJson(promotionBaseNotification.getContent().getRequestContent(), TypeDefine.TYPE_PROMOTION_LIST.getType());
            if (promotions != null && promotions.size() > 0) {
                // Only the first promotion counts, and only with a non-empty activity URL. Its
                // start time goes to deleteOtherPromotionsExclude before it is saved, it is
                // reported as received, and code 4212 carries it to the activity proxy.
                Promotion promotion = promotions.get(0);
                if (promotion != null && !TextUtils.isEmpty(promotion.getActivityUrl())) {
                    mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                    mDatabaseAccessor.createOrUpdatePromotion(promotion);
                    eventReportManager.reportPromotion("received",
                            mDatabaseAccessor.getLoginDevice().getId(),
                            mDatabaseAccessor.getLoginUser().getId(),
                            promotion.getId());
                    Message messageTo = Message.obtain();
                    messageTo.obj = promotion;
                    messageTo.what = 4212;
                    sendMessage2Activity(messageTo);
                }
            } else  if (promotions != null && promotions.size() == 0) {
                mDatabaseAccessor.deleteAllPromotions();
                Message messageTo = Message.obtain();
                messageTo.obj = null;
                messageTo.what = 4214;
                sendMessage2Activity(messageTo);
            }

        } else if (content.getSubType() == 19) { //OPERATION_ACTIVITY
            // The activity is wrapped in a one-item list with a synthetic message whose arg1 is
            // 200, so a LAYER activity replies with status 200.
            NoPersistentNotificationContent notificationContent = JsonEncoder.fromJson(businessNotificationsJson, NoPersistentNotificationContent.class);
            OperationActivity oa = JsonEncoder.fromJson(notificationContent.getContent().getRequestContent(), OperationActivity.class);
            List<OperationActivity> operationActivities = new ArrayList<>();
            operationActivities.add(oa);
            Message message = Message.obtain();
            message.arg1 = 200;
            handleOperationActivity(true, message, operationActivities);
        }
        else
        if(content.getSubType() == 10) {
            // subtype 10 is ignored
        } else if(content.getSubType() == 2) {
            UploadLogNotificationContent notificationRest = JsonEncoder.fromJson(businessNotificationsJson, UploadLogNotificationContent.class);
            // The upload name is built from the version and request id; version V and request r7
            // give "Android_byrequest_V_r7".
            String requestid = notificationRest.getContent().getRequestId();
            UploadLogUtil logUtil = new UploadLogUtil(null, null,
                    Uris.getDebugLogUpload().toString(),
                    UploadLogUtil.UploadType.UploadTypeLog);
            // The console flag set here is read again in handleMessage case 2000 when Wi-Fi
            // becomes active.
            UploadLogUtil.SetUploadfromNconsole(true);
            Boolean iswifi = isWifi(this.mContext);
            logUtil.startZipLast2Logs("Android_byrequest_" + VersionUtil.getVersionName(this.mContext) + "_" + requestid, iswifi);
        }
    }

    private boolean isWifi(Context mContext) {
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            }
        }
        // reported as wifi whatever the active network is
        return true;
    }

    /**
     * Stores the changed notification and sends code 4004 with no list.
     */
    public void updateNotificationToHasFinished(Notification notification) {
        getDbAccessor().createOrUpdateNotification(notification);
        Message message = Message.obtain();
        message.obj = null;
        message.what = 4004;
        sendMessage2Activity(message);
    }

    /**
     * Removes all local data tied to the contact id through deleteContactRelatedData; used both
     * for FRIEND_REMOVED notifications and for successful remove-friend replies.
     */
    private void removeLocalFriend(long userId) {
        mDatabaseAccessor.deleteContactRelatedData(userId);
    }

    /**
     * Only contacts already stored are updated with the new display name and picture. Unknown
     * friend ids are ignored, and no code 4062 is sent for them.
     */
    private void handleFriendUpdated(NotificationContent content) {
        long friendId = Long.parseLong(content.getFriendid());
        UserProfile contact = mDatabaseAccessor.getContactById(friendId);
        if (contact != null) {
            contact.setDisplayName(content.getDisplayname());
            contact.setProfilePicture(content.getProfilepicture());

            mDatabaseAccessor.createOrUpdateContact(contact);

            sendMessage(4062, contact);
        }
    }

    /**
     * Unknown devices are ignored. The reply carries nemoId and avatar in the Bundle with arg1 200
     * under code 4077, while the upload path in handleUploadNemoAvatar replies under 4076.
     */
    private void handleNemoAvatarChanged(NotificationContent content) {
        long nemoId = content.getNemoid();
        String avatar = content.getAvatar();
        UserDevice tempDevice = mDatabaseAccessor.getDeviceById(nemoId);
        if (tempDevice != null) {
            tempDevice.setAvatar(avatar);
            mDatabaseAccessor.updateDevice(tempDevice);
            Message messageTo = Message.obtain();
            messageTo.what = 4077;
            messageTo.arg1 = 200;
            messageTo.getData().putLong("nemoId", nemoId);
            messageTo.getData().putString("avatar", avatar);
            sendMessage2Activity(messageTo);
        }
    }

    private void handleGetVirtualNemos(Message message) {
        sendMessage2Activity(message);
    }

    /**
     * On success an Integer payload is forwarded under 4111 and then passed to
     * handleCommonResponse, which forwards again under message.arg2 and may start a device list
     * sync. Other payloads are forwarded once under 4111. A non-200 status is passed through with
     * its payload.
     */
    private void handleAddOrBindNemoByCodeResp(Message message) {
        if (message.arg1 == 200) {
            if (message.obj instanceof Integer) {
                sendMessage(4111, 200,
                        (Integer) message.obj);
                handleCommonResponse(message);
            } else if (message.obj instanceof SimpleNemoInfo) {
                sendMessage(4111, 200,
                        (SimpleNemoInfo) message.obj);
            } else {
                sendMessage(4111, 200,
                        message.obj);
            }
        } else {
            sendMessage(4111, message.arg1, message.obj);
        }
    }

    /**
     * Relays under code 4109. On success the payload is cast to String, so another type throws
     * ClassCastException.
     */
    private void handleAddNemoByNumberResp(Message message) {
        if (message.arg1 == 200) {
            sendMessage(4109, 200,
                    (String) message.obj);
        } else {
            sendMessage(4109, message.arg1, message.obj);
        }
    }

    /**
     * Relays under code 4112. On success the payload must be a SimpleNemoInfo.
     */
    private void handleQueryNemoNumberResp(Message message) {
        if (message.arg1 == 200) {
            sendMessage(4112, 200,
                    (SimpleNemoInfo) message.obj);
        } else {
            sendMessage(4112, message.arg1,
                    message.obj);
        }
    }

    /**
     * Relays under code 4110. On success the payload must be a String.
     */
    private void handleAgreeAddNemoReqResp(Message message) {
        if (message.arg1 == 200) {
            sendMessage(4110, 200,
                    (String) message.obj);
        } else {
            sendMessage(4110, message.arg1,
                    message.obj);
        }
    }

    /**
     * For a successful user-member operation, links the member's stored contact to the first
     * circle whose nemo matches the nemo id. Privacy comes from the last rule named privacy in any
     * case, and the link is saved. The original message is forwarded to the activity proxy
     * whatever the status.
     */
    private void handleAlbumUploading(Message message) {
        if (message.arg1 == 200) {
            NemoCircleOptRestData restData = (NemoCircleOptRestData) message.obj;
            if (restData != null && restData.getMemberType().equalsIgnoreCase("user")) {
                UserProfile contact = mDatabaseAccessor.getContactById(restData.getMemberId());
                UserNemoCircle userCircle = new UserNemoCircle();
                userCircle.setUser(contact);
                List<NemoCircle> circleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemoId());
                for (NemoCircle circle : circleList) {
                    if (circle.getNemo().getId() == restData.getNemoId()) {
                        userCircle.setCircle(circle);
                        break;
                    }
                }
                for (CommunityRules rule : restData.getRules()) {
                    if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                        userCircle.setPrivacy(rule.getAuthValue());
                    }
                }
                mDatabaseAccessor.createOrUpdateUserNemoCircle(userCircle);
            }
        }
        sendMessage2Activity(message);
    }

    private void handleAddCircleMember(Message message) {
        sendMessage2Activity(message);
    }

    /**
     * Code 4601 carries only the status; the payload is dropped on both success and failure.
     */
    private void hanleCheckNumberPwd(Message message) {
        if (message.arg1 == 200) {
        }
        sendMessage(4601, message.arg1, null);
    }

    /**
     * Relays code 4600 with status and payload unchanged.
     */
    private void hanleGetCallUrlInfoResp(Message message) {
        sendMessage(4600, message.arg1, message.obj);
    }

    /**
     * arg1 holds a string resource id for the kick-out prompt. The prompt is stored before logout
     * so it survives the session reset. Code 1006 keeps both args, and logout then clears session
     * state and notifies push.
     */
    private void handleWebSocketKickedOut(Message message) {
        String prompt = mContext.getResources().getString(message.arg1);
        updateUserKickedOutPrompt(prompt);
        sendMessage(1006, message.arg1, message.arg2, null);
        logout();
    }

    /**
     * Relays code 1007 with both args unchanged and no payload.
     */
    private void handleMustUpdate(Message message) {
        sendMessage(1007, message.arg1, message.arg2, null);
    }

    /**
     * arg2 carries the nemo id as an int. Each album takes that id and is marked read, and each
     * item is linked back to its album and record id before everything is saved in one call. Code
     * 4200 is sent only when the list is non-empty; failures and empty lists send nothing.
     */
    private void handleSyncAlbumResponse(Message message) {
        LogWriter.info("db", "handleNemoAlbumLoaded enter");
        if (message.arg1 == 200) {
            @SuppressWarnings("unchecked")
            List<AlbumRestData> albumDatas = (ArrayList<AlbumRestData>) message.obj;
            int nemoId = message.arg2;
            if (albumDatas != null && albumDatas.size() > 0) {
                List<Album> albums = new ArrayList<Album>();
                for (AlbumRestData restData : albumDatas) {
                    Album album = new Album();
                    album.setRecordid(restData.getRecordid());
                    album.setChannel(restData.getChannel());
                    album.setNemoid(nemoId);
                    album.setOperator(restData.getOperator());
                    album.setCount(restData.getCount());
                    album.setTimestamp(restData.getTimestamp());
                    album.setHasRead(true);
                    for (AlbumItem albumItem : restData.getItems()) {
                        albumItem.setRecordid(restData.getRecordid());
                        albumItem.setAlbum(album);
                    }
                    albums.add(album);
                }
                mDatabaseAccessor.saveAlbumsFromApi(nemoId, albums, albumDatas);
                sendMessage(4200, null);
            }
        }

        LogWriter.info("db", "handleNemoAlbumLoaded exit");
    }

    /**
     * Record ids not stored locally are ignored. Otherwise the album is deleted and code 4202
     * carries the removed album with status 200.
     */
    private void handleDeleteAlbumFromNemoByNotification(NotificationContent content) {
        Album album = mDatabaseAccessor.queryAlbumByRecordId(content.getRecordid());
        if (album != null) {
            mDatabaseAccessor.deleteAlbum(album.getRecordid());
            sendMessage(4202, 200, album);
        }
    }

    /**
     * Code 4202 is sent whatever the status. The local album is removed only on 200, where obj is
     * the record id.
     */
    public void handleDeleteAlbumFromNemoResponse(Message message) {
        if (message.arg1 == 200) {
            String recordid = (String) message.obj;
            mDatabaseAccessor.deleteAlbum(recordid);
        }
        sendMessage(4202, message.arg1, message.obj);
    }

    /**
     * obj must be the Long device id. On success the device, its notifications and its family
     * album are removed, then code 4102 echoes the id and code 4103 follows.
     */
    private void handleUnBindDeviceResp(Message message) {
        if (message.arg1 == 200) {

            long deviceId = (Long) message.obj;
            mDatabaseAccessor.removeDevice(deviceId);
            mDatabaseAccessor.deleteNotificationByNemoId(deviceId);
            mDatabaseAccessor.deleteFamilyAlbumByNemoId(deviceId);
            sendMessage(4102, 200, message.obj);

            sendMessage(4103, 200, null);
        } else {
            sendMessage(4102, message.arg1, message.obj);
        }
    }

    /**
     * Same as unbinding, except the device's notifications are kept; replies go out under 4108.
     */
    private void handleExitCircleResp(Message message) {
        if (message.arg1 == 200) {

            long deviceId = (Long) message.obj;
            mDatabaseAccessor.removeDevice(deviceId);
            mDatabaseAccessor.deleteFamilyAlbumByNemoId(deviceId);
            sendMessage(4108, 200, message.obj);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4108, message.arg1, message.obj);
        }
    }

    /**
     * The new name and id come from the Bundle. handleNemoNameChanged stores them and sends 4103,
     * and then 4105 carries the name.
     */
    private void handleNemoNameChangedResq(Message message) {
        if (message.arg1 == 200) {
            long nemoId = message.getData().getLong("nemoId");
            String nemoName = message.getData().getString("nemoName");
            handleNemoNameChanged(nemoName, nemoId);
            sendMessage(4105, message.arg1, nemoName);
        } else {
            sendMessage(4105, message.arg1, message.obj);
        }
    }

    /**
     * Shared by the REST reply and the NEMO_CHANGED notification, so both end with code 4103.
     */
    private void handleNemoNameChanged(String nemoName, long nemoId) {
        mDatabaseAccessor.updateNemoName(nemoName, nemoId);
        sendMessage(4103, null);
    }

    /**
     * Only a non-null flow-control value changes the stored flag; it is compared with "true"
     * ignoring case. Failures send no reply.
     */
    private void handleSyncUserConfigRequestedResponse(Message message) {
        if (message.arg1 == 200) {
            UserConfig config = (UserConfig)message.obj;
            if (config.getFlowControl() != null) {
                saveEnableNewFc(config.getFlowControl().equalsIgnoreCase("true")?true:false);
            }
        }

    }

    /**
     * Reconciles stored circles with the new device list. A circle whose nemo id is missing from
     * the list goes into the delete arrays. Example: circles for devices 7 and 9, server lists
     * only 9, so the arrays hold device 7 and its circle id. Devices are then saved and each gets
     * circle, favorite and album syncs.
     */
    private void handleSyncDeviceListResponse(Message message) {
        if (message.arg1 == 200) {
            @SuppressWarnings("unchecked")
            List<UserDevice> devices = (List<UserDevice>) (List<?>) message.getData()
                    .getParcelableArrayList("business.response.list.data");

            List<NemoCircle> circles = mDatabaseAccessor.queryNemoCircle();
            if (circles != null) {
                List<NemoCircle> deleteCircles = new ArrayList<NemoCircle>();
                // Nested scan over circles times devices. jump turns true when the circle's nemo
                // is still listed.
                for (NemoCircle circle : circles) {
                    boolean jump = false;
                    for (UserDevice device : devices) {
                        if (circle.getNemo().getId() == device.getId()) {
                            jump = true;
                        }
                    }
                    if (!jump) {
                        deleteCircles.add(circle);
                    }
                }
                if (deleteCircles.size() > 0) {
                    long[] deviceIds = new long[deleteCircles.size()];
                    long[] circleIds = new long[deleteCircles.size()];
                    for (int i = 0; i < deleteCircles.size(); i++) {
                        NemoCircle circle = deleteCircles.get(i);
                        long deviceId = circle.getNemo().getId();
                        deviceIds[i] = deviceId;
                        circleIds[i] = circle.getId();
                    }

                    mDatabaseAccessor.deleteNemoCirclesWithDeviceIds(deviceIds, circleIds);
                }
            }
            mDatabaseAccessor.saveSyncDeviceListResponse(devices);

            // Each listed device triggers three more REST syncs, whose replies come back later as
            // their own messages.
            if (devices.size() > 0) {
                for (UserDevice device : devices) {
                    mRestApiAccessor.syncNemoCircle(device.getId());
                    mRestApiAccessor.syncFavoriteFiles(device.getId());
                    mRestApiAccessor.syncAlbum(device.getId());
                }
            } else {
                // if delete all devices, remove the user nemo circles.
                mDatabaseAccessor.deleteAllNemoCircles();
                sendMessage(4120, null);
            }

            // Code 4100 goes out after storage is updated, for both empty and non-empty lists.
            sendMessage(4100, null);
        }

        // Flag 2 is set whatever the status, including failures.
        dataRecorder.setLoaded(2);
    }

    /**
     * Applies a delta to one stored circle. Current members are indexed by user id and by device
     * id, listed removals that exist are deleted, and listed additions that are not yet present
     * are created. Adding a present member or removing an absent one does nothing. A circle that
     * is not stored locally makes the whole notification a no-op.
     */
    private void handleNemoCircleChanged(NotificationContent content) {
        NemoCircle circle = mDatabaseAccessor
                .queryNemoCircleById(content.getCircleid());

        if (circle != null) {
            Map<Long, UserNemoCircle> userMap = new HashMap<Long, UserNemoCircle>();
            if (circle.getUsers() != null) {
                for (UserNemoCircle user : circle.getUsers()) {
                    if (user != null && user.getUser() != null) {
                        userMap.put(user.getUser().getId(), user);
                    }
                }
            }
            Map<Long, DeviceNemoCircle> nemoMap = new HashMap<Long, DeviceNemoCircle>();
            if (circle.getNemos() != null) {
                for (DeviceNemoCircle nemo : circle.getNemos()) {
                    if (nemo != null && nemo.getDevice() != null) {
                        nemoMap.put(nemo.getDevice().getId(), nemo);
                    }
                }
            }

            if (content.getRemovedUsers() != null
                    && content.getRemovedUsers().size() > 0) {
                List<UserNemoCircle> userNemoCircles = new ArrayList<UserNemoCircle>();
                for (NemoCircleAuthUser authUser : content.getRemovedUsers()) {
                    if (userMap.containsKey(authUser.getId())) {
                        userNemoCircles.add(userMap.get(authUser.getId()));
                    }
                }
                if (userNemoCircles.size() > 0) {
                    mDatabaseAccessor.deleteUserNemoCircle(userNemoCircles);
                }
            }

            if (content.getRemovedNemos() != null
                    && content.getRemovedNemos().size() > 0) {
                List<DeviceNemoCircle> deviceNemoCircles = new ArrayList<DeviceNemoCircle>();
                for (NemoCircleAuthDevice authDevice : content.getRemovedNemos()) {
                    if (nemoMap.containsKey(authDevice.getId())) {
                        deviceNemoCircles.add(nemoMap.get(authDevice
                                .getId()));
                    }
                }
                if (deviceNemoCircles.size() > 0) {
                    mDatabaseAccessor.deleteDeviceNemoCircle(deviceNemoCircles);
                }
            }

            // A device that is not stored yet gets a placeholder with id, display name and avatar
            // from the notification before it is linked.
            if (content.getAddedNemos() != null
                    && content.getAddedNemos().size() > 0) {
                for (NemoCircleAuthDevice authDevice : content.getAddedNemos()) {
                    if (!nemoMap.containsKey(authDevice.getId())) {
                        UserDevice nemo = mDatabaseAccessor.getDeviceById(authDevice.getId());
                        if (nemo == null) {
                            nemo = new UserDevice();
                            nemo.setId(authDevice.getId());
                            nemo.setDisplayName(authDevice.getDisplayName());
                            nemo.setAvatar(authDevice.getAvatar());
                            mDatabaseAccessor.createOrUpdateDevice(nemo);
                        }
                        DeviceNemoCircle deviceCircle = new DeviceNemoCircle();
                        deviceCircle.setDevice(nemo);
                        deviceCircle.setCircle(circle);
                        deviceCircle.setAdminDisplayName(authDevice
                                .getAdminDisplayName());
                        deviceCircle.setNemoNumber(authDevice.getNemoNumber());
                        // Privacy takes the last rule named privacy in any letter case. A rule
                        // list without one leaves privacy unset.
                        for (CommunityRules rule : authDevice
                                .getAuthorityRules()) {
                            if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                deviceCircle.setPrivacy(rule.getAuthValue());
                            }
                        }
                        mDatabaseAccessor
                                .createOrUpdateDeviceNemoCircle(deviceCircle);
                    }
                }
            }

            if (content.getAddedUsers() != null
                    && content.getAddedUsers().size() > 0) {
                for (NemoCircleAuthUser authUser : content.getAddedUsers()) {
                    if (!userMap.containsKey(authUser.getId())) {
                        UserProfile contact = mDatabaseAccessor.getContactById(authUser.getId());
                        // A user that is not yet a contact is stored with id, display name and
                        // picture from the notification before linking.
                        if (contact == null) {
                            contact = new UserProfile();
                            contact.setId(authUser.getId());
                            contact.setDisplayName(authUser.getDisplayName());
                            contact.setProfilePicture(authUser.getPicture());
                            mDatabaseAccessor.createOrUpdateContact(contact);
                        }
                        UserNemoCircle userCircle = new UserNemoCircle();
                        userCircle.setUser(contact);
                        userCircle.setCircle(circle);

                        for (CommunityRules rule : authUser
                                .getAuthorityRules()) {
                            if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                userCircle.setPrivacy(rule.getAuthValue());
                            }
                        }
                        mDatabaseAccessor
                                .createOrUpdateUserNemoCircle(userCircle);
                    }
                }
            }
        }
    }

    /**
     * After a successful privacy change, writes every privacy rule to the first circle whose nemo
     * matches the nemo id, for either a user or a nemo member. Only one circle is updated because
     * of the break. The message is forwarded to the activity proxy whatever the status.
     */
    private void handleOptCircleMemberAuth(Message message) {
        if (message.arg1 == 200) {
            NemoCircleOptRestData restData = (NemoCircleOptRestData) message.obj;
            if (restData != null) {
                if (restData.getMemberType().equalsIgnoreCase("user")) {
                    UserProfile contact = mDatabaseAccessor.getContactById(restData.getMemberId());
                    List<NemoCircle> circleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemoId());
                    for (NemoCircle circle : circleList) {
                        if (circle.getNemo().getId() == restData.getNemoId()) {
                            for (CommunityRules rule : restData.getRules()) {
                                if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                    mDatabaseAccessor.updateUserNemoCirclePrivacy(circle.getId(),
                                            contact.getId(),
                                            rule.getAuthValue());
                                }
                            }
                            break;
                        }
                    }
                } else if (restData.getMemberType().equalsIgnoreCase("nemo")) {
                    UserDevice device = mDatabaseAccessor.getDeviceById(restData.getMemberId());
                    List<NemoCircle> circleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemoId());
                    for (NemoCircle circle : circleList) {
                        if (circle.getNemo().getId() == restData.getNemoId()) {
                            for (CommunityRules rule : restData.getRules()) {
                                if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                    mDatabaseAccessor.updateDeviceNemoCirclePrivacy(
                                            circle.getId(),
                                            device.getId(),
                                            rule.getAuthValue());
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        sendMessage2Activity(message);
    }

    /**
     * Replaces the stored circle of one nemo with the server copy. Other circles of that device
     * are deleted, the circle's member data is cleared, and then manager, device, users and nemos
     * are linked again. Locally stored contacts and devices win over the server copies, which are
     * saved only when missing. Failures send nothing.
     */
    private void handleNemoCircleLoaded(Message message) {
        LogWriter.info("db", "handleNemoCircleLoaded enter");
        if (message.arg1 == 200) {
            NemoCircleRestData restData = (NemoCircleRestData) message.obj;
            List<NemoCircle> circleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemo()
                    .getId());
            for (NemoCircle circle : circleList) {
                if (circle.getId() != restData.getId()) {
                    mDatabaseAccessor.deleteNemoCircle(circle);
                }
            }
            NemoCircle circle = new NemoCircle();
            circle.setId(restData.getId());
            circle.setManager(restData.getManager());
            circle.setNemo(restData.getNemo());

            // false is passed here, while the YOU_EXIT_A_CIRCLE path passes true.
            mDatabaseAccessor.deleteNemoCircleData(circle.getId(), false);

            if (mDatabaseAccessor.getContactById(circle.getManager().getId()) == null) {
                UserProfile contact = circle.getManager();
                mDatabaseAccessor.createOrUpdateContact(contact);
            }
            UserDevice tempDevice = mDatabaseAccessor.getDeviceById(circle.getNemo().getId());
            if (tempDevice == null) {
                tempDevice = circle.getNemo();
            }
            // The device is always marked type 2 and seen, whether it was found locally or taken
            // from the response.
            tempDevice.setType(2);
            tempDevice.setSeenDevice(true);
            mDatabaseAccessor.createOrUpdateDevice(tempDevice);

            mDatabaseAccessor.createOrUpdateNemoCircle(circle);

            if (restData.getUsers() != null) {
                for (CommunityUser restCommunityUser : restData.getUsers()) {
                    UserProfile contact = mDatabaseAccessor.getContactById(restCommunityUser.getUser().getId());
                    if (contact == null) {
                        contact = restCommunityUser.getUser();
                        mDatabaseAccessor.createOrUpdateContact(contact);
                    }

                    UserNemoCircle userCircle = new UserNemoCircle();
                    userCircle.setUser(contact);
                    userCircle.setCircle(circle);

                    for (CommunityRules rule : restCommunityUser.getRules()) {
                        if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                            userCircle.setPrivacy(rule.getAuthValue());
                        }
                    }
                    mDatabaseAccessor.createOrUpdateUserNemoCircle(userCircle);
                }
            }

            if (restData.getNemos() != null) {
                for (CommunityNemo restDeviceCircle : restData.getNemos()) {
                    UserDevice tempDevice1 = mDatabaseAccessor
                            .getDeviceById(restDeviceCircle.getNemo()
                                    .getId());
                    if (tempDevice1 == null) {
                        tempDevice1 = restDeviceCircle.getNemo();
                        mDatabaseAccessor
                                .createOrUpdateDevice(tempDevice1);
                    }

                    DeviceNemoCircle deviceCircle = new DeviceNemoCircle();
                    deviceCircle.setDevice(tempDevice1);
                    deviceCircle.setCircle(circle);
                    deviceCircle.setAdminDisplayName(restDeviceCircle.getAdminDisplayName());
                    deviceCircle.setNemoNumber(restDeviceCircle.getNemoNumber());

                    for (CommunityRules rule : restDeviceCircle.getRules()) {
                        if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                            deviceCircle.setPrivacy(rule.getAuthValue());
                        }
                    }

                    mDatabaseAccessor
                            .createOrUpdateDeviceNemoCircle(deviceCircle);
                }
            }

            // Code 4120 goes out to the activity proxy here. The same code arriving at
            // handleMessage is routed to this method, so the two directions share one value.
            sendMessage(4120, null);
        }

        LogWriter.info("db", "handleNemoCircleLoaded exit");
    }

    /**
     * The name is stored locally only on success, and the 200 reply carries no payload.
     */
    private void handleUpdateDisplayName(Message message) {
        if (message.arg1 == 200) {
            String displayName = (String) message.obj;
            mDatabaseAccessor.updateCurrentUserDisplayName(displayName);
            sendMessage(4067, 200, null);
        } else {
            sendMessage(4067, message.arg1, message.obj);
        }
    }

    /**
     * obj must be the Long user id. On success local data is removed, then 4070 and 4103 are sent.
     */
    private void handleRemoveFriendResponse(Message message) {
        if (message.arg1 == 200) {
            long userId = (Long) message.obj;
            removeLocalFriend(userId);
            sendMessage(4070, 200, null);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4070, message.arg1, message.obj);
        }
    }

    /**
     * A stored contact replaces the queried profile, and its state 1 is reset to 0 before sending;
     * other stored states pass unchanged. An unknown user keeps the server profile with state set
     * to 0. Example: stored state 1 sends 0, stored state 2 sends 2.
     */
    private void handleQueryUserResponse(Message message) {
        if (message.arg1 == 200) {
            UserProfile qryProfile = (UserProfile) message.obj;
            UserProfile contact = mDatabaseAccessor.getContactById(qryProfile.getId());
            if (contact != null) {
                if (contact.getState() == 1) {
                    contact.setState(0);
                }
                qryProfile = contact;
            } else {
                qryProfile.setState(0);
            }
            sendMessage(4064, 200, qryProfile);
        } else {
            sendMessage(4064, message.arg1, message.obj);
        }
    }

    /**
     * A null list on success skips the save but still sends 4063 with status 200.
     */
    private void handleSyncContactResponse(Message message) {
        if (message.arg1 == 200) {
            ArrayList contacters = message.getData().getParcelableArrayList(
                    "business.response.list.data");
            if (contacters != null) {
                mDatabaseAccessor.saveContactList(contacters);
            }
            sendMessage(4063, message.arg1, null);
        } else {
            sendMessage(4063, message.arg1, message.obj);
        }
        // Flag 1 is set whatever the status.
        dataRecorder.setLoaded(1);
    }

    private void handleTmpKey(Message message) {
        sendMessage2Activity(message);
    }

    /**
     * On success the URL is stored first. The 4068 reply is sent from the loader's onLoaded
     * callback, so it goes out only after the image loader reports the picture loaded. Failures
     * reply at once with status and payload.
     */
    public void handleUploadProfilePicture(Message message) {
        if (message.arg1 == 200) {
            final String pictureUrl = (String) message.obj;
            mDatabaseAccessor.updateCurrentUserProfilePicture(pictureUrl);
            imageLoader.loadImage(pictureUrl, new SimpleImageLoaderCallback<View>() {
                @Override
                public void onLoaded(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoaded(imageUri, view, loadedImage);
                    sendMessage(4068, 200,
                            pictureUrl);
                }
            });

        } else {
            sendMessage(4068, message.arg1, message.obj);
        }
    }

    // {"subtype":"ACK", "floor": 123}
    private void replyACK() {
        // The floor is read from the database after onRealNotification stored the new timestamp.
        // It is sent to the push module under "common.def.unique.key" with code 4008; %d takes the
        // long directly, so a floor of 1500 yields "floor": 1500.
        String format = "{\"subtype\":\"ACK\", \"floor\": %d}";
        String ack = String.format(format, mDatabaseAccessor.getLastNotificationTimestamp());
        Message message = Message.obtain();
        message.what = 4008;
        message.getData().putString("common.def.unique.key", ack);
        sendMessage2Push(message);
    }

    /**
     * Code 4000 carries the push address taken from Uris.
     */
    private void startPush() {
        LogWriter.info("startPush");
        Message message = Message.obtain();
        message.what = 4000;
        message.obj = Uris.getPush();
        sendMessage2Push(message);
    }

    /**
     * Clears the provision's URI and display name and the Uris key and user id (-1 means none),
     * marks the user logged out in the database, sends code 4002 to push and code 4086 to the
     * activity proxy. The provision itself is not resent here.
     */
    public void logout() {
        mProvision.setUri(null);
        mProvision.setDisplayName(null);
        Uris.setSecureKey(null);
        Uris.setUserid(-1l);
        Uris.setServerAddress(Uris.getServerAddress());
        mDatabaseAccessor.saveUserLogout();

        Message message = Message.obtain();
        message.what = 4002;
        sendMessage2Push(message);

        sendMessage(4086, null);
    }

    /**
     * Runs the forum logout request through HttpUtils.execute; success with code 200 and failures
     * are only logged.
     */
    private void logoutBBS() {
        URI uri = Uris.getForumLogoutUrl();
        HttpUtils.execute(new HttpRequest(uri), new HttpUtils.Callback() {

            @Override
            public void onException(Exception e) {
                LogWriter.error("logout http error.", e.getMessage());
            }

            @Override
            public void onDone(HttpResponse httpResponse) {
                if (httpResponse.getCode() == 200) {
                    LogWriter.info("bbs logout success!");
                }
            }
        });
    }

    public void updateUserKickedOutPrompt(String prompt) {
        mDatabaseAccessor.updateUserKickedOutPrompt(prompt);
    }

    /**
     * The list goes out as the payload of code 4004; every caller in this class passes null.
     */
    private void sendNotificationsMessage(List<Notification> notifications) {
        LogWriter.debug("BusinessModuleProcessor, sendNotificationsMessage: " + notifications);
        Message message = Message.obtain();
        message.obj = notifications;
        message.what = 4004;
        sendMessage2Activity(message);
    }

    //新通知栏消息处理
    private void sendNotificationBarMessage(List<ToNotificationBar> toNotificationBars) {
        LogWriter.debug("BusinessModuleProcessor, sendNotificationBarMessage: " + toNotificationBars);
        Message message = Message.obtain();
        message.obj = toNotificationBars;
        message.what = 4007;
        sendMessage2Activity(message);
    }

    /**
     * Wraps a single entry in a one-item list so both overloads send one code 4007 message.
     */
    private void sendNotificationBarMessage(ToNotificationBar toNotificationBar) {
        List<ToNotificationBar> toNotificationBars = new ArrayList<ToNotificationBar>();
        toNotificationBars.add(toNotificationBar);
        sendNotificationBarMessage(toNotificationBars);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Following code is for Call module

    private Provision mProvision;

    /**
     * On success the config is saved and 4106 goes out with both arg1 and arg2 set to 200.
     * Failures carry only status and payload.
     */
    private void handleUpdateUserDeviceConfig(Message message) {
        if (message.arg1 == 200) {
            Config config = (Config) message.obj;
            mDatabaseAccessor.createOrUpdateUserDeviceConfig(config);
            sendMessage(4106, 200,
                    message.arg1, message.obj);
        } else {
            sendMessage(4106, message.arg1, message.obj);
        }
    }

    /**
     * The fixed id 1 makes every save overwrite the same stored server config. The STUN server and
     * Uris follow it, the provision is resent to the call module, and a bare 4087 goes to the
     * activity proxy. Failures are dropped without a reply.
     */
    private void handleSrvConfResponse(Message message) {
        if (message.arg1 == 200) {
            ServerConfigResponse srvConfigResp = (ServerConfigResponse) message.obj;
            srvConfigResp.setId(1L);
            mDatabaseAccessor.saveServerConfigResp(srvConfigResp);
            mProvision.setStunServer(srvConfigResp.getStunserver());
            Uris.setServerConfig(srvConfigResp);
            sendProvision();
            sendMessage2Activity(Message.obtain(null, 4087));
        }
    }

    /**
     * On success the response is stored as row 1 with the current server address, the activity
     * proxy gets 4080 with it, init reruns to bring up the session, the app status is reported and
     * lastLoginTime is recorded. Errors from reporting are swallowed so they cannot stop the login
     * path.
     */
    private void handleLoginResponse(Message message) {
        LogWriter.info("handleLoginResponse");
        if (message.arg1 == 200) {
            LoginResponse loginResponse = (LoginResponse) message.obj;
            loginResponse.setId(1L);
            loginResponse.setServerUrl(Uris.getServerAddress());
            mDatabaseAccessor.saveLoginResponse(loginResponse);
            sendMessage(4080, message.arg1, loginResponse);
            init();
            try {
                if (mDatabaseAccessor.getLoginDevice() != null && mDatabaseAccessor.getLoginUser() != null)
                    eventReportManager.reportAppStatus("active_from_new_account", mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId());
            } catch (Exception e) {
            }
            lastLoginTime = System.currentTimeMillis();
        } else {
            sendMessage(4080, message.arg1, message.obj);
        }
    }

    /**
     * Copies the values of the getters below into the provision field by field and returns true if
     * any differed, so case 6001 resends the provision only on a real change. Example: if the
     * provision already holds every getter value, the result is false and nothing is sent; a call
     * rate other than 512 is overwritten and the result is true.
     */
    private boolean readProvFromPref() {
        boolean provChanged = false;
        boolean isEnableDba = this.getEnableDba();
        if (isEnableDba != mProvision.isEnableDba()) {
            mProvision.setEnableDba(isEnableDba);
            provChanged = true;
        }

        int callRate = this.getCallRate();
        if (callRate != mProvision.getCallRate()) {
            mProvision.setCallRate(callRate);
            provChanged = true;
        }

        boolean enableIce = this.getEnableIce();
        if (enableIce != mProvision.isEnableIce()) {
            mProvision.setEnableIce(enableIce);
            provChanged = true;
        }

        String newStunSvr = this.getIceStunServer();
        // getStunServer must be non-null here, since equals is called on it.
        if (!mProvision.getStunServer().equals(newStunSvr)) {
            mProvision.setStunServer(newStunSvr);
            provChanged = true;
        }

        int iceRto = this.getIceRto();
        if (mProvision.getIceRto() != iceRto) {
            mProvision.setIceRto(iceRto);
            provChanged = true;
        }

        int iceRc = this.getIceRc();
        if (mProvision.getIceRc() != iceRc) {
            mProvision.setIceRc(iceRc);
            provChanged = true;
        }

        int iceRm = this.getIceRm();
        if (mProvision.getIceRm() != iceRm) {
            mProvision.setIceRm(iceRm);
            provChanged = true;
        }

        return provChanged;
    }

    /**
     * Each of these getters returns a constant, so readProvFromPref always converges to the same
     * values.
     */
    private boolean getEnableIce() {
        return true;
    }

    private String getIceStunServer() {
        return "";
    }

    private int getIceRto() {
        return 500;
    }

    private int getIceRc() {
        return 5;
    }

    private int getIceRm() {
        return 16;
    }

    private boolean getEnableDba() {
        return true;
    }

    private int getCallRate() {
        return 512;
    }

    /**
     * Save-net mode caps both directions at 512000; otherwise both are 10240000, twenty times
     * higher. Only the provision object changes; callers send it afterwards.
     */
    private void setSaveNetMode2Provision(boolean isSaveNetModeOpen) {
        if (isSaveNetModeOpen) {
            mProvision.setKEY_DBA_UP_LINK_LIMIT(512000L);
            mProvision.setKEY_DBA_DOWN_LINK_LIMIT(512000L);
        } else {
            mProvision.setKEY_DBA_UP_LINK_LIMIT(10240000L);
            mProvision.setKEY_DBA_DOWN_LINK_LIMIT(10240000L);
        }
    }

    /**
     * True only when the active network exists and is of type TYPE_MOBILE; a null context or no
     * active network gives false.
     */
    private boolean isMobileNetType() {
        boolean isMobile = false;
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobile = true;
            }
        }

        return isMobile;
    }

    /**
     * The whole provision is serialised when this is called, so the call module receives a
     * snapshot that includes every earlier setter call.
     */
    private void sendProvision() {
        Message message = Message.obtain();
        message.what = 4020;
        message.obj = JsonEncoder.toJson(mProvision);
        sendMessage2Call(message);
    }

    // For Call module end
    // ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void configUri(LoginResponse loginResponse) {
        // The security key is always copied. The user id changes only when a profile is present,
        // so a login without a profile keeps the previous id in Uris.
        Uris.setSecureKey(loginResponse.getSecurityKey());
        if (loginResponse.getUserProfile() != null) {
            Uris.setUserid(loginResponse.getUserProfile().getId());
        }
    }

    public boolean moveLoginInfo() {
        return false;
    }

    /**
     * Stores an externally obtained login as row 1 and runs init. Unlike handleLoginResponse, no
     * 4080 reply, report or lastLoginTime update happens.
     */
    public void initLoginResponse(LoginResponse loginResponse) {
        LogWriter.info("initLoginResponse");
        loginResponse.setId(1L);
        mDatabaseAccessor.saveLoginResponse(loginResponse);
        init();
    }

    /**
     * Only swaps the argument order before delegating to the String-first overload.
     */
    private void sendPushNotificationToken(Long deviceId, String token) {
        LogWriter.info("token send = ", token);
        this.sendPushNotificationToken(token, deviceId);
    }

    /**
     * Reads identifier, nemo ids and privacy rules from the Bundle and forwards them to the REST
     * accessor.
     */
    public void inviteFriend(Message message) {
        String identifier = message.getData().getString("identifier");
        long[] nemos = message.getData().getLongArray("nemos");
        NemoPrivacy updatePrivacyParams = (NemoPrivacy) message.getData().getParcelable("rules");

        mRestApiAccessor.inviteFriend(identifier, nemos, updatePrivacyParams);
    }

    public void agreeInviteFriend(Message message) {
        long userId = message.getData().getLong("userId");
        mRestApiAccessor.agreeInviteReq(Long.toString(userId));
    }

    public void addNemoCircleMember(Message message) {
        long nemoId = message.getData().getLong("nemoId");
        long memberId = message.getData().getLong("memberId");
        // The member type is read from the Bundle key "api/types".
        String memberType = message.getData().getString("api/types");
        Parcelable[] parcelables = (Parcelable[]) message.getData().getParcelableArray("rules");
        // The cast succeeds only if the array object was created as a CommunityRules[], since a
        // Java array cast checks the runtime array type.
        CommunityRules[] rules = (CommunityRules[]) parcelables;
        mRestApiAccessor.addNemoCircleMember(nemoId, memberId, memberType, rules);
    }

    public void updateNemoCircle(Message message) {
        // The Bundle key "nemoId" carries the circle id here.
        long circleId = message.getData().getLong("nemoId");
        String nemoCircleData = message.getData().getString("nemoCircleData");
        mRestApiAccessor.updateNemoCircle(circleId, nemoCircleData);
    }

    public void deleteNemoCircleMember(Message message) {
        long nemoId = message.getData().getLong("nemoId");
        long memberId = message.getData().getLong("memberId");
        String memberType = message.getData().getString("api/types");
        mRestApiAccessor.deleteNemoCircleMember(nemoId, memberId, memberType);
    }

    public void addFriend(Message message) {
        long fid = message.getData().getLong("friendUserId");
        String question = message.getData().getString("message");
        long[] participants = message.getData().getLongArray("nemoIds");
        NemoPrivacy updatePrivacyParams = (NemoPrivacy) message.getData().getParcelable("rules");
        mRestApiAccessor.addFriend(fid, question, participants, updatePrivacyParams);

    }

    public void agreeFriendReq(Message message) {
        // The Bundle key "friendUserId" is read as a string and passed as the answer, together
        // with the nemo ids.
        String answer = message.getData().getString("friendUserId");
        long[] participants = message.getData().getLongArray("nemoIds");
        mRestApiAccessor.agreeFriendReq(answer, participants);
    }

    private void sendPushNotificationToken(String token, Long deviceId) {
        mRestApiAccessor.sendPushNotificationToken(token, deviceId);
    }

    public void updateNotifsToHasRead() {
        // Marks every notification read, then sends code 4004 with no list.
        mDatabaseAccessor.updateNotifsToHasRead();
        sendNotificationsMessage(null);
    }

    public void sendActivationCode(Message message) {
        String mobileNo = message.getData().getString("phoneNumber");
        String mobileSn = message.getData().getString("deviceSn");
        String countryCode = message.getData().getString("channel");

        mRestApiAccessor.sendActivationCode(mobileNo, mobileSn, countryCode);
    }

    /**
     * On success the avatar URL and nemo id come from the Bundle, are stored, and go back in a
     * fresh Bundle under 4076 with arg1 200.
     */
    public void handleUploadNemoAvatar(Message message) {
        if (message.arg1 == 200) {
            final String avatarUrl = message.getData().getString("avatar");
            final long nemoId = message.getData().getLong("nemoId");
            mDatabaseAccessor.updateNemoAvatar(nemoId, avatarUrl);
            Message messageTo = Message.obtain();
            messageTo.what = 4076;
            messageTo.arg1 = 200;
            messageTo.getData().putLong("nemoId", nemoId);
            messageTo.getData().putString("avatar", avatarUrl);
            sendMessage2Activity(messageTo);
        } else {
            sendMessage(4076, message.arg1, message.obj);
        }
    }

    /**
     * Own devices always report true. Otherwise it returns the logged-in user's privacy from the
     * first circle of that device that holds a non-null value for the user. No circle, no
     * membership or no value gives false. A stored login with a profile is needed for the user id
     * comparison.
     */
    public boolean getPrivacyInDevice(long deviceId) {
        boolean isMyDevice = getDbAccessor().isMyDevice(deviceId);
        if (isMyDevice) {
            return true;
        } else {
            LoginResponse loginResponse = mDatabaseAccessor.getLoginResponse();
            List<NemoCircle> list = mDatabaseAccessor.queryNemoCircleByDeviceId(deviceId);
            if (list != null) {
                for (NemoCircle nemoCircle : list) {
                    if (nemoCircle.getNemo().getId() == deviceId) {
                        for (UserNemoCircle userNemoCircle : nemoCircle.getUsers()) {
                            if (userNemoCircle.getUser() != null && userNemoCircle.getUser().getId() == loginResponse.getUserProfile().getId()) {
                                if (userNemoCircle.getPrivacy() != null) {
                                    return userNemoCircle.getPrivacy();
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

    }

    public void checkVerificationCode(Message message) {
        String phoneNo = message.getData().getString("phone");
        String checkCode = message.getData().getString("code");
        mRestApiAccessor.checkVerificationCode(phoneNo, checkCode);
    }

    public void changePassword(Message message) {
        // The identity comes from the stored login response, so a login must be stored before this
        // runs.
        String identity = mDatabaseAccessor.getLoginResponse().getIndentity();
        String oldPwd = message.getData().getString("oldPwd");
        String newPwd = message.getData().getString("newPwd");
        mRestApiAccessor.changePassword(oldPwd, newPwd, identity);
    }

    //AVC CODE REST PWD
    public void sendAVCodeRestPWD(Message message) {
        String mobileNo = message.getData().getString("phoneNumber");
        String mobileSn = message.getData().getString("deviceSn");
        String countryCode = message.getData().getString("channel");

        mRestApiAccessor.sendActivationCodeForResetPwd(mobileNo, mobileSn, countryCode);
    }

    public void changePasswordReset(Message message) {
        String mobileNo = message.getData().getString("account");
        String verification = message.getData().getString("verificationCode");
        String password = message.getData().getString("newPassword");
        mRestApiAccessor.changePasswordReset(mobileNo, verification, password);
    }

    /**
     * obj must be the Long file id. On success the file is deleted locally and 4059 echoes the id.
     */
    public void handleDeleteHomelessVodFileResponse(Message message) {
        if (message.arg1 == 200) {
            long fileId = (Long) message.obj;
            mDatabaseAccessor.deleteVodFileByFileId(fileId);
            sendMessage(4059, message.arg1, fileId);
        } else {
            sendMessage(4059, message.arg1, message.obj);
        }
    }

    /**
     * obj is a list whose first element is the favorite id and whose second is the file id.
     * Success deletes the vod by favorite id, clears the file's favorite mark and sends 4045 with
     * the favorite id.
     */
    public void handleDeleteRecordFileResponse(Message message) {
        if (message.arg1 == 200) {
            ArrayList<Long> myList = (ArrayList<Long>) message.obj;
            long favoriteId = myList.get(0);
            long fileId = myList.get(1);

            mDatabaseAccessor.deleteVodFile(favoriteId);
            mDatabaseAccessor.removeAutoRecordEventFavoritieStatus(fileId);
            sendMessage(4045, message.arg1, favoriteId);
        } else {
            sendMessage(4045, message.arg1, message.obj);
        }
    }

    /**
     * Only successful responses are relayed under 4222; failures send nothing.
     */
    public void handleGetAdvertUrl(Message message) {
        if (message.arg1 == 200) {
            sendMessage(4222, message.arg1, message.obj);
        }
    }

    /**
     * Success stores the URL from the Bundle against the favorite and file ids and forwards a copy
     * of the whole message, Bundle included. Failure relays status and payload under 4050.
     */
    private void handleGenVodPublicUrl(Message message) {
        if (message.arg1 == 200) {
            String publicUrl = message.getData().getString("publicUrl");
            long vodFileId = message.getData().getLong("vodFileId");
            long favoriteId = message.getData().getLong("favoriteId");
            mDatabaseAccessor.updateVodPublicUrl(favoriteId, vodFileId, publicUrl);
            sendMessage2Activity(Message.obtain(message));
        } else {
            sendMessage(4050, message.arg1, message.obj);
        }
    }

    /**
     * Same as generating, except the stored public URL is set to null; failure replies under 4051.
     */
    private void handleRemoveVodPublicUrl(Message message) {
        if (message.arg1 == 200) {
            long vodFileId = message.getData().getLong("vodFileId");
            long favoriteId = message.getData().getLong("favoriteId");
            mDatabaseAccessor.updateVodPublicUrl(favoriteId, vodFileId, null);
            sendMessage2Activity(Message.obtain(message));
        } else {
            sendMessage(4051, message.arg1, message.obj);
        }
    }

    /**
     * Local favorite data is updated only when a display name is present. The reply puts the file
     * id narrowed to int in arg2, so ids above 2147483647 wrap, while the list payload keeps the
     * full favorite and file ids.
     */
    private void handleSetFavorityResponse(Message message) {
        long favoriteId = message.getData().getLong("favoriteId");
        long fileId = message.getData().getLong("fileId");
        String displayName = message.getData().getString("displayName");
        boolean openToCircle = message.getData().getBoolean("openToCircle");
        if (displayName != null) {
            mDatabaseAccessor.updateKeyNemoEvent(fileId, displayName, openToCircle);
            mDatabaseAccessor.updateEventFavorities(favoriteId, fileId, true);
        }
        List<Long> ids = new ArrayList<Long>();
        ids.add(favoriteId);
        ids.add(fileId);
        sendMessage(4044, message.arg1, (int) fileId, ids);
    }

    /**
     * The favorite is looked up by the favorite id from the content. When it exists, the vod row
     * is deleted, the key event with the same file id loses its favorite mark, and code 4056
     * carries the removed local file. An unknown favorite is only logged.
     */
    private void handleRemoveFavoriteVod(String content) {
        VodFile vodFile = JsonEncoder.fromJson(content, VodFile.class);
        VodFile tmpFile = mDatabaseAccessor.getVodFileByFavoriteId(vodFile.getFavoriteId());
        if (tmpFile == null) {
            LogWriter.error("Can not find the favorite vod in local db,vod:" + vodFile);
        } else {
            // remove vod file from db
            mDatabaseAccessor.deleteVodFile(tmpFile.getFavoriteId());

            //remove vod file from metadata
            KeyNemoEvent keyNemoEvent = mDatabaseAccessor.getKeyNemoEvent(vodFile.getFileId());
            if (keyNemoEvent != null) {
                keyNemoEvent.setFavority(false);
                mDatabaseAccessor.updateKeyNemoEvent(keyNemoEvent);
            }
            sendMessage(4056, tmpFile);
        }
    }

    private void handleUpdateFavoName(Message message) {
        if (message.arg1 == 200) {
            long fileId = message.getData().getLong("fileId");
            String displayName = message.getData().getString("displayName");
            mDatabaseAccessor.updateVodDisplayName(fileId, displayName);
            sendMessage2Activity(Message.obtain(message));
        } else {
            sendMessage(4053, message.arg1, message.obj);
        }
    }

    private void onAudioDisabled(Message message) {
        sendMessage2Activity(message);
    }

    private void saveEnableNewFc(boolean enable) {
        debuggingPreferences.setEnableNewFc(enable);
    }

    /**
     * On success the message is forwarded and the sharing URL event is reported with the login
     * ids, so a login is needed. Failure replies under 4611.
     */
    private void handleCmrShareUrl(Message message) {
        if (message.arg1 == 200) {
            String cmrId = message.getData().getString("cmrId");
            sendMessage2Activity(message);
            eventReportManager.reportCmrShare(cmrId,
                    "got_sharing_url",
                    mDatabaseAccessor.getLoginDevice().getId(),
                    mDatabaseAccessor.getLoginUser().getId());
        } else {
            sendMessage(4611, message.arg1, message.obj);
        }
    }

    /**
     * Forwards a copy to the call module; reportEvent also uses this for its local fake result.
     */
    private void handleCDRResult(Message message) {
        mContainer.forwardMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.CALL_MODULE,
                Message.obtain(message));
    }

    public DatabaseAccessor getDbAccessor() {
        return mDatabaseAccessor;
    }

    /**
     * Skipped for the "debug" version name and for a null payload; otherwise the payload's
     * toString is reported.
     */
    private void eventReport(Message message) {
        if(!"debug".equals(mVersionName)) {
            if(message.obj != null) {
                mRestApiAccessor.reportEvent(message.obj.toString());
            }
        }
    }

    /**
     * Parse or storage errors are printed, and then no 4522 is sent.
     */
    private void handleAddCmr(String content) {
        try {
            CloudMeetingRoom cmr = JsonEncoder.fromJson(content, CloudMeetingRoom.class);
            mDatabaseAccessor.createOrUpdateCmr(cmr);

            sendMessage(4522, 200, cmr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only rooms already stored, so an update for an unknown room sends nothing.
     */
    private void handleUpdateCmr(String content) {
        try {
            CloudMeetingRoom cmr = JsonEncoder.fromJson(content, CloudMeetingRoom.class);

            if (mDatabaseAccessor.existCmr(cmr.getId())) {
                mDatabaseAccessor.createOrUpdateCmr(cmr);

                sendMessage(4521, 200, cmr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the server list into stored rooms. With none stored, all are added. Otherwise
     * matching rooms are refreshed and missing ones deleted. Rooms only on the server are
     * added as well. An empty list deletes all.
     */
    private void handleSyncCmrListResponse(Message message) {
        // Failures send nothing; every successful response ends with 4520 and no payload.
        if (message.arg1 == 200) {
            List<CloudMeetingRoom> rooms = message.getData().getParcelableArrayList("business.response.list.data");
            if (!rooms.isEmpty()) {
                List<CloudMeetingRoom> cmrs = mDatabaseAccessor.getCmrs();
                if (cmrs.isEmpty()) {
                    for (CloudMeetingRoom room : rooms) {
                        mDatabaseAccessor.createOrUpdateCmr(room);
                    }
                } else {
                    // delete the local rooms that are no longer listed
                    for (CloudMeetingRoom cmr : cmrs) {
                        boolean found = false;
                        for (CloudMeetingRoom room : rooms) {
                            if (cmr.getId().equals(room.getId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            mDatabaseAccessor.deleteCmr(cmr.getId());
                        }
                    }
                    // store every listed room, including those not stored yet
                    for (CloudMeetingRoom room : rooms) {
                        mDatabaseAccessor.createOrUpdateCmr(room);
                    }
                }
            } else {
                mDatabaseAccessor.deleteCmr();
            }
            sendMessage(4520, 200, null);
        }
    }

    /**
     * The permission is stored only when a device config exists for that nemo, and then 4610
     * carries nemoId and the flag in a Bundle. Parse errors are printed and send nothing.
     */
    private void handleUpdateObserverPermission(String content) {
        try {
            UpdateObserverPermission observerPermission = JsonEncoder.fromJson(content, UpdateObserverPermission.class);
            if(mDatabaseAccessor.getDeviceConfig(observerPermission.getNemoId())!=null){
                mDatabaseAccessor.updateObserverPermission(observerPermission.getNemoId(),observerPermission.isHasObserverPermission());
                Bundle bundle = new Bundle();
                bundle.putLong("nemoId", observerPermission.getNemoId());
                bundle.putBoolean("hasObserverPermission", observerPermission.isHasObserverPermission());
                sendMessage(4610, 200, 0, null, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success stores the storage space; no reply is sent either way.
     */
    private void handleSyncVodStorageSpaceResponse(Message message) {
        if(message.arg1 == 200){
            VodStorageSpace vodStorageSpace = (VodStorageSpace) message.obj;
            mDatabaseAccessor.saveVodStorageSpaceResponse(vodStorageSpace);
        }
    }

    /**
     * obj must be the Long file id. The local key event is removed only on success, but 4052 is
     * sent whatever the status.
     */
    private void handleRemoveMetadataResp(Message message) {
        if (message.arg1 == 200) {
            long fileId = (Long) message.obj;
            handleRemoveKeyEvent(fileId);
        }
        sendMessage(4052, message.arg1, message.obj);
    }

    /**
     * The event's device is added to the pending set before the row is deleted, since it is read
     * from that stored row. A pending recording refresh is then cancelled and a key-event flush is
     * posted 500 ms later.
     */
    private void handleRemoveKeyEvent(long fileId) {

        // remove key event from local db
        KeyNemoEvent keyNemoEvent = mDatabaseAccessor.getKeyNemoEvent(fileId);
        cachedKeyEvent.add(keyNemoEvent.getDevice());
        mDatabaseAccessor.removeKeyNemoEvent(fileId);

        delayRealNotifHandler.removeCallbacks(delayRecordingFile);
        delayRealNotifHandler.postDelayed(delayKeyEven, 500);
    }

    /**
     * The favorite flag is computed before saving. The device joins the pending set even if saving
     * fails, but only type 1 events schedule the 1000 ms flush.
     */
    private void handleKeyEvent(long userId, String content) {
        KeyNemoEvent event = JsonEncoder.fromJson(content, KeyNemoEvent.class);
        event.setFavority(isKeyEventFavorite(userId, event));
        try {
            cachedKeyEvent.add(event.getDevice());
            mDatabaseAccessor.saveTopKeyEvent(event);
        } catch (Exception e) {
            LogWriter.error("sql error", e);
        }

        if (event.getType() == 1) {

            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
        }
    }

    /**
     * True only when the logged-in user wrote the event and its type is 0 or 2. Example: author 5,
     * user 5, type 2 gives true; type 1 or author 6 gives false.
     */
    private boolean isKeyEventFavorite(long userId, KeyNemoEvent event) {
        return (userId == event.getAuthor()
                && (event.getType() == 0
                || event.getType() == 2));
    }

    public List<Notification> getAllNotifications() {
        return mDatabaseAccessor.getAllNotifications();
    }

    public List<Notification> getNewNotifications() {
        // Status 0 means unread, as in the 0x40 follow-up of onRealNotification.
        return getNotificationsByStatus(0);
    }

    public List<Notification> getNotificationsByStatus(int status) {
        return mDatabaseAccessor.getNotificationByReadStatus(status);
    }

    /**
     * Deletes every stored notification. Code 4004 is sent only when there was something to
     * delete.
     */
    public void clearNotifications() {
        List<Notification> notifications = mDatabaseAccessor.getAllNotifications();
        if (notifications != null && notifications.size() > 0) {
            mDatabaseAccessor.deleteNotifications(notifications);
            sendNotificationsMessage(null);
        }
    }

    /**
     * setKeyNemoEventPlayed returns the updated event, whose device joins the pending set, and a
     * flush follows in 500 ms. Errors are logged and no flush is scheduled.
     */
    public void markEventPlayed(long fileId) {
        try {
            KeyNemoEvent event = mDatabaseAccessor.setKeyNemoEventPlayed(fileId);
            cachedKeyEvent.add(event.getDevice());

            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven, 500);
        } catch (Exception e) {
            LogWriter.error("sql error", e);
        }
    }

    /**
     * The feedback text is passed to startZipLast2Logs along with true, the same flag value isWifi
     * yields.
     */
    private void sendFeedback(String feedbackTxt) {
        UploadLogUtil logUtil = new UploadLogUtil(null, null,
                Uris.getDebugLogUpload().toString(),
                UploadLogUtil.UploadType.UploadTypeLog);
        logUtil.startZipLast2Logs(feedbackTxt, true);
    }

    /**
     * Checks for crash files and uploads them with the logs under
     * "Android_crash_<version>_crashed". Crash files are deleted only when the result string is
     * non-null and non-empty.
     */
    public void checkCrashLog() {
        UploadLogUtil logUtil = new UploadLogUtil(null, new UploadLogUtil.UploadResultCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.isEmpty()) { //上传日志成功
                    UploadLogUtil.deleteCrashFiles();//删除Crash文件
                }
            }
        }, Uris.getDebugLogUpload().toString(), UploadLogUtil.UploadType.UploadTypeCrashWithLog);
        logUtil.checkCrashAndUploadLogs("Android_crash_" + mVersionName + "_crashed");
    }

    /**
     * Resets the loaded flags first, so checkDataLoaded reports false until the new replies
     * arrive. The user config and device list syncs are then requested; the device list reply fans
     * out into per-device syncs.
     */
    private void syncUserRelatedData() {
        LogWriter.info("start sync userRelatedData");

        dataRecorder.reset();

        mRestApiAccessor.syncUserConfig();
        mRestApiAccessor.syncDevicesList();
    }

    public boolean checkDataLoaded(int loaded) {
        // Flags are 1 for contacts, 2 for the device list and 3 for the recording list.
        return dataRecorder.getLoaded(loaded);
    }

    /**
     * Every Messager overload ends here or in the Bundle variant below, and all of them go to the
     * activity proxy module.
     */
    @Override
    public void sendMessage(int msgType, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = msgType;
        message.obj = obj;
        message.arg1 = arg1;
        message.arg2 = arg2;
        sendMessage2Activity(message);
    }

    public void sendMessage(int msgType, int arg1, int arg2, Object obj, Bundle data) {
        Message message = Message.obtain();
        message.what = msgType;
        message.obj = obj;
        message.arg1 = arg1;
        message.arg2 = arg2;
        // A null Bundle leaves the message's own empty data in place.
        if (data != null) {
            message.setData(data);
        }
        sendMessage2Activity(message);
    }

    @Override
    public void sendMessage(int msgType, int arg1, Object obj) {
        // arg2 is filled with 0.
        this.sendMessage(msgType, arg1, 0, obj);
    }

    @Override
    public void sendMessage(int msgType, Object obj) {
        // arg1 and arg2 are both filled with 0.
        this.sendMessage(msgType, 0, 0, obj);
    }

    private void sendMessage2Activity(Message message) {
        mContainer.forwardMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    private void sendMessage2Call(Message message) {
        mContainer.forwardMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.CALL_MODULE, message);
    }

    private void sendMessage2Push(Message message) {
        mContainer.forwardMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.PUSH_MODULE, message);
    }

    /**
     * Scans the key-value list for enableAutoRecord and nemoType, where a later entry overrides an
     * earlier one. Only non-empty values are applied, and only when a device config is stored. The
     * updated config is saved and sent under 4116. If neither key is present, nothing happens.
     */
    private void handleChangeNemoConfig(NotificationContent content) {
        List<ChangeNemoConfigData.KVConfig> configs = content.getConfig();
        String autorecord = "";
        String type = "";
        for (ChangeNemoConfigData.KVConfig config : configs) {
            autorecord = config.getName().equals("enableAutoRecord") ? config.getValue() : autorecord;
            type = config.getName().equals("nemoType") ? config.getValue() : type;
        }
        if (!TextUtils.isEmpty(autorecord) || !TextUtils.isEmpty(type)) {
            Config dbConfig = mDatabaseAccessor.getDeviceConfig(content.getNemoId());
            if (dbConfig != null) {
                if (!TextUtils.isEmpty(autorecord)) {
                    dbConfig.setEnableAutoRecord(autorecord);
                }
                if (!TextUtils.isEmpty(type)) {
                    dbConfig.setNemoType(type);
                }
                mDatabaseAccessor.createOrUpdateUserDeviceConfig(dbConfig);
                Message message = Message.obtain();
                message.obj = dbConfig;
                message.what = 4116;
                sendMessage2Activity(message);
            }
        }
    }

    public String getVodUri(long fileId, String resolution) {

        // The URI comes from Uris for the given resolution and file id, and the result of
        // HttpUtils.fetch is returned as its string.
        URI uri = Uris.getVodUri(resolution, fileId);

        return HttpUtils.fetch(uri, null).toString();
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package;
     * getRunningTasks must return at least one task.
     */
    private boolean checkrunning() {
        String packageName = mContext.getPackageName();
        ActivityManager activityManager = (ActivityManager) (mContext
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String currentPackName = runningTaskInfos.get(0).topActivity.getPackageName();
        return currentPackName.equals(packageName);
    }

    /**
     * Runs only in debug builds. Upload type 1 sends a dump; any other value sends logs, and the
     * comments from the Bundle go along.
     */
    private void onUploadFile(Message message) {
        if (BuildConfig.DEBUG) {
            int uploadFileType = message.getData().getInt("uploadFileType");
            UploadLogUtil.UploadType uploadType = UploadLogUtil.UploadType.UploadTypeLog;
            if (uploadFileType == 1) {
                uploadType = UploadLogUtil.UploadType.UploadTypeDump;
            }
            String comments = message.getData().getString("uploadComments");
            UploadLogUtil logUtil = new UploadLogUtil(null, null,
                    Uris.getDebugLogUpload().toString(),
                    uploadType);
            logUtil.startZipUploadLogs(comments);
        }
    }

    /**
     * Unknown devices are ignored. A known device gets the new presence, is saved, and is sent
     * under 4104.
     */
    private void processDevicePresence(String content, long timestamp) {
        NotificationContent notificationContent = JsonEncoder.fromJson(content, NotificationContent.class);
        UserDevice device = mDatabaseAccessor.getDeviceById(notificationContent.getDeviceId());
        if (device != null) {
            device.setPresence(notificationContent.getPresence());
            mDatabaseAccessor.createOrUpdateDevice(device);
            sendMessage(4104, device);
        }
    }

    public void SyncUserConfig(){
        mRestApiAccessor.syncUserConfig();
    }

    public void SyncUserSotrage(){
        mRestApiAccessor.syncVodStorageSpace();
    }

    /**
     * Each key event keeps its local played flag when already stored and is marked favorite when
     * its favorite id is above 0. All of them are saved in one call and 4041 is sent. Failures and
     * empty lists send nothing.
     */
    private void handleSyncNemoKeyEventsResponse(Message message){
        if (message.arg1 == 200) {
            ArrayList<String> kneJsons = message.getData().getStringArrayList("business.response.list.data");
            if (kneJsons != null && kneJsons.size() > 0) {
                List<KeyNemoEvent> knes = new ArrayList<KeyNemoEvent>();
                for (String kneJson : kneJsons) {
                    KeyNemoEvent kne = JsonEncoder.fromJson(kneJson, KeyNemoEvent.class);
                    KeyNemoEvent tempEvent = mDatabaseAccessor.queryKeyEventById(kne.getFileId());
                    if (tempEvent != null) {
                        kne.setPlayed(tempEvent.isPlayed());
                    }
                    kne.setFavority(kne.getFavoriteId() > 0);
                    knes.add(kne);
                }
                mDatabaseAccessor.updatedAllKeyEvents(knes);
                sendMessage(4041, message.arg1, null);
            }

        }
    }

    /**
     * Every file is marked read before saving, and 4049 is sent only when the list is non-empty.
     * Failures reply with status and payload. Flag 3 is set in all cases.
     */
    private void handleSyncRecordingListResponse(Message message){
        if (message.arg1 == 200) {
            List favos = message.getData()
                    .getParcelableArrayList("business.response.list.data");

            if (favos != null && favos.size() > 0) {
                for (Object parcelable : favos) {
                    VodFile vodFile = (VodFile)parcelable;
                    vodFile.setHasRead(true);
                }
                mDatabaseAccessor.saveFavoriteFiles(favos);
                sendMessage(4049, message.arg1, null);
            }
        } else {
            sendMessage(4049, message.arg1, message.obj);
        }
        dataRecorder.setLoaded(3);
    }

    /**
     * Like the recording list, but the list is used without an empty check and no loaded flag is
     * set; replies go under 4058.
     */
    private void handleSyncHomelessVodResponse(Message message){
        if (message.arg1 == 200) {
            List favos = message.getData()
                    .getParcelableArrayList("business.response.list.data");
            for (Object parcelable : favos) {
                VodFile vodFile = (VodFile)parcelable;
                vodFile.setHasRead(true);
            }
            mDatabaseAccessor.saveFavoriteFiles(favos);
            sendMessage(4058, message.arg1, null);
        } else {
            sendMessage(4058, message.arg1, message.obj);
        }
    }

    /**
     * A null promotion clears all promotions and sends 4214. A promotion with an activity URL is
     * stored and sent under 4211. A promotion without a URL changes nothing and sends no reply.
     */
    private void handleSyncPromotionResponse(Message message) {
        if (message.arg1 == 200) {
            Promotion promotion = (Promotion) message.obj;
            if (promotion == null) {
                mDatabaseAccessor.deleteAllPromotions();
                Message messageTo = Message.obtain();
                messageTo.obj = null;
                messageTo.what = 4214;
                sendMessage2Activity(messageTo);
            } else if (!TextUtils.isEmpty(promotion.getActivityUrl())) {
                mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                mDatabaseAccessor.createOrUpdatePromotion(promotion);
                sendMessage(4211, message.arg1, promotion);
            }
        } else {
            sendMessage(4211, message.arg1, message.obj);
        }
    }

    private void reportEvent(Message message) {
        // With the "debug" version name, no event goes to the server. A fake 4021 result with arg1
        // 4321 and the event id in arg2 goes to the call module instead.
        if("debug".equals(mVersionName)) {
            ReportEvent event = (ReportEvent) message.obj;
            //fake response message
            if(event != null) {
                Message resp = Message.obtain();
                resp.what = 4021;
                resp.arg2 = event.getId();
                resp.arg1 = 4321;
                LogWriter.info("reportEvent fake result, id=" +resp.arg2);
                handleCDRResult(resp);
            }
        } else if(message.obj != null) {
            long deviceId = 0;
            String displayName = null;
            // Without a stored login the device id stays 0 and the display name null.
            LoginResponse loginResp = mDatabaseAccessor.getLoginResponse();
            if (loginResp != null) {
                deviceId = loginResp.getUserDevice().getId();
                displayName = loginResp.getUserProfile().getDisplayName();
            }
            ReportEvent event = (ReportEvent) message.obj;
            if (event != null) {
                // The device string joins id, platform, name and version with colons; without a
                // login it reads "0:Android:null:<version>", since string concatenation prints
                // null as "null".
                String device = "" + deviceId + ":" + "Android:" + displayName + ":" + mVersionName;
                event.setDevice(device);
                mRestApiAccessor.reportEvent(event);
            }
        }
    }

    /**
     * Builds the push registration payload. The floor is the stored notification timestamp, so the
     * server can start from the last acknowledged event. If the package lookup fails, the version
     * code stays unset and registration continues.
     */
    private void sendWSRegMsg() {
        PackageManager manager = mContext.getPackageManager();
        RegisterVersionInfo info = new RegisterVersionInfo();
        try {
            info.setVersion(manager.getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        info.setFloor(mDatabaseAccessor.getLastNotificationTimestamp());
        // Manufacturer and model are joined with no separator.
        info.setHwVersion(Build.MANUFACTURER + Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setSysType("android-sdk");
        info.setAppType("office");
        String regMsg = JsonEncoder.toJson(info);
        LogWriter.info("WSRegMsg", regMsg);

        Message message = Message.obtain();
        message.what = 4003;
        // Sent to the push module with code 4003 under the same Bundle key used by replyACK.
        message.getData().putString("common.def.unique.key", regMsg);
        sendMessage2Push(message);
    }

    private AudioConfig mDebugPref;

    /**
     * Dispatches by message.what. Numeric codes mostly go to response handlers that store results
     * and reply, and BusinessMsg constants mostly become RestApiAccessor requests or local
     * database updates. Unknown codes are ignored. The method returns false in every case.
     */
    @Override
    public boolean handleMessage(Message message) {

        LogWriter.info("BusinessModuleProcessor.handleMessage:" + message.what);

        switch (message.what) {

            case 1000:
                // Registration is sent every time. The server config is fetched only if more than
                // 60000 ms have passed since the last login; abs keeps a clock set backwards from
                // suppressing it. Example: login at T and this message at T plus 30 s, so no
                // fetch.
                sendWSRegMsg();
                if (Math.abs(System.currentTimeMillis() - lastLoginTime) > 60000L) {
                    mRestApiAccessor.getServerConfig();
                }
                break;

            case 1002:
                onBusinessNotification((String) message.obj);
                break;

            case 1006:
                handleWebSocketKickedOut(message);
                break;

            case 1007:
                handleMustUpdate(message);
                break;

            case 2000: {
                NetworkState state = (NetworkState) message.obj;
                // The network change matters only with an active network and a stored login.
                boolean needLogin = mDatabaseAccessor.checkNeedLogin();
                if (state.isActive() && !needLogin) {
                    // Mobile uses the stored save-net setting and every other type the high
                    // limits, followed by a provision resend.
                    if (state.getType() == NetworkState.NetworkType.MOBILE) {
                        setSaveNetMode2Provision(localConfigPreference.isSaveNetModeOpen());
                    } else {
                        setSaveNetMode2Provision(false);
                    }
                    sendProvision();
                    if (state.getType() == NetworkState.NetworkType.WIFI) {
                        UploadLogUtil logUtil = new UploadLogUtil(null, null,
                                Uris.getDebugLogUpload().toString(),
                                UploadLogUtil.UploadType.UploadTypeLog);
                        // On Wi-Fi, commands are sent only when a log upload was requested through
                        // the subtype 2 business notification.
                        if (UploadLogUtil.isUploadfromNconsole()) {
                            logUtil.startSendCommands("Log From Nconsole", true, true);
                        }
                    }
                }
                break;
            }

            case 3013:
                reportEvent(message);
                break;

            case 3029:
                eventReport(message);
                break;

            case 3032:
                onUploadFile(message);
                break;

            case 3034:
                onAudioDisabled(message);
                break;

            case 4021:
                handleCDRResult(message);
                break;

            case 4041:
                handleSyncNemoKeyEventsResponse(message);
                break;

            case 4044:
                handleSetFavorityResponse(message);
                break;

            case 4045:
                handleDeleteRecordFileResponse(message);
                break;

            case 4047:
                handleSyncVodStorageSpaceResponse(message);
                break;

            case 4050:
                handleGenVodPublicUrl(message);
                break;

            case 4051:
                handleRemoveVodPublicUrl(message);
                break;

            case 4052:
                handleRemoveMetadataResp(message);
                break;

            case 4053:
                handleUpdateFavoName(message);
                break;

            case 4057:
                handleSyncHomelessVodResponse(message);
                break;

            case 4059:
                handleDeleteHomelessVodFileResponse(message);
                break;

            case 4063:
                handleSyncContactResponse(message);
                break;

            case 4064:
                handleQueryUserResponse(message);
                break;

            case 4067:
                handleUpdateDisplayName(message);
                break;

            case 4068:
                handleUploadProfilePicture(message);
                break;

            case 4070:
                handleRemoveFriendResponse(message);
                break;

            case 4074:
                handleSyncUserConfigRequestedResponse(message);
                break;

            case 4076:
                handleUploadNemoAvatar(message);
                break;

            case 4080:
                handleLoginResponse(message);
                break;

            case 4087:
                handleSrvConfResponse(message);
                break;

            case 4100:
                handleSyncDeviceListResponse(message);
                break;

            case 4102:
                handleUnBindDeviceResp(message);
                break;

            case 4105:
                handleNemoNameChangedResq(message);
                break;

            case 4106:
                handleUpdateUserDeviceConfig(message);
                break;

            case 4108:
                handleExitCircleResp(message);
                break;

            case 4109:
                handleAddNemoByNumberResp(message);
                break;

            case 4110:
                handleAgreeAddNemoReqResp(message);
                break;

            case 4111:
                handleAddOrBindNemoByCodeResp(message);
                break;

            case 4112:
                handleQueryNemoNumberResp(message);
                break;

            case 4114:
                handleGetVirtualNemos(message);
                break;

            case 4120:
                handleNemoCircleLoaded(message);
                break;

            case 4122:
                handleAddCircleMember(message);
                break;

            case 4124:
                handleOptCircleMemberAuth(message);
                break;

            case 4203:
                handleAlbumUploading(message);
                break;

            case 4211:
                handleSyncPromotionResponse(message);
                break;

            case 4220:
                handleOperationActivityResponse(message);
                break;

            case 4600:
                hanleGetCallUrlInfoResp(message);
                break;

            case 4601:
                hanleCheckNumberPwd(message);
                break;

            case 4611:
                handleCmrShareUrl(message);
                break;

            case 4900:
                handleCommonResponse(message);
                break;

            case 4904:
                handleTmpKey(message);
                break;

            case 4906:
                sendMessage2Activity(message);
                break;

            case 5000:
                // Codes 5000 and 5001 are relayed with arg1 and obj; arg2 becomes 0.
                sendMessage(5000, message.arg1, message.obj);
                break;

            case 5001:
                sendMessage(5001, message.arg1, message.obj);
                break;

            case 6001:
                // The provision is resent only when readProvFromPref reports a change.
                if (readProvFromPref()) {
                    sendProvision();
                }
                break;

            case BusinessMsg.LOGIN: {
                LoginParams loginParams = (LoginParams) message.obj;
                mRestApiAccessor.login(loginParams);
                break;
            }

            case BusinessMsg.LOGOUT:
                logout();
                break;

            case BusinessMsg.SEND_ACTIVATION_CODE:
                sendActivationCode(message);
                break;

            case BusinessMsg.REGISTER: {
                RegisterParams params = (RegisterParams) message.obj;
                mRestApiAccessor.register(params);
                break;
            }

            case BusinessMsg.QUERY_USER:
                mRestApiAccessor.queryUser((String) message.obj);
                break;

            case BusinessMsg.ADD_FRIEND:
                addFriend(message);
                break;

            case BusinessMsg.REMOVE_FRIEND:
                mRestApiAccessor.doRemoveFriend((Long) message.obj);
                break;

            case BusinessMsg.AGREE_FRIEND_REQ:
                agreeFriendReq(message);
                break;

            case BusinessMsg.NOTIFS_HAS_READ:
                updateNotifsToHasRead();
                break;

            case BusinessMsg.BIND_DEVICE: {
                long deviceId = message.getData().getLong("deviceId");
                String sn = message.getData().getString("deviceSn");
                mRestApiAccessor.doBindDevice(deviceId, sn);
                break;
            }

            case BusinessMsg.UN_BIND_DEVICE: {
                // Unbinding needs the stored device for its serial number. An id with no stored
                // device sends no request and no reply.
                Long nemoId = (Long) message.obj;
                UserDevice device = mDatabaseAccessor.getDeviceById(nemoId);
                if (device != null) {
                    mRestApiAccessor.doUnBindDevice(device.getId(), device.getDeviceSN());
                }
                break;
            }

            case BusinessMsg.UPDATE_DISPLAY_NAME:
                mRestApiAccessor.updateDisplayName((String) message.obj);
                break;

            case BusinessMsg.CHANGE_PASSWORD:
                changePassword(message);
                break;

            case BusinessMsg.UPLOAD_PROFILE_PICTURE:
                mRestApiAccessor.uploadProfilePicture((byte[]) message.obj);
                break;

            case BusinessMsg.UPDATE_KICKED_OUT_MSG:
                updateUserKickedOutPrompt((String) message.obj);
                break;

            case BusinessMsg.SYNC_VOD_SPACE:
                mRestApiAccessor.syncVodStorageSpace();
                break;

            case BusinessMsg.CHECK_VERIFY_CODE:
                checkVerificationCode(message);
                break;

            case BusinessMsg.SEND_AV_CODE_RESET_PWD:
                sendAVCodeRestPWD(message);
                break;

            case BusinessMsg.CHANGE_PASSWORD_RESET:
                changePasswordReset(message);
                break;

            case BusinessMsg.REQUEST_FAVORITIES: {
                long fileId = message.getData().getLong("fileId");
                String displayName = message.getData().getString("displayName");
                // openToCircle defaults to false when the Bundle lacks it.
                boolean openToCircle = message.getData().getBoolean("openToCircle", false);
                long nemoId = message.getData().getLong("nemoId");
                mRestApiAccessor.requestFavorities(nemoId, fileId, displayName, openToCircle);
                break;
            }

            case BusinessMsg.MARK_KEY_EVENT_PLAYED:
                markEventPlayed((Long) message.obj);
                break;

            case BusinessMsg.UPDATE_NEMO_CIRCLE:
                updateNemoCircle(message);
                break;

            case BusinessMsg.DELETE_RECORD_FILE: {
                long nemoId = message.getData().getLong("nemoId");
                long favoriteId = message.getData().getLong("favoriteId");
                long fileId = message.getData().getLong("fileId");
                long operatorId = message.getData().getLong("operatorId");
                mRestApiAccessor.deleteRecordFile(nemoId, favoriteId, fileId, operatorId);
                break;
            }

            case BusinessMsg.ADD_CIRCLE_MEMBER:
                addNemoCircleMember(message);
                break;

            case BusinessMsg.DELETE_CIRCLE_MEMBER:
                deleteNemoCircleMember(message);
                break;

            case BusinessMsg.GEN_VOD_PUBLIC_URL: {
                long vodFileId = message.getData().getLong("vodFileId");
                long favoriteId = message.getData().getLong("favoriteId");
                long operatorId = message.getData().getLong("operatorId");
                // Generating and removing a public URL share one request method. The last argument
                // is false here and true in REMOVE_VOD_PUBLIC_URL.
                mRestApiAccessor.requestGenVodPublicUrl(favoriteId, vodFileId, operatorId, false);
                break;
            }

            case BusinessMsg.UPDATE_NEMO_NAME: {
                long nemoId = message.getData().getLong("nemoId");
                String nemoName = message.getData().getString("nemoName");
                mRestApiAccessor.updateNemoName(nemoName, nemoId);
                break;
            }

            case BusinessMsg.REMOVE_VOD_PUBLIC_URL: {
                long vodFileId = message.getData().getLong("vodFileId");
                long favoriteId = message.getData().getLong("favoriteId");
                long operatorId = message.getData().getLong("operatorId");
                mRestApiAccessor.requestGenVodPublicUrl(favoriteId, vodFileId, operatorId, true);
                break;
            }

            case BusinessMsg.REMOVE_METADATA: {
                long metadataId = message.getData().getLong("metadataId");
                mRestApiAccessor.removeMetadata(metadataId);
                break;
            }

            case BusinessMsg.UPDATE_FAVORITIES_NAME: {
                long fileId = message.getData().getLong("fileId");
                long nemoId = message.getData().getLong("nemoId");
                String displayName = message.getData().getString("displayName");
                mRestApiAccessor.updateFavoriteName(nemoId, fileId, displayName);
                break;
            }

            case BusinessMsg.UPDATE_USERDEVICE_CONFIG:
                mRestApiAccessor.updateUserDeviceConfig((Config) message.obj);
                break;

            case BusinessMsg.BIND_DEVICE_BY_CODE: {
                long deviceId = message.getData().getLong("deviceId");
                String code = message.getData().getString("deviceCode");
                String sn = message.getData().getString("deviceSn");
                mRestApiAccessor.doBindDeviceByCode(code, deviceId, sn);
                break;
            }

            case BusinessMsg.INVITE_FRIEND:
                inviteFriend(message);
                break;

            case BusinessMsg.SYNC_FRIEND_INVITATION:
                mRestApiAccessor.syncFriendInvitation();
                break;

            case BusinessMsg.AGREE_FRIEND_INVITATION:
                agreeInviteFriend(message);
                break;

            case BusinessMsg.SYNC_SERVER_PROVISION:
                mRestApiAccessor.getServerConfig();
                break;

            case BusinessMsg.SEND_FEEDBACK:
                sendFeedback((String) message.obj);
                break;

            case BusinessMsg.EXIT_CIRCLE: {
                Long deviceId = (Long) message.obj;
                mRestApiAccessor.doExitCircle(deviceId);
                break;
            }

            case BusinessMsg.AGREE_ADD_NEMO_REQ: {
                long userId = message.getData().getLong("requesterId");
                String nemoNumber = message.getData().getString("nemoNumber");
                String answer = message.getData().getString("requestType");
                CommunityRules[] rules = (CommunityRules[]) message.getData().getParcelableArray("rules");
                mRestApiAccessor.agreeAddNemoReq(userId, nemoNumber, answer, rules);
                break;
            }

            case BusinessMsg.ADD_OR_BIND_NEMO_BY_CODE: {
                String code = message.getData().getString("code");
                String nemoSn = message.getData().getString("mobileSn");
                long requesterId = message.getData().getLong("deviceId");
                boolean vNemo = message.getData().getBoolean("isCheckVNemo", false);
                mRestApiAccessor.doAddOrBindNemoByCode(code, requesterId, nemoSn, vNemo);
                break;
            }

            case BusinessMsg.QUERY_NEMO_BY_NUMBER: {
                String nemoNumber = message.getData().getString("nemoNumber");
                boolean fromDial = message.getData().getBoolean("isFromDail", false);
                mRestApiAccessor.queryNemoByNumber(nemoNumber, fromDial);
                break;
            }

            case BusinessMsg.ADD_NEMO_BY_NUMBER: {
                long userId = message.getData().getLong("requesterId");
                String verification = message.getData().getString("message");
                String nemoNumber = message.getData().getString("nemoNumber");
                String memberType = message.getData().getString("requestType");
                CommunityRules[] rules = (CommunityRules[]) message.getData().getParcelableArray("rules");
                mRestApiAccessor.addNemoByNumber(userId, verification, nemoNumber, memberType, rules);
                break;
            }

            case BusinessMsg.GET_VIRTUAL_NEMO_BY_USERID:
                mRestApiAccessor.getVirtualNemos();
                break;

            case BusinessMsg.OPT_AUTHORITY: {
                long nemoId = message.getData().getLong("nemoId");
                String memberType = message.getData().getString("memberType");
                long memberId = message.getData().getLong("memberId");
                CommunityRules[] rules = (CommunityRules[]) message.getData().getParcelableArray("rules");
                mRestApiAccessor.requestOptPrivacy(nemoId, memberType, memberId, rules);
                break;
            }

            case BusinessMsg.DELETE_USER_NOTIFICATION_BY_ID: {
                String msgId = message.getData().getString("msgId");
                getDbAccessor().deleteNotificationById(msgId);
                break;
            }

            case BusinessMsg.UPDATE_NEMO_NOTIFICATION_TO_HAS_FINISHED:
                updateNotificationToHasFinished((Notification) message.getData().getParcelable("Notification"));
                break;

            case BusinessMsg.UPLOAD_ALBUM_FILE: {
                long deviceId = message.getData().getLong("nemoId");
                String[] files = message.getData().getStringArray("files");
                // mAlbumUploadManager exists only after init ran with a stored login.
                mAlbumUploadManager.addNewUploadFile(deviceId, files);
                break;
            }

            case BusinessMsg.DELETE_ALBUM_FILE: {
                long deviceId = message.getData().getLong("nemoId");
                String recordId = message.getData().getString("recordId");
                long operator = message.getData().getLong("operatorId");
                mRestApiAccessor.deleteAlbumFromNemo(deviceId, recordId, operator);
                break;
            }

            case BusinessMsg.DELETE_UPLOAD_FILE: {
                long id = message.getData().getLong("Id");
                // The upload entry is deleted locally only, and code 4060 follows at once.
                mDatabaseAccessor.deleteUploadFile(id);
                sendMessage(4060, null);
                break;
            }

            case BusinessMsg.RE_UPLOAD_ALBUM_FILE: {
                long uploadId = message.getData().getLong("uploadId");
                mAlbumUploadManager.reUpload(uploadId);
                break;
            }

            case BusinessMsg.QUERY_TMPKEY_REQUEST: {
                UserDevice device = mDatabaseAccessor.getLoginDevice();
                // The device id falls back to 0 without a logged-in device and is sent as a
                // string.
                long deviceId = (device == null ? 0L : device.getId());
                mRestApiAccessor.getTmpKey("" + deviceId);
                break;
            }

            case BusinessMsg.DELETE_HOMELESS_RECORD_FILE: {
                long fileId = message.getData().getLong("fileId");
                mRestApiAccessor.deleteHomelessVod(fileId);
                break;
            }

            case BusinessMsg.UPDATE_PROMOTION_TO_READ:
                mDatabaseAccessor.updatePromotion2HasRead();
                sendMessage(4213, null);
                break;

            case BusinessMsg.UPDATE_LOCAL_CONFIG:
                // The save-net flag comes straight from the Bundle, without checking the current
                // network type, and the provision is resent.
                setSaveNetMode2Provision(message.getData().getBoolean("isSaveNetModeOpen"));
                sendProvision();
                break;

            case BusinessMsg.REPORT_PROMOTION:
                // These report cases read the login device and user without a guard, so they need
                // a stored login; REPORT_OPERATION_ACTIVITY and REPORT_UPGRADE_EVENT catch the
                // resulting exceptions.
                eventReportManager.reportPromotion(message.getData().getString("api/types"),
                        mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),
                        message.getData().getString("msgId"));
                break;

            case BusinessMsg.SEND_PUSH_NOTIFICATION_TOKEN: {
                long deviceId = message.getData().getLong("deviceId");
                sendPushNotificationToken(message.getData().getString("token"), Long.valueOf(deviceId));
                break;
            }

            case BusinessMsg.REPORT_SHARE_EVENT:
                eventReportManager.reportShareEvent(message.getData().getString("shareType"),
                        mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),
                        message.getData().getString("shareUrl"));
                break;

            case BusinessMsg.REPORT_OPERATION_ACTIVITY:
                try {
                    String bizType = message.getData().getString("biztype");
                    eventReportManager.reportOperationActivity(bizType, message.getData().getString("api/types"),
                            mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),
                            message.getData().getString("msgId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case BusinessMsg.GET_ADVERT_URL: {
                String urlId = message.getData().getString("UrlId");
                mRestApiAccessor.getAdvertUrl(urlId);
                break;
            }

            case BusinessMsg.CLIENT_HAS_NEW_VERSION:
                sendMessage(4401, 200, null);
                break;

            case BusinessMsg.REPORT_UPGRADE_EVENT: {
                String upgradeType = message.getData().getString("upgrade_type");
                try {
                    eventReportManager.reportUpgradeEvent(upgradeType, mDatabaseAccessor.getLoginDevice().getId(),
                            mDatabaseAccessor.getLoginUser().getId());
                } catch (Exception e) {
                    LogWriter.info("User is not logged when not reporting");
                }
                break;
            }

            case BusinessMsg.UPLOAD_NEMO_AVATAR: {
                long nemoId = message.getData().getLong("nemoId");
                mRestApiAccessor.uploadNemoAvatar(nemoId, (byte[]) message.obj);
                break;
            }

            case BusinessMsg.REPORT_VERIFICATION_CODE:
                eventReportManager.reportVerificationCodeEvent(message.getData().getString("biztype"),
                        message.getData().getString("promotedway"), message.getData().getString("action"),
                        message.getData().getString("phonenumber"));
                break;

            case BusinessMsg.REPORT_APP_STATUS:
                eventReportManager.reportAppStatus(message.getData().getString("status"),
                        mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId());
                break;

            case BusinessMsg.UPDATE_NEMO_NETTOOLE_ADVICE_2_HAS_READ: {
                long nemoId = message.getData().getLong("nemoId");
                mDatabaseAccessor.updateNemoNettoolAdvice2HasRead(nemoId);
                sendMessage(4503, 200, null);
                break;
            }

            case BusinessMsg.UPDATE_NEW_FEATURE:
                sendMessage(4504, 200, null);
                break;

            case BusinessMsg.BROADCAST_LOCATION:
                sendProvision();
                break;

            case BusinessMsg.REQUEST_CMR_SHARE_URL: {
                String cmrId = BaseUtils.toStr(message.obj, "");
                mRestApiAccessor.requestCmrShareUrl(cmrId);
                break;
            }

            case BusinessMsg.QUERY_CALLURL_INFO_BY_NUMBER: {
                // The display name is stored in the provision and sent to the call module before
                // the number lookup is requested.
                mProvision.setDisplayName(message.getData().getString("displayName"));
                sendProvision();
                String targetUrl = message.getData().getString("number");
                mRestApiAccessor.getCallUrlInfo(targetUrl);
                break;
            }

            case BusinessMsg.CHECK_ROOM_PWD: {
                String nemoNumber = message.getData().getString("number");
                String pwd = message.getData().getString("pwd");
                mRestApiAccessor.checkConferencePwd(nemoNumber, pwd);
                break;
            }

            case BusinessMsg.REPORT_CMR_SHARE:
                eventReportManager.reportCmrShare(message.getData().getString("cmrId"),
                        message.getData().getString("status"), mDatabaseAccessor.getLoginDevice().getId(),
                        mDatabaseAccessor.getLoginUser().getId());
                break;

            case BusinessMsg.HANDUP:
                mRestApiAccessor.handup(message.getData().getString("cmrNumber"));
                break;

            case BusinessMsg.HANDDOWN:
                mRestApiAccessor.handdown(message.getData().getString("cmrNumber"));
                break;

            case BusinessMsg.OPEN_API_CREATE_CONF: {
                String extId = message.getData().getString("extID");
                CreateMeetingParam confParam = (CreateMeetingParam) message.getData().getParcelable("ConfParam");
                mRestApiAccessor.requestCreateConf(extId, confParam);
                break;
            }

            case BusinessMsg.OPEN_API_CREATE_USER: {
                String extId = message.getData().getString("extID");
                String displayName = message.getData().getString("displayName");
                String externalUserId = message.getData().getString("externalUserId");
                mRestApiAccessor.requestCreateUser(extId, externalUserId, displayName);
                break;
            }

            default: {
                break;
            }
        }
        return false;
    }

    /**
     * Uses arg2 as the reply code and arg1 as status. For 4101, 4107 and 4111 a device list sync
     * is requested first. It is called for code 4900 and for successful Integer results of
     * add-or-bind-by-code.
     */
    private void handleCommonResponse(Message message) {
        if(message.arg2 == 4101 || message.arg2 == 4107
                || message.arg2 == 4111) {
            mRestApiAccessor.syncDevicesList();
        }
        sendMessage(message.arg2, message.arg1, message.obj);
    }

}
