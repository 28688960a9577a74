/*
 * Describes one in-memory entry of a circle list, which is a user, a device or an action item,
 * with flags for manager, privacy, remove, add-other and in-call states. Each constructor fills
 * only the reference that fits its kind, and getDataId reduces whichever reference is present to
 * one id. Nothing here is stored in a database; parcelling serializes the whole object.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

/**
 * Description: the model will define base info of devices. users.
 */

public class NemoCircleCollModel implements Parcelable, Serializable{

    private static final long serialVersionUID = 8439938177052776177L;

    /**
     * Chooses which of userProfile, userDevice or actionType is meant to be set; getTypeString
     * turns it into lower-case text.
     */
    public static enum Type {
        USER, NEMO, ACTION
    }

    public static enum ActionType {
        ADD, DELETE
    }


    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean admin) {
        this.manager = admin;
    }

    public boolean isActionPrivacyMode() {
        return actionPrivacyMode;
    }

    public void setActionPrivacyMode(boolean actionPrivacyMode) {
        this.actionPrivacyMode = actionPrivacyMode;
    }


    private Type type;
    private UserDevice userDevice;
    private UserProfile userProfile;
    private ActionType actionType;
    private boolean manager;

    private boolean actionPrivacyMode;


    /**
     * Starts false; only setIncalling changes it, since no constructor takes it.
     */
    private boolean Incalling = false;

    private boolean actionRemoveMode;
    private boolean actionAddOtherMode = false;

    public boolean isIncalling() {
        return Incalling;
    }

    public void setIncalling(boolean incalling) {
        Incalling = incalling;
    }

    public boolean isActionRemoveMode() {
        return actionRemoveMode;
    }

    public void setActionRemoveMode(boolean actionRemoveMode) {
        this.actionRemoveMode = actionRemoveMode;
    }

    public boolean isActionAddOtherMode() {
        return actionAddOtherMode;
    }

    public void setActionAddOtherMode(boolean actionAddOtherMode) {
        this.actionAddOtherMode = actionAddOtherMode;
    }

    /**
     * Device entry: userProfile and actionType stay null and manager false, so getDataId returns
     * the device's id.
     */
    public NemoCircleCollModel(Type type, UserDevice userDevice, boolean mode) {
        this.type = type;
        this.userDevice = userDevice;
        this.actionPrivacyMode = mode;

    }

    public NemoCircleCollModel(Type type, UserProfile userProfile, boolean mode) {
        this.type = type;
        this.userProfile = userProfile;
        this.actionPrivacyMode = mode;
    }

    /**
     * The device id wins if both references are set; with neither, as in an entry built from Type
     * and ActionType, the result is 0, which callers cannot tell apart from a real id of 0.
     */
    public long getDataId() {
        return userDevice != null ? userDevice.getId() : (userProfile != null ? userProfile.getId()
                : 0);
    }

    /**
     * Action entry: no device or profile is set, so getDataId returns 0 and all flags stay false.
     */
    public NemoCircleCollModel(Type type, ActionType actionType) {
        this.type = type;
        this.actionType = actionType;
    }

    /**
     * Only constructor that sets manager; the three-argument profile constructor leaves it false.
     */
    public NemoCircleCollModel(Type type, UserProfile userProfile, boolean admin, boolean actionPrivacyMode) {
        this.type = type;
        this.userProfile = userProfile;
        this.manager = admin;
        this.actionPrivacyMode = actionPrivacyMode;
    }

    /**
     * Throws NullPointerException if type is null. Locale.US keeps the result the same on any
     * device language, e.g. NEMO becomes nemo.
     */
    public String getTypeString() {
        return getType().toString().toLowerCase(Locale.US);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoCircleCollModel> CREATOR = new Creator<NemoCircleCollModel>() {

        @Override
        public NemoCircleCollModel createFromParcel(Parcel source) {
            return (NemoCircleCollModel) source.readSerializable();
        }

        @Override
        public NemoCircleCollModel[] newArray(int size) {
            return new NemoCircleCollModel[size];
        }
    };


}
