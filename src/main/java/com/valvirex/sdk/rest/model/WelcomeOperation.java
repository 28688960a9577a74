/*
 * Keeps the welcome or launch-page promotion as one ORMLite row and passes it between components
 * as a Parcelable by serializing the whole object. Because id starts at STATIC_ID, every instance
 * refers to the same key, so a newly saved promotion targets the row that the previous one used.
 * The OperationActivity constructor copies the fields that the operation supplies. lastShowTime is
 * left for the app to update through setLastShowTime.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class WelcomeOperation implements Parcelable, Serializable{

    /** The serial version uid. */
    private static final long serialVersionUID = -2659682265004941291L;

    /**
     * Key that every instance is given by the id initializer below.
     */
    public static final long STATIC_ID = 1;

    /** ID column */
    @DatabaseField(id = true)
    private long id = STATIC_ID;

    /**
     * 以下字段从operation http请求中获取
     */
    @DatabaseField
    private String operationId;

    /**
     * Copied unchanged from OperationActivity; nothing here checks that expireTime comes after
     * startTime or compares either one to the current time.
     */
    @DatabaseField
    private long startTime;

    @DatabaseField
    private long expireTime;

    @DatabaseField
    private long displayDuration;

    /** url为IM点击、启动页点击图片时打开的网页地址 */
    @DatabaseField
    private String url;

    /** 图片地址，图片服务器地址加上资源名构成 */
    @DatabaseField
    private String image1;

    /** 副标题的图片地址 */
    @DatabaseField
    private String image2;

    /** 启动页展现频率 */
    @DatabaseField
    private int frequency;

    /** IM内图片点击 */
    @DatabaseField
    private int clickable;

    /** 跳转类型 */
    @DatabaseField
    private int targetType;

    /**
     * 以下字段App启动时更新
     */

    @DatabaseField
    private long lastShowTime;

    /**
     * No-argument constructor that ORMLite needs to build objects from rows; id is still STATIC_ID
     * here.
     */
    public WelcomeOperation()
    {
    	
    }
    
    /**
     * The operation must not be null; id keeps STATIC_ID, and lastShowTime stays 0 because it is
     * not copied.
     */
    public WelcomeOperation(OperationActivity operation)
    {
        // The operation's getId fills operationId, not the id key, so the row key does not change
        // with the operation.
        this.operationId = operation.getId();
        this.startTime = operation.getStartTime();
        this.expireTime = operation.getExpireTime();
        this.displayDuration = operation.getDisplayDuration();
        this.url = operation.getUrl();
        this.image1 = operation.getImage1();
        this.image2 = operation.getImage2();
        this.frequency = operation.getFrequency();
        this.clickable = operation.getClickable();
        this.targetType = operation.getTargetType();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public int getClickable() {
        return clickable;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public long getId() {
        return id;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public String getOperationId() {
        return operationId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getUrl() {
        return url;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Any other value moves this object off the single shared key, so it would then be saved as a
     * separate row.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WelcomeOperation [id=" + id + ", operationId=" + operationId + ", startTime=" + startTime
                + ", expireTime=" + expireTime + ", displayDuration=" + displayDuration + ", url=" + url + ", image1="
                + image1 + ", image2=" + image2 + ", frequency=" + frequency + ", clickable=" + clickable
                + ", targetType=" + targetType + ", lastShowTime=" + lastShowTime + "]";
    }

    /**
     * Writes the whole object, lastShowTime included, as one serialized value; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /** The CREATOR helper that is required by the Parcelable interface. */
    public static final Parcelable.Creator<WelcomeOperation> CREATOR = new Parcelable.Creator<WelcomeOperation>() {

        // Casts the deserialized value, so a parcel written by another type throws
        // ClassCastException.
        @Override
        public WelcomeOperation createFromParcel(Parcel source) {
            return (WelcomeOperation) source.readSerializable();
        }

        @Override
        public WelcomeOperation[] newArray(int size) {
            return new WelcomeOperation[size];
        }

    };

}
