/*
 * Routes module messages to one of two places. Incoming-call messages (what 3002) become a launch
 * of CallActivity, with the caller's details packed into the intent. Every other message goes to
 * the MessageProxy given at construction. Messages 1000, 1001, 4004 and 4007 are also copied onto
 * a local handler, where only 4007 does anything: it posts each notification entry to the system
 * bar. Without a proxy, non-call messages are only logged. The one Context is used for the package
 * name, the activity manager, resources and starting the activity.
 */
package com.valvirex.sdk.module;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.SysNotificationBuilder;
import android.log.LogWriter;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.rest.model.ToNotificationBar;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.RemoteUri;

import java.util.List;

import vulture.module.base.ModuleTag;
import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;

public class ActivityProxyModule implements Module {

    /**
     * May be null; onMessage then only logs non-call messages, while incoming calls are still
     * shown.
     */
    private MessageProxy mProxy;
    private Context mContext;
    /**
     * Receives copies of messages 1000, 1001, 4004 and 4007, but only 4007 has an effect in the
     * handler's handleMessage.
     */
    private Handler handler;
    private ModuleContainer container;

    public ActivityProxyModule(MessageProxy mProxy, Context mContext) {
        this.mProxy = mProxy;
        this.mContext = mContext;
        handler = new ActivityProxyModuleSafeHandler(this);
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.ACTIVITY_PROXY_MODULE;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setContainer(ModuleContainer container) {
        this.container = container;
    }

    /**
     * The 3002 check comes before the proxy check, so an incoming call is shown even when no proxy
     * is set, and such messages never reach the proxy.
     */
    @Override
    public void onMessage(ModuleTag tag, Message message) {

        if(message.what == 3002) {
            handleIncommingCall(message);
        } else if(mProxy != null) {

            // these messages are also handled locally, 4007 carries new notifications
            if(message.what == 1000
                    || message.what == 1001
                    || message.what == 4004
                    || message.what == 4007) {
                // A copy is queued because a sent Message belongs to the queue and is recycled
                // after dispatch, while the original still goes on to the proxy below.
                Message thisMessage = Message.obtain(message);
                handler.sendMessage(thisMessage);
            }

            mProxy.onMessage(message);
        } else {
            LogWriter.warn("did not find any message proxy to handle:" + message.what);
        }

    }

    /**
     * Reads the message's data bundle: "callInfo" as a Serializable CallInfo, "callIndex" (Bundle
     * gives 0 when absent) and "isSvcOrHard" (false when absent).
     */
    private void handleIncommingCall( Message message ) {

        CallInfo callInfo = (CallInfo) message.getData().getSerializable("callInfo");
        int callIndex = message.getData().getInt("callIndex");
        boolean isSvcOrHard = message.getData().getBoolean("isSvcOrHard", false);
        showCallActivity(callIndex, callInfo, isSvcOrHard) ;

    }

    /**
     * Looks at only the top task; true when its top activity belongs to this package. An empty
     * task list gives false.
     */
    private boolean isRunningForeground() {
        // Starts as true and is cleared only when the top task's package differs from this one.
        boolean isRunningForeground = true;
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getPackageName();
        // Asks for at most one task, the one on top.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName topActivity =  tasks.get(0).topActivity;
        if (!topActivity.getPackageName().equals(packageName)) {
            isRunningForeground = false;
        }
        return isRunningForeground;
    }


    @SuppressWarnings({ "unchecked", "deprecation" })
    private void onRealNotification(Object object) {

        List<ToNotificationBar> toNotificationBarList = (List<ToNotificationBar>) object;
        if(toNotificationBarList != null && toNotificationBarList.size() > 0) {
            for(ToNotificationBar tnb : toNotificationBarList) {
                if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){// on Xiaomi only these models get the notification
                    try {
                        if(Build.MODEL.startsWith("201") || Build.MODEL.startsWith("HM 1")){
                            send2NotificationBar(tnb);
                        }
                    } catch (Exception e) {

                    }
                }else{
                    send2NotificationBar(tnb);
                }
            }
        }
    }

    private void send2NotificationBar(ToNotificationBar tnb) {

        // The title is the "app_name" string resource, the body is the entry's content and the
        // target is its handler activity. The id comes from the current millis cast to int, so it
        // is truncated, may be negative, and usually differs between posts.
        SysNotificationBuilder.build(mContext, mContext.getResources().getString(ResourceUtils.getResStringID("app_name")),
                tnb.getContent(), 0L, false, (int) System.currentTimeMillis(), 0, 0, tnb.getHandlerActivity());
    }

    private void showCallActivity(int dialIndex, CallInfo callInfo, boolean isSvcOrHard) {
        try {
            RemoteUri uri = new RemoteUri(callInfo.getRemoteURI());
            UserProfile userProfile = null;
            UserDevice userDevice = null;
            // A HARD or NEMONO remote becomes a UserDevice, and anything else becomes a
            // UserProfile. Only one of the two is non-null, and the other is passed to CallIntent
            // as null.
            if (uri.getRemoteType() == DeviceType.HARD || uri.getRemoteType() == DeviceType.NEMONO) {
                userDevice = new UserDevice();
                // The URI value is converted to a long id with -1L given as the fallback value.
                userDevice.setId(BaseUtils.toLong(uri.getUriValue(), -1L));
                userDevice.setDisplayName(callInfo.getRemoteName());
            } else {
                userProfile = new UserProfile();
                userProfile.setId(BaseUtils.toLong(uri.getUriValue(), -1L));
                userProfile.setDisplayName(callInfo.getRemoteName());
            }

            // Worked out before the launch: true when the top task belongs to another package, and
            // passed on as "callFromBg".
            boolean isCallFromBg = !isRunningForeground();

            Intent intent = new Intent(mContext, CallActivity.class);
            CallIntent.putExtra(intent,
                    "intent.action.call.incoming_call", userProfile,
                    userDevice, callInfo.getPeerType(), callInfo.getCallMode(),
                    uri.getUri(), "", "app_contact");

            // NEW_TASK is required by Android when starting an activity from a Context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("callIndex", dialIndex);
            intent.putExtra("callFromBg", isCallFromBg);
            intent.putExtra("isSvcOrHard", isSvcOrHard);
            intent.putExtra("remoteName", callInfo.getRemoteName());


            LogWriter.info(String.format("MainTabActivity -> showCallActivity "
                    + "will start activity, intent.action: %s", intent.getAction()));

            mContext.startActivity(intent);


        } catch (Exception e) {
            // Any failure while building or launching is only logged; the call screen is not shown
            // and onMessage sees no error.
            LogWriter.error("MainTabActivity -> showCallActivity exception", e);
        }
    }

    /**
     * Receives every message other than 3002, including the four that are also copied to the local
     * handler.
     */
    public interface  MessageProxy {
        void onMessage(Message message);
    }


    static class ActivityProxyModuleSafeHandler extends SafeHandler<ActivityProxyModule> {

        public ActivityProxyModuleSafeHandler(ActivityProxyModule owner) {
            super(owner);
        }

        @Override
        public void handleMessage(ActivityProxyModule owner, Message msg) {

            // Messages 1000, 1001 and 4004 are queued but fall through to the default case and are
            // dropped here.
            switch (msg.what) {
                case 4007:
                    owner.onRealNotification(msg.obj);
                    break;
                default:
                    break;
            }

        }
    }

}
