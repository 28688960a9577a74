/*
 * Stores one advice record per device in an ORMLite table: a caller-chosen string key, the
 * device's nemoId, which must be unique across rows, an advice type code, create and expire times,
 * and a read flag. The FIELD_ constants let queries name columns without literal strings.
 * Parcelling serializes the whole object.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class NemoNettoolAdvice implements Parcelable, Serializable {

    private static final long serialVersionUID = -8540613492345746143L;

    /**
     * These equal the Java field names, which ORMLite uses as column names by default, so renaming
     * hasRead, nemoId or expireTime breaks queries built from these constants.
     */
    public static final String FIELD_HASREAD = "hasRead";
    public static final String FIELD_NEMOID = "nemoId";
    public static final String FIELD_EXPIRE_TIME = "expireTime";
    
    
    /**
     * String primary key supplied by the caller; ORMLite does not generate it, so it must be set
     * before the row is created.
     */
    @DatabaseField(id = true)
    private String id;
    
    /**
     * unique=true adds a database constraint, so creating a second row with the same nemoId fails
     * instead of adding a second advice for that device.
     */
    @DatabaseField(unique = true)
    private long nemoId;
    
    @DatabaseField
    private int adviceType;            
    
    @DatabaseField
    private long createTime;
    
    @DatabaseField
    private long expireTime;
    
    /**
     * False for a new object until setHasRead is called.
     */
    @DatabaseField
    private boolean hasRead;
    
    public String getId() {
        return id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public int getAdviceType() {
        return adviceType;
    }

    public void setAdviceType(int adviceType) {
        this.adviceType = adviceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    @Override
    public String toString() {
        return "NemoNettoolAdvice [id=" + id + ", nemoId=" + nemoId + ", adviceType=" + adviceType
                + ", createTime=" + createTime + ", expireTime=" + expireTime + ", hasRead="
                + hasRead + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoNettoolAdvice> CREATOR = new Creator<NemoNettoolAdvice>() {

        @Override
        public NemoNettoolAdvice createFromParcel(Parcel source) {
            return (NemoNettoolAdvice) source.readSerializable();
        }

        @Override
        public NemoNettoolAdvice[] newArray(int size) {
            return new NemoNettoolAdvice[size];
        }
    };
}
