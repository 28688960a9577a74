/*
 * Lists the video states a layout slot can be in, from idle through requesting, receiving and
 * audio-only to the add-other outcomes. Values are parceled by serializing the constant, so
 * parceling depends on constant names, not on their order.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

public enum LayoutVideoState implements Parcelable {

    /**
     * the layout is null
     */
    kLayoutStateIdle,
    /**
     * the layout is not null
     */
    kLayoutStateObserving,
    /**
     * remote Video is Mute
     */
    kLayoutStateMute,
    kLayoutStateRequesting,
    kLayoutStateNoBandwidth,
    kLayoutStateNoDecoder,
    /**
     * Receiving the video stream
     */
    kLayoutStateReceived,

    kLayoutStateTelephone,
    /**
     * 已关闭视频，仅传输音频
     */
    kLayoutStateReceivedAudioOnly,
    /**
     * 仅音频，没有视频也没有图片
     */
    kLayoutStateAudioOnly,
    /**
     * 第三方会议，存在开启成功
     */
    kLayoutStateAddother,
    /**
     * 第三方会议，存在开启失败
     */
    kLayoutStateAddotherFailed;


    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        // No file descriptors are written, so the contents flags are always 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel pDest, int arg1) {
        // The flags argument is ignored. The whole constant goes through Java serialization, and
        // the reader resolves it by name to the same singleton, so results can be compared with
        // ==.
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LayoutVideoState> CREATOR =
            new Parcelable.Creator<LayoutVideoState>() {

                public LayoutVideoState createFromParcel(Parcel pSource) {
                    return (LayoutVideoState) pSource.readSerializable();
                }

                public LayoutVideoState[] newArray(int pSize) {
                    return new LayoutVideoState[pSize];
                }
    };
}
