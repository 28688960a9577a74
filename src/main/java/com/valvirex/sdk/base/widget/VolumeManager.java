package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The call's volume keys: raises or lowers the volume of the given audio stream, shows the
 * volume indicator view for a moment, and tells the MuteCallback when the speaker becomes muted
 * (volume down to 0, or muted outright) or unmuted again.
 */
public class VolumeManager {

    private static final long INDICATOR_MS = 1500;

    /** Told when the speaker's mute changes. */
    public interface MuteCallback {
        void muteChanged(boolean mute);
    }

    private final AudioManager audioManager;
    private final View indicator;
    private final int streamType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MuteCallback muteCallback;
    private boolean muted;

    private final Runnable hideIndicator = new Runnable() {
        @Override
        public void run() {
            indicator.setVisibility(View.GONE);
        }
    };

    public VolumeManager(Context context, View indicator, int streamType) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.indicator = indicator;
        this.streamType = streamType;
    }

    public void setMuteCallback(MuteCallback callback) {
        this.muteCallback = callback;
    }

    public void onVolumeUp() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0);
        if (muted) {
            setMuted(false);
        }
        showIndicator();
    }

    public void onVolumeDown() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 0);
        if (audioManager.getStreamVolume(streamType) == 0 && !muted) {
            setMuted(true);
        }
        showIndicator();
    }

    public void onVolumeMute() {
        setMuted(true);
    }

    public void onVolumeUnmute() {
        setMuted(false);
    }

    private void setMuted(boolean mute) {
        muted = mute;
        if (muteCallback != null) {
            muteCallback.muteChanged(mute);
        }
    }

    private void showIndicator() {
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideIndicator);
            handler.postDelayed(hideIndicator, INDICATOR_MS);
        }
    }
}
