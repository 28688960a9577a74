package com.valvirex.sdk.base.widget;

/**
 * callback for volume
 */
public interface VolumeRequester {
    /**
     * sliding on full screen cause callback
     */
    void onVolumeSlide(float volumePercent);

    /**
     * sliding end
     */
    void onVolumeSlideEnd();
}
