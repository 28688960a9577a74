/*
 * Lists the camera-control commands as a Parcelable enum: turn and step left or right, tilt up or
 * down, stop each motion, and zoom in or out.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum FECCCommand implements Parcelable {
    FECC_TURN_LEFT,
    FECC_STEP_LEFT,
    FECC_TURN_RIGHT,
    FECC_STEP_RIGHT,
    FECC_TURN_STOP,
    TILT_CAMERA_TURN_UP,
    TILT_CAMERA_STEP_UP,
    TILT_CAMERA_TURN_DOWN,
    TILT_CAMERA_STEP_DOWN,
    TILT_CAMERA_TURN_STOP,
    FECC_ZOOM_IN,
    FECC_ZOOM_OUT
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the constant as a Serializable, and CREATOR casts it back. Enum serialization
        // records only the constant's name, so the receiver gets the same singleton for each
        // command.
        dest.writeSerializable(this);
    }
    
    public static final Parcelable.Creator<FECCCommand> CREATOR  = new Parcelable.Creator<FECCCommand>() {

        @Override
        public FECCCommand createFromParcel(Parcel source) {
            return (FECCCommand) source.readSerializable();
        }

        @Override
        public FECCCommand[] newArray(int size) {
            return new FECCCommand[size];
        }
    };

}
