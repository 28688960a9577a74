/*
 * Persists audio, call and ICE settings as key/value pairs in a private SharedPreferences file
 * named after the app package plus a fixed suffix. The constructor opens the file once; every
 * setter writes one key through a new editor and commit(), and every getter reads that key back
 * with a fallback used when it was never stored. Constants supply key names and some fallbacks,
 * while other getters pass inline literals. Each key must keep one value type, since getInt,
 * getBoolean and getFloat throw ClassCastException on a mismatch.
 */
package vulture.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class AudioConfig {

    /**
     * Fallback returned by getCallRate when no call rate has been stored; this class attaches no
     * unit to it.
     */
    public static final int DEFAULT_CALL_RATE = 512;

    /**
     * The boolean getters below pass literal true or false as their defaults rather than these
     * constants, so changing these values alone does not change what any getter returns.
     */
    public static final boolean DEFAULT_ENABLED_1 = true;

    public static final boolean DEFAULT_DISABLED_1 = false;

    public static final boolean DEFAULT_ENABLED_2 = true;

    public static final boolean DEFAULT_DISABLED_2 = false;

    //Ice
    public static final String DEFAULT_EMPTY_STRING = "";

    /**
     * Fallbacks for getIceRto, getIceRc and getIceRm respectively when those keys are unset.
     */
    public static final int DEFAULT_ICE_RTO = 500;

    public static final int DEFAULT_ICE_RC = 5;

    public static final int DEFAULT_ICE_RM = 16;

    /**
     * Each string is width and height joined by an underscore; RESOLUTION_640_360_ALT holds the
     * same string as RESOLUTION_640_360, so equality checks cannot tell them apart.
     */
    public static final String RESOLUTION_640_360 = "640_360";
    public static final String RESOLUTION_320_180 = "320_180";
    public static final String RESOLUTION_1280_720 = "1280_720";
    public static final String RESOLUTION_640_360_ALT = "640_360";
    public static final int DEFAULT_FPS = 15;

    //회의 모드
    public static final String AUDIO_ONLY_MODE = "AUDIO_ONLY";
    public static final String AUDIO_CONTENT_ONLY_MODE = "AUDIO_CONTENT_ONLY";
    public static final String AUDIO_VIDEO_MODE = "AUDIO_VIDEO";

    /**
     * Appended to the package name to form the preferences file name, so a package a.b uses the
     * file a.b_debugging_preferences.
     */
    private static final String DEBUG_PREFERENCES_SUFFIX = "_debugging_preferences";


    //Call Preferences
    private static final String KEY_ENABLE_EVENT_REPORT = "enable_event_report";
    /**
     * These strings are the names under which values live in the preferences file; renaming one
     * leaves any value already stored under the old name unreadable through this class.
     */
    public static final String KEY_CALL_RATE = "call_rate";
    public static final String KEY_ENABLE_DBA = "enable_dba";
    public static final String KEY_PUSH_MODULE_ACTIVE = "push_module_active";
    public static final String KEY_AUTO_ANSWER = "auto_answer";
    public static final String KEY_ENABLE_LIP_SYNC = "enable_lip_sync";
    public static final String KEY_USING_OPENSLES_DEFAULT = "using_opensles_default";

    //Audio Config Preferences
    public static final String KEY_ENABLE_AEC = "enable_aec";
    public static final String KEY_AEC_PROCESSING = "aec_processing";
    public static final String KEY_ENABLE_AUDIO_AE_DUMP = "enable_audio_ae_dump";
    public static final String KEY_ENABLE_AUDIO_IO_DUMP = "enable_audio_io_dump";
    public static final String KEY_ENABLE_AUDIO_CODEC_DUMP = "enable_audio_codec_dump";

    public static final String KEY_CAP_AUDIO_SOURCE = "cap_audio_source";
    public static final String KEY_CAP_SAMPLE_RATE = "cap_sample_rate";

    public static final String KEY_PLAY_STREAM_TYPE = "play_stream_type";
    public static final String KEY_PLAY_SAMPLE_RATE = "play_sample_rate";

    public static final String KEY_OUT_DRC_GAIN = "out_drc_gain";
    public static final String KEY_AUDIO_MODE = "audio_mode";

    public static final String KEY_ENABLE_SPEAKER_TEST = "enable_speaker_test";
    public static final String KEY_ENABLE_NEW_FC = "enable_new_fc";

    //Call
    public static final String KEY_ENABLE_ICE = "enable_ice";
    public static final String KEY_ENABLE_TEL = "enable_tel";
    public static final String KEY_ENABLE_AUTOMATION_TEST = "enable_automation_test";
    public static final String KEY_AUTOTEST_ROOM_ID = "autotest_room_id";


    //Ice
    public static final String KEY_ICE_STUN_SERVER = "ice_stun_server";
    public static final String KEY_ICE_RM = "ice_rm";
    public static final String KEY_ICE_RTO = "ice_rto";
    public static final String KEY_ICE_RC = "ice_rc";

    /**
     * Opened once in the constructor and shared by every getter and setter; each setter starts a
     * fresh editor and commits it at once.
     */
    private SharedPreferences prefs;

    /**
     * MODE_PRIVATE restricts the file to this app, and any instance built from a Context of the
     * same package reads and writes the same file, so separate AudioConfig objects see each
     * other's writes.
     */
    public AudioConfig(Context ctx) {
        prefs = ctx.getSharedPreferences(ctx.getPackageName()
                + AudioConfig.DEBUG_PREFERENCES_SUFFIX, Context.MODE_PRIVATE);
    }


    public int getCallRate() {
        // Returns DEFAULT_CALL_RATE, 512, until setCallRate has stored a value.
        return prefs.getInt(AudioConfig.KEY_CALL_RATE, AudioConfig.DEFAULT_CALL_RATE);
    }

    public void setOutDrcGain(float outDrcGain) {
        // commit() writes to disk synchronously on the calling thread, and its boolean success
        // result is discarded here, as in every setter of this class.
        prefs.edit().putFloat(AudioConfig.KEY_OUT_DRC_GAIN, outDrcGain).commit();
    }

    public void setCallRate(int callRate) {
        prefs.edit().putInt(AudioConfig.KEY_CALL_RATE, callRate).commit();
    }

    public void setIceStunServer(String s) {
        // Per SharedPreferences.Editor, putString with null removes the key, after which
        // getIceStunServer falls back to the empty default.
        prefs.edit().putString(AudioConfig.KEY_ICE_STUN_SERVER, s).commit();
    }

    public void setEnableDba(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_DBA, enabled).commit();
    }

    /**
     * getAutotestRoomId returns 0 when nothing is stored, so a stored 0 cannot be told apart from
     * an unset room id.
     */
    public void setAutotestRoomId(int roomid) {
        prefs.edit().putInt(AudioConfig.KEY_AUTOTEST_ROOM_ID, roomid).commit();
    }

    public void setEnableIce(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_ICE, enabled).commit();
    }

    public boolean isEnableDba() {
        // Defaults to true, so DBA counts as enabled until setEnableDba(false) has been stored.
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_DBA, true);
    }

    public void setIceRto(int rto) {
        prefs.edit().putInt(AudioConfig.KEY_ICE_RTO, rto).commit();
    }

    public void setEnableTel(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_TEL, enabled).commit();
    }

    public boolean isEnableIce() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_ICE, true);
    }

    public void setIceRc(int rc) {
        prefs.edit().putInt(AudioConfig.KEY_ICE_RC, rc).commit();
    }

    public void setEnableAutomationTest(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_AUTOMATION_TEST, enabled).commit();
    }

    public boolean isEnableTel() {
        // Unlike the ICE and DBA flags, this one defaults to false.
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_TEL, false);
    }

    public void setIceRm(int rm) {
        prefs.edit().putInt(AudioConfig.KEY_ICE_RM, rm).commit();
    }

    public void setAutoAnswer(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_AUTO_ANSWER, enabled).commit();
    }


    public boolean isEnableAutomationTest() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_AUTOMATION_TEST, false);
    }

    public int getAutotestRoomId() {
        return prefs.getInt(AudioConfig.KEY_AUTOTEST_ROOM_ID, 0);
    }

    public void setCapAudioSource(int source) {
        prefs.edit().putInt(AudioConfig.KEY_CAP_AUDIO_SOURCE, source).commit();
    }

    public void setEnableLipSync(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_LIP_SYNC, enabled).commit();
    }

    public String getIceStunServer() {
        // Falls back to DEFAULT_EMPTY_STRING, so an unset server reads as an empty string rather
        // than null.
        return prefs.getString(AudioConfig.KEY_ICE_STUN_SERVER,
                AudioConfig.DEFAULT_EMPTY_STRING);
    }

    public void setCapSampleRate(int sample) {
        prefs.edit().putInt(AudioConfig.KEY_CAP_SAMPLE_RATE, sample).commit();
    }

    public void setEnableAec(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_AEC, enabled).commit();
    }

    /** Whether the captured audio is run through echo cancelling (off when the device's own AEC is used). */
    public void setAecProcessingEnabled(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_AEC_PROCESSING, enabled).commit();
    }

    public int getIceRto() {
        // Falls back to DEFAULT_ICE_RTO, 500; setIceRto applies no range check, so any int stored
        // there, including zero or a negative value, comes back as is.
        return prefs.getInt(AudioConfig.KEY_ICE_RTO, AudioConfig.DEFAULT_ICE_RTO);
    }

    public void setPlayStreamType(int type) {
        prefs.edit().putInt(AudioConfig.KEY_PLAY_STREAM_TYPE, type).commit();
    }

    public void setEnableAudioAeDump(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_AUDIO_AE_DUMP, enabled).commit();
    }

    public int getIceRc() {
        return prefs.getInt(AudioConfig.KEY_ICE_RC, AudioConfig.DEFAULT_ICE_RC);
    }

    public void setPlaySampleRate(int sample) {
        prefs.edit().putInt(AudioConfig.KEY_PLAY_SAMPLE_RATE, sample).commit();
    }

    public void setEnableAudioIoDump(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_AUDIO_IO_DUMP, enabled).commit();
    }

    public int getIceRm() {
        return prefs.getInt(AudioConfig.KEY_ICE_RM, AudioConfig.DEFAULT_ICE_RM);
    }

    public void setAudioMode(int audio_mode) {
        prefs.edit().putInt(AudioConfig.KEY_AUDIO_MODE, audio_mode).commit();
    }

    public void setEnableAudioCodecDump(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_AUDIO_CODEC_DUMP, enabled).commit();
    }

    public void setEnableSpeakerTest(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_SPEAKER_TEST, enabled).commit();
    }

    public boolean isAutoAnswer() {
        return prefs.getBoolean(AudioConfig.KEY_AUTO_ANSWER, false);
    }

    public void setEnableNewFc(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_NEW_FC, enabled).commit();
    }

    public boolean isEnableLipSync() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_LIP_SYNC, true);
    }

    public void setEnableEventReport(boolean enabled) {
        prefs.edit().putBoolean(AudioConfig.KEY_ENABLE_EVENT_REPORT, enabled).commit();
    }


    public boolean isEnableAec() {
        // KEY_ENABLE_AEC is a separate key from KEY_AEC_PROCESSING, so this flag and the one set
        // by setAecProcessingEnabled change independently; this one defaults to true.
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_AEC, true);
    }

    public boolean isEnableAudioAeDump() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_AUDIO_AE_DUMP, false);
    }

    public boolean isEnableAudioIoDump() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_AUDIO_IO_DUMP, false);
    }

    public boolean isEnableAudioCodecDump() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_AUDIO_CODEC_DUMP, false);
    }

    public int getCapAudioSource() {
        // Falls back to 6 when unset; setCapAudioSource stores any int without checking it, and it
        // is returned unchanged.
        return prefs.getInt(AudioConfig.KEY_CAP_AUDIO_SOURCE, 6);
    }

    public int getCapSampleRate() {
        // Capture and playback sample rates are separate keys that each fall back to 16000, so
        // setting one leaves the other at its own stored or default value.
        return prefs.getInt(AudioConfig.KEY_CAP_SAMPLE_RATE, 16000);
    }

    public int getPlayStreamType() {
        // Falls back to the Android SDK constant AudioManager.STREAM_VOICE_CALL when no stream
        // type has been stored.
        return prefs.getInt(AudioConfig.KEY_PLAY_STREAM_TYPE,
                AudioManager.STREAM_VOICE_CALL);
    }

    public int getPlaySampleRate() {
        return prefs.getInt(AudioConfig.KEY_PLAY_SAMPLE_RATE, 16000);
    }

    public float getOutDrcGain() {
        // Falls back to a gain of 1.0f; the key is written with putFloat, so storing it under any
        // other type would make this read throw.
        return prefs.getFloat(AudioConfig.KEY_OUT_DRC_GAIN,
                1.0f);
    }

    public int getAudioMode() {
        // Falls back to 3 when no audio mode has been stored.
        return prefs.getInt(AudioConfig.KEY_AUDIO_MODE, 3);
    }


    public boolean isEnableSpeakerTest() {
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_SPEAKER_TEST, false);
    }

    public boolean isEnableNewFc() {
        // Defaults to true, like the lip sync, AEC, ICE and DBA flags.
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_NEW_FC, true);
    }

    public boolean isEnableEventReport() {
        // KEY_ENABLE_EVENT_REPORT is private, so from outside the class this getter and
        // setEnableEventReport are the only ways to reach that key; it defaults to true.
        return prefs.getBoolean(AudioConfig.KEY_ENABLE_EVENT_REPORT, true);
    }
}
