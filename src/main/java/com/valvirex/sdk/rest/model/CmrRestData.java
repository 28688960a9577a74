/*
 * Transfer object carrying the same id, meeting number, display name and password as
 * CloudMeetingRoom. It adds a meeting-control password, two int mute settings and a chiefModel
 * flag, but it is not database-mapped. Parceling wraps Java serialization of the whole object, and
 * toString prints every field.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and a reader must use
 * the same class layout as the writer to deserialize a parcel.
 */
public class CmrRestData implements Parcelable, Serializable {
    
    public static final Parcelable.Creator<CmrRestData> CREATOR = new Creator<CmrRestData>() {
        
        @Override
        public CmrRestData[] newArray(int size) {
            return new CmrRestData[size];
        }
        
        @Override
        public CmrRestData createFromParcel(Parcel source) {
            return (CmrRestData) source.readSerializable();
        }
    };

    private String id;

    private String meetingNumber;

    private String displayName;

    private String password;

    private String meetingControlPassword;

    /**
     * A plain int with no checked range; it is 0 until set, and the same holds for
     * smartMutePerson.
     */
    private int autoMute;
    
    private int smartMutePerson;
    
    private boolean chiefModel;
    
    public CmrRestData() {
        // Empty constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAutoMute() {
        return autoMute;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getId() {
        return id;
    }

    public String getMeetingControlPassword() {
        return meetingControlPassword;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

	public String getPassword() {
        return password;
    }

    public int getSmartMutePerson() {
        return smartMutePerson;
    }

    public boolean isChiefModel() {
        return chiefModel;
    }

    public void setAutoMute(int autoMute) {
        this.autoMute = autoMute;
    }
    
    public void setChiefModel(boolean chiefModel) {
        this.chiefModel = chiefModel;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setMeetingControlPassword(String meetingControlPassword) {
        this.meetingControlPassword = meetingControlPassword;
    }

	public void setMeetingNumber(String meetingNumber) {
		this.meetingNumber = meetingNumber;
	}

    public void setPassword(String password) {
		this.password = password;
	}

	public void setSmartMutePerson(int smartMutePerson) {
        this.smartMutePerson = smartMutePerson;
    }

    @Override
    public String toString() {
        // Fields are appended in declaration order except chiefModel, which comes before
        // smartMutePerson; a null string prints as null within its quotes.
        final StringBuilder sb = new StringBuilder("CmrRestData{");
        sb.append("id='").append(id).append('\'');
        sb.append(", meetingNumber='").append(meetingNumber).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append(", meetingControlPassword='").append(meetingControlPassword).append('\'');
        sb.append(", autoMute=").append(autoMute);
        sb.append(", chiefModel=").append(chiefModel);
        sb.append(", smartMutePerson=").append(smartMutePerson);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object into the parcel; CREATOR reads it back with readSerializable
        // into a new instance.
        dest.writeSerializable(this);
    }
}
