/*
 * Holds per-user settings as an ORMLite row: id, two boolean flags, a storage count in minutes and
 * two audio strings are table columns. enableOpus, flowControl, streamType, both sample rates and
 * outDRCGain have no @DatabaseField, so they are kept in memory and in parcels but not in the
 * table. getAudioConfig gathers the six audio strings into a map, and Parcelable support
 * serializes the whole object.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable
public class UserConfig implements Parcelable,Resource {

    /**
     * Constant id value offered to callers; the class never assigns it, so id stays 0 until setId
     * is called.
     */
    public static final long STATIC_ID = 1;

    private static final long serialVersionUID = 385846773760613157L;

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private boolean watermarkClearable;

    @DatabaseField
    private boolean vodDownloadable;

    @DatabaseField
    private long storageInMinutes;

    /**
     * Persisted audio settings that start as "" rather than null, so a fresh object maps them to
     * empty strings in getAudioConfig.
     */
    @DatabaseField
    private String embedAEC = "";

    @DatabaseField
    private String audioSource = "";

    /**
     * Not stored in the table: an object loaded by ORMLite gets only the field initializers here,
     * so enableOpus is false, flowControl null and the four strings below "".
     */
    private boolean enableOpus;

    private String flowControl;
    
    private String streamType = "";
    private String captureSampleRate = "";
    private String renderSampleRate = "";
    private String outDRCGain = "";

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isWatermarkClearable() {
        return watermarkClearable;
    }

    public void setWatermarkClearable(boolean watermarkClearable) {
        this.watermarkClearable = watermarkClearable;
    }

    public boolean isVodDownloadable() {
        return vodDownloadable;
    }

    public void setVodDownloadable(boolean vodDownloadable) {
        this.vodDownloadable = vodDownloadable;
    }

    public long getStorageInMinutes() {
        return storageInMinutes;
    }

    public void setStorageInMinutes(long storageInMinutes) {
        this.storageInMinutes = storageInMinutes;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public String getEmbedAEC() {
        return embedAEC;
    }

    public void setEmbedAEC(String embedAEC) {
        this.embedAEC = embedAEC;
    }

    public boolean isEnableOpus() {
        return enableOpus;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    public String getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(String flowControl) {
        this.flowControl = flowControl;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getCaptureSampleRate() {
        return captureSampleRate;
    }

    public void setCaptureSampleRate(String captureSampleRate) {
        this.captureSampleRate = captureSampleRate;
    }

    public String getRenderSampleRate() {
        return renderSampleRate;
    }

    public void setRenderSampleRate(String renderSampleRate) {
        this.renderSampleRate = renderSampleRate;
    }

    public String getOutDRCGain() {
        return outDRCGain;
    }

    public void setOutDRCGain(String outDRCGain) {
        this.outDRCGain = outDRCGain;
    }
    
    /**
     * Builds a new map on each call with six keys (embedAEC, audioSource, streamType,
     * captureSampleRate, renderSampleRate, outDRCGain); enableOpus and flowControl are not
     * included, and changing the map does not change this object.
     */
    public Map<String, String> getAudioConfig() {
        Map<String, String> audioConfig = new HashMap<String, String>(10);
        audioConfig.put("embedAEC", this.getEmbedAEC());
        audioConfig.put("audioSource", this.getAudioSource());
        audioConfig.put("streamType", this.getStreamType());
        audioConfig.put("captureSampleRate", this.getCaptureSampleRate());
        audioConfig.put("renderSampleRate", this.getRenderSampleRate());
        audioConfig.put("outDRCGain", this.getOutDRCGain());
        return audioConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Java serialization includes the unannotated fields, so a parceled copy keeps enableOpus,
     * flowControl and the stream and rate strings that database storage drops.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<UserConfig> CREATOR = new Parcelable.Creator<UserConfig>() {
        @Override
        public UserConfig createFromParcel(Parcel source) {
            return (UserConfig) source.readSerializable();
        }

        @Override
        public UserConfig[] newArray(int size) {
            return new UserConfig[size];
        }
    };

}
