/*
 * Holds per-user local settings in a private file named after the package plus
 * "_local_config_prefrences". Most keys are built by prefixing the current userId to a fixed
 * suffix, so setUserId must come first, or reads and writes land on user 0's keys. The live
 * red-tip flag takes its id as an argument instead. Unset values fall back to per-setting
 * defaults, and every write is applied asynchronously.
 */
package com.valvirex.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfigPreference {
    // 用户设置的流量使用方式
    private final String SAVE_NET_MODE = "_save_net_mode";
    // 用户设置的流量使用方式是否提醒用户
    private final String SAVE_NET_MODE_NOTIFY = "_save_net_mode_notify";
    // 观察者模式
    private final String SAVE_OBSERVER_MODE = "_save_observer_mode";
    // 录制模式
    private final String SAVE_RECORDING_MODE = "_save_recording_mode";

    private final String ADD_FAMILY_GUIDE_COUNTER = "_add_family_guide_counter";
    // 现场tab小红点显示状态
    private final String XIAOYU_LIVE_REDTIP_VISIBILITY = "_xiaoyu_live_redtip_visibility";

    private final String SETTING_LOCAL_CONFIG_FILE_SUFIX = "_local_config_prefrences";
    private SharedPreferences preferences;
    /**
     * Stays 0 until setUserId is called. Changing it switches which stored keys every userId-based
     * getter and setter uses.
     */
    private long userId;
    
    /**
     * Maps the recording modes to the ints stored under the recording-mode key: SAVE_ONLY is 1 and
     * SHARE is 2.
     */
    public enum SaveRecodingMode {
        SAVE_ONLY(1), SHARE(2);

        private int type;

        SaveRecodingMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public LocalConfigPreference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName().concat(
                SETTING_LOCAL_CONFIG_FILE_SUFIX), Context.MODE_PRIVATE);
    }

    public int getAddFamilyGuideCounter() {
        // With userId 42 the key is "42_add_family_guide_counter"; the count reads as 0 when
        // unset.
        return preferences.getInt(userId + ADD_FAMILY_GUIDE_COUNTER, 0);
    }

    public int getObserverMode() {
        // Reads as 1 when nothing has been stored for this user.
        return preferences.getInt(userId + SAVE_OBSERVER_MODE, 1);
    }

    public int getSaveRecordingMode() {
        // Reads as 2 (SHARE) when unset.
        return preferences.getInt(userId + SAVE_RECORDING_MODE, SaveRecodingMode.SHARE.getType());
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Keyed by the given id, not the stored userId; e.g. id 7 uses
     * "7_xiaoyu_live_redtip_visibility", and it is false when unset.
     */
    public boolean getXiaoyuLiveRedtipVisibility(long id) {
        return preferences.getBoolean(id + XIAOYU_LIVE_REDTIP_VISIBILITY, false);
    }

    public boolean isSaveNetModeOpen() {
        // Both the net mode flag and its notify flag default to true for a user with nothing
        // stored.
        return preferences.getBoolean(userId + SAVE_NET_MODE, true);
    }

    public boolean needNotify() {
        return preferences.getBoolean(userId + SAVE_NET_MODE_NOTIFY, true);
    }

    public void setAddFamilyGuideCounter(int value) {
        preferences.edit().putInt(userId + ADD_FAMILY_GUIDE_COUNTER, value).apply();
    }

    public void setNeedNotify(boolean value) {
        preferences.edit().putBoolean(userId + SAVE_NET_MODE_NOTIFY, value).apply();
    }

    public void setObserverMode(int value) {
        preferences.edit().putInt(userId + SAVE_OBSERVER_MODE, value).apply();
    }

    public void setSaveNetMode(boolean value) {
        preferences.edit().putBoolean(userId + SAVE_NET_MODE, value).apply();
    }

    /**
     * Any int is stored; it is not checked against SaveRecodingMode.
     */
    public void setSaveRecordingMode(int value) {
        preferences.edit().putInt(userId + SAVE_RECORDING_MODE, value).apply();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setXiaoyuLiveRedtipVisibility(long id, boolean value) {
        preferences.edit().putBoolean(id + XIAOYU_LIVE_REDTIP_VISIBILITY, value).apply();
    }

}
