/*
 * Packs call parameters into an Intent under CallParamKey keys and reads them back. The
 * constructor and the static putExtra write the same seven extras, the constructor on a new Intent
 * with the given action and putExtra on an existing one. The static getters then read each key
 * with the matching typed accessor. Contact, device, peer type and call mode are stored as
 * Parcelable, so each must implement Parcelable or be null; otherwise the cast throws
 * ClassCastException.
 */
package com.valvirex.sdk.intent;

import android.content.Intent;
import android.os.Parcelable;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

public class CallIntent extends Intent {

    public CallIntent(String action, UserProfile contact, UserDevice device, PeerType peerType, CallMode callMode,
                      RemoteUri remoteUri, String remotePhone, String localType) {
        super(action);
        putExtra(CallParamKey.KEY_CONTACT, (Parcelable) contact);
        putExtra(CallParamKey.KEY_DEVICE, (Parcelable) device);
        putExtra(CallParamKey.KEY_PEER_TYPE, (Parcelable) peerType);
        putExtra(CallParamKey.KEY_CALLMODE, (Parcelable) callMode);
        // The remote URI is stored as its String form, as the static putExtra stores it, so that
        // getRemoteUriString reads it back.
        putExtra(CallParamKey.KEY_REMOTE_URI, remoteUri == null ? null : remoteUri.getUri());
        putExtra(CallParamKey.KEY_REMOTE_PHONE, remotePhone);
        putExtra(CallParamKey.KEY_CALL_LOCAL_TYPE, localType);
    }

    /**
     * Reads the literal key "callIndex" and returns 0 when no int extra is stored under it.
     */
    public static int getCallIndex(Intent intent) {
        return intent.getIntExtra("callIndex", 0);
    }

    public static CallMode getCallMode(Intent intent) {
        // Returns null when the key is absent; the generic getParcelableExtra takes its type from
        // the return type, so a different Parcelable stored under this key fails with
        // ClassCastException here.
        return intent.getParcelableExtra(CallParamKey.KEY_CALLMODE);
    }

    public static UserProfile getContact(Intent intent) {
        return intent.getParcelableExtra(CallParamKey.KEY_CONTACT);
    }

    public static UserDevice getDevice(Intent intent) {
        return intent.getParcelableExtra(CallParamKey.KEY_DEVICE);
    }

    public static String getLocalType(Intent intent) {
        return intent.getStringExtra(CallParamKey.KEY_CALL_LOCAL_TYPE);
    }

    public static PeerType getPeerType(Intent intent) {
        return intent.getParcelableExtra(CallParamKey.KEY_PEER_TYPE);
    }

    public static String getRemotePhone(Intent intent) {
        return intent.getStringExtra(CallParamKey.KEY_REMOTE_PHONE);
    }

    public static String getRemoteUriString(Intent intent) {
        return intent.getStringExtra(CallParamKey.KEY_REMOTE_URI);
    }

    /**
     * Sets the action and all seven extras on an existing intent, replacing any earlier values
     * under the same keys. The remote URI arrives already as a string, so a caller holding a
     * RemoteUri must convert it first.
     */
    public static void putExtra(Intent intent, String action, UserProfile contact, UserDevice device, PeerType peerType, CallMode callMode,
                                String remoteUriString, String remotePhone, String localType) {
        intent.setAction(action);
        intent.putExtra(CallParamKey.KEY_CONTACT, (Parcelable) contact);
        intent.putExtra(CallParamKey.KEY_DEVICE, (Parcelable) device);
        intent.putExtra(CallParamKey.KEY_PEER_TYPE, (Parcelable) peerType);
        intent.putExtra(CallParamKey.KEY_CALLMODE, (Parcelable) callMode);
        intent.putExtra(CallParamKey.KEY_REMOTE_URI, remoteUriString);
        intent.putExtra(CallParamKey.KEY_REMOTE_PHONE, remotePhone);
        intent.putExtra(CallParamKey.KEY_CALL_LOCAL_TYPE, localType);
    }
}
