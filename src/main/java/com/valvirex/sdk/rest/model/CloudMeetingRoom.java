/*
 * ORMLite-mapped meeting room record, keyed by a string id, with meeting number, display name and
 * password columns. It can be passed between Android components as a Parcelable through Java
 * serialization of the whole object. equals and hashCode both use all four fields, so two rooms
 * with the same id but a different password are unequal.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class CloudMeetingRoom implements Parcelable, Serializable {
    
    private static final long serialVersionUID = -5659682265004941391L;
    
    /**
     * Matches the name of the id field, which is ORMLite's default column name for it.
     */
    public static final String FIELD_ID = "id";
    
    public static final Parcelable.Creator<CloudMeetingRoom> CREATOR = new Creator<CloudMeetingRoom>() {
        
        @Override
        public CloudMeetingRoom[] newArray(int size) {
            return new CloudMeetingRoom[size];
        }
        
        @Override
        public CloudMeetingRoom createFromParcel(Parcel source) {
            return (CloudMeetingRoom) source.readSerializable();
        }
    };
    
    public static final long STATIC_ID = 1;
    
    @DatabaseField(id = true)
    private String id;
    
    /**
     * The column is declared with an empty-string default; the Java field itself is still null
     * after the constructor until it is set.
     */
    @DatabaseField(defaultValue = "")
    private String meetingNumber;
    
    @DatabaseField(defaultValue = "")
    private String displayName;
    
    @DatabaseField(defaultValue = "")
    private String password;
    
    public CloudMeetingRoom() {
        // Empty constructor
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a CloudMeetingRoom.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        CloudMeetingRoom conference = (CloudMeetingRoom) o;
        
        // Each field check treats two nulls as equal and a null against a non-null as unequal.
        if (id != null ? !id.equals(conference.id) : conference.id != null) {
            return false;
        }
        if (meetingNumber != null ? !meetingNumber.equals(conference.meetingNumber)
                : conference.meetingNumber != null) {
            return false;
        }
        if (displayName != null ? !displayName.equals(conference.displayName)
                : conference.displayName != null) {
            return false;
        }
        if (password != null ? !password.equals(conference.password) : conference.password != null) {
            return false;
        }
        
        return true;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getId() {
        return id;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }
    
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal rooms always hash alike. Example: id "a"
        // with the other three null gives 97, then 97*31=3007, 3007*31=93217 and 93217*31=2889727.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (meetingNumber != null ? meetingNumber.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public void setMeetingNumber(String meetingId) {
        this.meetingNumber = meetingId;
    }

	public void setPassword(String password) {
        this.password = password;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudMeetingRoom{");
        sb.append("id='").append(id).append('\'');
        sb.append(", meetingNumber='").append(meetingNumber).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the entire object; CREATOR's readSerializable returns a new instance that
        // equals this one.
        dest.writeSerializable(this);
    }
}
