/*
 * Reads, writes and removes key-value pairs in one of five private SharedPreferences files. The
 * file is chosen by SharedType and the value is wrapped in an mObject. Each public method first
 * points the shared sp field at the chosen file and then reads or edits it. saveTextCache and
 * setTextCache use the INPUT_TEXT_CACHE file to keep an EditText's draft under a caller-given key.
 * saveTextCache stores the draft when the text is non-empty and removes the key when the text is
 * empty. setTextCache restores the draft into the field.
 */
package lww.wecircle.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.lorlalia.utils.StringUtils;

import lww.wecircle.datamodel.mObject;

public enum  SharedPreferencesHelper {
    INSTANCE;

    /**
     * The enum has one instance, so this field is shared by every caller. Each method reassigns it
     * before use.
     */
    private SharedPreferences sp;

    /**
     * Each constant carries the name of the preferences file it selects.
     */
    public static enum SharedType {
        PREFERENCES_DEFAULT("lww.wecircle.default"),
        PREFERENCES_PERSION_VOICE("lww.wecircle.persion.voice"),
        WEBCIRCLE_CONFIG("lww.wecircle.config"),
        WEBCIRCLE_STATIC_CONFIG("lww.wecircle.static.config"),
        INPUT_TEXT_CACHE("input_massage_text_cache_name");

        private String value;

        SharedType(String e){
            value = e;
        }

        public String getValue() {
            return value;
        }
    }

    public mObject<?> getValue(Context context, SharedType type, String key, mObject<?> value){
        sp = null;
        // Each case opens the file named by its own constant's value, which is the same as calling
        // type.getValue().
        switch (type){
            case PREFERENCES_DEFAULT:
                sp = context.getSharedPreferences(SharedType.PREFERENCES_DEFAULT.getValue(), Context.MODE_PRIVATE);
                break;
            case PREFERENCES_PERSION_VOICE:
                sp = context.getSharedPreferences(SharedType.PREFERENCES_PERSION_VOICE.getValue(), Context.MODE_PRIVATE);
                break;
            case WEBCIRCLE_CONFIG:
                sp = context.getSharedPreferences(SharedType.WEBCIRCLE_CONFIG.getValue(), Context.MODE_PRIVATE);
                break;
            case WEBCIRCLE_STATIC_CONFIG:
                sp = context.getSharedPreferences(SharedType.WEBCIRCLE_STATIC_CONFIG.getValue(), Context.MODE_PRIVATE);
                break;
            case INPUT_TEXT_CACHE:
                sp = context.getSharedPreferences(SharedType.INPUT_TEXT_CACHE.getValue(), Context.MODE_PRIVATE);
                break;
            default:
                break;
        }
        // The wrapped value serves both as the default and as the selector of the typed getter.
        // For example, mObject<Integer>(0) returns the stored int, or 0 if the key is absent.
        if(value.getValue() != null){
            if(value.isBoolean()) {
                value = new mObject<Boolean>(sp.getBoolean(key, (Boolean) value.getValue()));
            }else if(value.isDouble()){
                // A value flagged as double is read with getFloat and cast to Float, so the
                // wrapper must hold a Float.
                value = new mObject<Float>(sp.getFloat(key, (Float) value.getValue()));
            }else if(value.isInt()) {
                value = new mObject<Integer>(sp.getInt(key, (Integer) value.getValue()));
            }else if(value.isLong()) {
                value = new mObject<Long>(sp.getLong(key, (Long)value.getValue()));
            }else if(value.isString()) {
                value = new mObject<String>(sp.getString(key, (String) value.getValue()));
            }
        }else {
            // A null wrapped value is treated as a String read with a null default.
            value = new mObject<String>(sp.getString(key,(String) value.getValue()));
        }
        return value;
    }

    public void removeKey(Context context, SharedType type, String key){
        sp = null;
        switch (type){
            case PREFERENCES_DEFAULT:
                sp = context.getSharedPreferences(SharedType.PREFERENCES_DEFAULT.getValue(), Context.MODE_PRIVATE);
                break;
            case PREFERENCES_PERSION_VOICE:
                sp = context.getSharedPreferences(SharedType.PREFERENCES_PERSION_VOICE.getValue(), Context.MODE_PRIVATE);
                break;
            case WEBCIRCLE_CONFIG:
                sp = context.getSharedPreferences(SharedType.WEBCIRCLE_CONFIG.getValue(), Context.MODE_PRIVATE);
                break;
            case WEBCIRCLE_STATIC_CONFIG:
                sp = context.getSharedPreferences(SharedType.WEBCIRCLE_STATIC_CONFIG.getValue(), Context.MODE_PRIVATE);
                break;
            case INPUT_TEXT_CACHE:
                sp = context.getSharedPreferences(SharedType.INPUT_TEXT_CACHE.getValue(), Context.MODE_PRIVATE);
                break;
            default:
                break;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // commit writes to disk before returning.
        editor.commit();
    }

    public void save(Context context, SharedType type, String key, mObject<?> value){
        sp = null;
        switch (type){
            case PREFERENCES_DEFAULT:
                sp = context.getSharedPreferences(SharedType.PREFERENCES_DEFAULT.getValue(), Context.MODE_PRIVATE);
                break;
            case PREFERENCES_PERSION_VOICE:
                sp = context.getSharedPreferences(SharedType.PREFERENCES_PERSION_VOICE.getValue(), Context.MODE_PRIVATE);
                break;
            case WEBCIRCLE_CONFIG:
                sp = context.getSharedPreferences(SharedType.WEBCIRCLE_CONFIG.getValue(), Context.MODE_PRIVATE);
                break;
            case WEBCIRCLE_STATIC_CONFIG:
                sp = context.getSharedPreferences(SharedType.WEBCIRCLE_STATIC_CONFIG.getValue(), Context.MODE_PRIVATE);
                break;
            case INPUT_TEXT_CACHE:
                sp = context.getSharedPreferences(SharedType.INPUT_TEXT_CACHE.getValue(), Context.MODE_PRIVATE);
                break;
            default:
                break;
        }
        SharedPreferences.Editor editor = sp.edit();
        // If none of the type checks match, nothing is put, but commit still runs.
        if(value.isBoolean()) {
            editor.putBoolean(key, (Boolean) value.getValue());
        }else if(value.isDouble()) {
            // As in getValue, the double branch stores a Float, so the wrapper must hold a Float.
            editor.putFloat(key, (Float) value.getValue());
        }else if(value.isInt()) {
            editor.putInt(key, (Integer) value.getValue());
        }else if(value.isLong()) {
            editor.putLong(key, (Long) value.getValue());
        }else if(value.isString()) {
            editor.putString(key, (String) value.getValue());
        }
        editor.commit();
    }

    public void saveTextCache(Context context, EditText text, String key){
        String value = text.getText().toString();
        // Empty text removes the key instead of storing an empty string, so a cleared field leaves
        // no draft behind.
        if(value.length() > 0){
            if(!StringUtils.isEmpty(key)) {
                save(context, SharedType.INPUT_TEXT_CACHE, key, new mObject<String>(value));
            }
        }else {
            if(!StringUtils.isEmpty(key)) {
                removeKey(context, SharedType.INPUT_TEXT_CACHE, key);
            }
        }
    }

    public void setTextCache(Context context, EditText text, String key){
        if(text != null && !StringUtils.isEmpty(key)){
            // The empty default means a missing key gives "", which the check below treats as
            // nothing to restore, leaving the field unchanged.
            String value = (String) getValue(context, SharedType.INPUT_TEXT_CACHE, key, new mObject<String>("")).getValue();
            if(!StringUtils.isEmpty(value)){
                text.setText(value);
            }
        }
    }

}
