/*
 * Keeps the cloud meeting room admin's name and phone in a private SharedPreferences file named
 * after the package plus "_cmr_prefrences". Reads return "" when unset. Writes use apply, so they
 * are asynchronous, and clear stores empty strings instead of removing the keys.
 */
package com.valvirex.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.utils.BaseUtils;

public class CmrPreference {
    private SharedPreferences preferences;
    private final String SETTING_CLOUD_MEETING_ROOM_FILE_SUFIX = "_cmr_prefrences";

    private final String CLOUD_MEETING_ROOM_ADMIN_NAME = "cmr_admin_name";
    private final String CLOUD_MEETING_ROOM_ADMIN_PHONE = "cmr_admin_phone";
    public CmrPreference(Context context) {

        preferences = context.getSharedPreferences(context.getPackageName().concat(SETTING_CLOUD_MEETING_ROOM_FILE_SUFIX), Context.MODE_PRIVATE);
    }

    /**
     * Null or whitespace-only input gives ""; anything else is wrapped untrimmed, e.g. "123" gives
     * "(123)" and " 5 " gives "( 5 )".
     */
    public static String formatCmrAdminPhone(String phone) {
        if(phone == null || phone.trim().isEmpty()) return "";
        return "(" +phone +")";
    }

    public void clear(){
        setCmrAdminName("");
        setCmrAdminPhone("");
    }


    public String getCmrAdminName() {
        return  preferences.getString(CLOUD_MEETING_ROOM_ADMIN_NAME,"");
    }

    public String getCmrAdminPhone() {
        return  preferences.getString(CLOUD_MEETING_ROOM_ADMIN_PHONE,"");
    }

    public void setCmrAdminName(String value) {
        // The value goes through BaseUtils.toStr with "" as its fallback before being stored.
        preferences.edit().putString(CLOUD_MEETING_ROOM_ADMIN_NAME, BaseUtils.toStr(value,"")).apply();
    }

    public void setCmrAdminPhone(String value) {
        preferences.edit().putString(CLOUD_MEETING_ROOM_ADMIN_PHONE, BaseUtils.toStr(value,"")).apply();
    }



}
