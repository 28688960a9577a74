/*
 * Carries the state and identifiers of received content as an Android Parcelable, so it can travel
 * through a Parcel. writeToParcel and the Parcel constructor must handle the six fields in the
 * same order, and CREATOR routes unparcelling through that constructor.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentRecvInfo implements Parcelable {

    private ContentState state;

    private String resourceId;

    private String key;

    private String url;
    
    private int callIndex;
    
    private int clientId;

    @Override
    public int describeContents() {
        return 0;
    }

    public ContentRecvInfo() {
    }

    public ContentRecvInfo(ContentState state, String resourceId, String key, String url, int callIndex, int clientId) {
        this.state = state;
        this.resourceId = resourceId;
        this.key = key;
        this.url = url;
        this.callIndex = callIndex;
        this.clientId = clientId;
    }
    
    /**
     * Copies field by field; the ContentState reference is shared, not duplicated, so both objects
     * see changes made to that state object. Passing null throws NullPointerException on the first
     * field read.
     */
    public ContentRecvInfo(ContentRecvInfo info) {
        this.state = info.state;
        this.resourceId = info.resourceId;
        this.key = info.key;
        this.url = info.url;
        this.callIndex = info.callIndex;
        this.clientId = info.clientId;
    }
    
    public ContentRecvInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes: state, resourceId, key, url, callIndex,
        // clientId; reordering either side shifts every later value. The ContentState class loader
        // lets readParcelable find that class, and a null state written by writeParcelable comes
        // back as null.
        state = in.readParcelable(ContentState.class.getClassLoader());
        resourceId = in.readString();
        key = in.readString();
        url = in.readString();
        callIndex = in.readInt();
        clientId = in.readInt();
    }

    public static final Parcelable.Creator<ContentRecvInfo> CREATOR = new Parcelable.Creator<ContentRecvInfo>() {

        @Override
        public ContentRecvInfo createFromParcel(Parcel source) {
            return new ContentRecvInfo(source);
        }

        @Override
        public ContentRecvInfo[] newArray(int size) {
            return new ContentRecvInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ContentRecvInfo [state=" + state + ", resourceId=" + resourceId + ", key=" + key + ", url="
                + url + ", callIndex = "+callIndex + ", clientId=" + clientId+"]";
    }

    public ContentState getState() {
        return state;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }
    
    public void setState(ContentState state) {
        this.state = state;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getKey() {
        return key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public int getClientId() {
        return clientId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags on to the nested ContentState so it parcels under the same conditions as
        // this object.
        dest.writeParcelable(state, flags);
        dest.writeString(resourceId);
        dest.writeString(key);
        dest.writeString(url);
        dest.writeInt(callIndex);
        dest.writeInt(clientId);
    }
}
