/*
 * Caches the CPU's core count, frequency and name in one private SharedPreferences file with a
 * fixed name, shared by all users. Ints read as 0 and the name as "" when unset. Writes go through
 * apply.
 */
package com.valvirex.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    private static final String DEF_VALUE = "";
    private SharedPreferences preferences;

    private String CPU_FREQENCY = "cpu_frequency";
    private String CPU_CORE_COUNT = "cpu_core_count";
    private String CPU_NAME = "cpu_name";


    public MyPreference(Context context){
        // The file name is a fixed literal and, unlike the other preference classes, is not
        // prefixed with the package name.
        preferences = context.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE);
    }

    public int getCpuCoreCount() {
        return preferences.getInt(CPU_CORE_COUNT, 0);
    }

    public int getCpuFreq() {
        return preferences.getInt(CPU_FREQENCY, 0);
    }

    public String getCpuName() {
        return preferences.getString(CPU_NAME, DEF_VALUE);
    }

    public void setCpuCoreCount(int value) {
        preferences.edit().putInt(CPU_CORE_COUNT, value).apply();
    }

    public void setCpuFreq(int value) {
        preferences.edit().putInt(CPU_FREQENCY, value).apply();
    }

    public void setCpuName(String value) {
        // Storing null removes the key in SharedPreferences, after which getCpuName returns "".
        preferences.edit().putString(CPU_NAME, value).apply();
    }

}
