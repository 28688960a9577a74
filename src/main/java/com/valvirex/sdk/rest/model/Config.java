/*
 * ORMLite-mapped settings record, one row per numeric id, holding two counts, several String-coded
 * options and boolean switches. It is Parcelable through Java serialization of the whole object,
 * which compiles only because the Resource supertype makes it Serializable, and getId fulfils
 * Resource. The nested enums pair constant names with string codes, but nothing in this class
 * converts between them and the String fields. The FIELD_ constants name columns for queries, and
 * toString prints every field for logging.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Config implements Parcelable, Resource {

    /**
     * Same String form as the nemoType field; NemoType reuses the codes "0" and "1" under other
     * names, so a stored "1" matches both NEMO_TYPE_ENTERPRISE and NemoType.EXPERIENCE.getType().
     */
    public static final String NEMO_TYPE_HOME = "0";
    
    public static final String NEMO_TYPE_ENTERPRISE = "1";
    
    /**
     * An explicit value stops Java from deriving one from the class shape; it must stay the same
     * for previously serialized data to load.
     */
    private static final long serialVersionUID = -2704786888425270806L;

    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {

        @Override
        public Config createFromParcel(Parcel source) {
            return (Config) source.readSerializable();
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
    /**
     * These match the enableAutoRecord and hasObserverPermission field names, which ORMLite uses
     * as column names by default.
     */
    public static final String FIELD_ENABLE_AUTO_RECORD = "enableAutoRecord";
    public static final String FIELD_HAS_OBSERVER_PERIMISSION = "hasObserverPermission";


    /**
     * These accessors for four of the boolean switches sit above the fields they read; the fields
     * and their false defaults are declared further down.
     */
    public boolean isObserverAutoMute() {
        return observerAutoMute;
    }

    public void setObserverAutoMute(boolean observerAutoMute) {
        this.observerAutoMute = observerAutoMute;
    }

    public boolean isContactObserverOnly() {
        return contactObserverOnly;
    }

    public void setContactObserverOnly(boolean contactObserverOnly) {
        this.contactObserverOnly = contactObserverOnly;
    }

    public boolean isDisableReminderIncall() {
        return disableReminderIncall;
    }

    public void setDisableReminderIncall(boolean disableReminderIncall) {
        this.disableReminderIncall = disableReminderIncall;
    }

    public boolean isDisableRecordWhenMonitor() {
        return disableRecordWhenMonitor;
    }

    public void setDisableRecordWhenMonitor(boolean disableRecordWhenMonitor) {
        this.disableRecordWhenMonitor = disableRecordWhenMonitor;
    }

    public enum EnableAutoRecordType {
        /**
         * getType returns the code, so OFF.getType() is "2"; there is no reverse lookup, so
         * turning a stored code back into a constant means comparing getType() of each value.
         */
        ONLY_CHILDREN("0"), ALL("1"), OFF("2");
        private String type;

        private EnableAutoRecordType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum NemoType {
        /**
         * PRIVATE, EXPERIENCE and PUBLIC map to "0", "1" and "2"; as with EnableAutoRecordType,
         * converting a code back to a constant is left to callers.
         */
        PRIVATE("0"), EXPERIENCE("1"), PUBLIC("2");
        private String type;

        private NemoType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Primary key of the table and the value getId returns for Resource.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private int numInCircle;

    @DatabaseField
    private int numInMultipleCall;

    @DatabaseField
    private String autoRecord;

    @DatabaseField
    private String receiveCallNemoNotification;

    @DatabaseField
    private String receiveWatchNemoNotification;

    @DatabaseField
    private String enableAutoRecord;
    
    @DatabaseField
    private String nemoType;
    
    
    /**
     * The initializers give a new Config a useMode of "0" and every boolean switch false until
     * ORMLite or a setter overwrites them.
     */
    @DatabaseField
    private String useMode = "0";
    
    @DatabaseField
    private boolean hasObserverPermission = false;

    
    /**
     * 在通话中停止提醒
     */
    @DatabaseField
    private boolean disableReminderIncall = false;

    /**
     * 只接受联系人观察
     */
    @DatabaseField
    private boolean contactObserverOnly = false;

    /**
     * 自动静音
     */
    @DatabaseField
    private boolean observerAutoMute = false;

    /**
     * 监控中不进行录像
     */
    @DatabaseField
    private boolean disableRecordWhenMonitor = false;

    /**
     * 
     * empty constructor
     */
    public Config() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAutoRecord() {
        return autoRecord;
    }

    public String getEnableAutoRecord() {
        return enableAutoRecord;
    }

    @Override
    public long getId() {
        return id;
    }
    
    public String getNemoType() {
        return nemoType;
    }
    
    public int getNumInCircle() {
        return numInCircle;
    }

    public int getNumInMultipleCall() {
        return numInMultipleCall;
    }

    public String getReceiveCallNemoNotification() {
        return receiveCallNemoNotification;
    }

    public String getReceiveWatchNemoNotification() {
        return receiveWatchNemoNotification;
    }

    public String getUseMode() {
        return useMode;
    }

    public boolean isHasObserverPermission() {
        return hasObserverPermission;
    }

    public void setAutoRecord(String autoRecord) {
        this.autoRecord = autoRecord;
    }

    public void setEnableAutoRecord(String enableAutoRecord) {
        this.enableAutoRecord = enableAutoRecord;
    }

    public void setHasObserverPermission(boolean hasObserverPermission) {
        this.hasObserverPermission = hasObserverPermission;
    }

    public void setId(long id) {
        this.id = id;
    }
    
    public void setNemoType(String nemoType) {
        this.nemoType = nemoType;
    }
    
    public void setNumInCircle(int numInCircle) {
        this.numInCircle = numInCircle;
    }

    public void setNumInMultipleCall(int numInMultipleCall) {
        this.numInMultipleCall = numInMultipleCall;
    }

    public void setReceiveCallNemoNotification(String receiveCallNemoNotification) {
        this.receiveCallNemoNotification = receiveCallNemoNotification;
    }

    public void setReceiveWatchNemoNotification(String receiveWatchNemoNotification) {
        this.receiveWatchNemoNotification = receiveWatchNemoNotification;
    }

    public void setUseMode(String useMode) {
        this.useMode = useMode;
    }
    
    
    /**
     * A null String field prints as null inside its quotes, while the numeric and boolean fields
     * print unquoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Config{");
        sb.append("id=").append(id);
        sb.append(", numInCircle=").append(numInCircle);
        sb.append(", numInMultipleCall=").append(numInMultipleCall);
        sb.append(", autoRecord='").append(autoRecord).append('\'');
        sb.append(", receiveCallNemoNotification='").append(receiveCallNemoNotification)
                .append('\'');
        sb.append(", receiveWatchNemoNotification='").append(receiveWatchNemoNotification)
                .append('\'');
        sb.append(", enableAutoRecord='").append(enableAutoRecord).append('\'');
        sb.append(", nemoType='").append(nemoType).append('\'');
        sb.append(", useMode='").append(useMode).append('\'');
        sb.append(", hasObserverPermission=").append(hasObserverPermission);
        sb.append(", disableReminderIncall=").append(disableReminderIncall);
        sb.append(", contactObserverOnly=").append(contactObserverOnly);
        sb.append(", observerAutoMute=").append(observerAutoMute);
        sb.append(", disableRecordWhenMonitor=").append(disableRecordWhenMonitor);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Relies on Java serialization of the whole object; CREATOR.createFromParcel reads it back
        // with readSerializable.
        dest.writeSerializable(this);
    }
}
