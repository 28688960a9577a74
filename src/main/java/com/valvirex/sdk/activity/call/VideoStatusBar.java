/*
 * Shows a one-line warning about video quality that fades in on a non-normal status code and fades
 * out on a normal one. updateVideoStatus maps the integer code to a text resource, records it, and
 * calls setVisible only when the shown state must change. setVisible flips mVisible and starts the
 * 150 ms show or 300 ms hide alpha animation. The bar becomes VISIBLE before fading in, but goes
 * GONE only in the hide animation's end callback. initView must have run before any status update,
 * since it finds the text view.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VideoStatusBar extends RelativeLayout {
    /**
     * updateVideoStatus compares against these numbers, not the ordinals, so callers pass
     * getStatus() values or matching raw ints.
     */
    public enum VideoStatus {
        VIDEO_STATUS_NORMAL(0),
        VIDEO_STATUS_LOW_AS_LOCAL_BW(1),
        VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE(2),
        VIDEO_STATUS_LOW_AS_REMOTE(3),
        VIDEO_STATUS_NETWORK_ERROR(4),
        VIDEO_STATUS_LOCAL_WIFI_ISSUE(5);

        private int status;

        private VideoStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    private int currentVideoStatus;
    private TextView mVideoStatusText;
    private AlphaAnimation mAlphShowaAnimation = null;
    private AlphaAnimation mAlphHideAnimation = null;
    /**
     * Target state of the bar; it changes before a fade finishes, so it can differ from
     * getVisibility() during a fade-out.
     */
    private boolean mVisible = false;

    public VideoStatusBar(Context context) {
        super(context);
        initView();
    }

    public VideoStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public int getCurrentVideoStatus() {
        return currentVideoStatus;
    }

    public void initView() {
        // Inflates with this as the root, so the layout's children sit directly under this
        // RelativeLayout.
        View.inflate(getContext(), ResourceUtils.getResLayoutID("conversation_videostatus_bar"), this);
        mVideoStatusText = (TextView) findViewById(ResourceUtils.getResIdID("video_status_text"));
        this.initAnimations();
    }

    private void initAnimations() {
        mAlphShowaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphShowaAnimation.setDuration(150);
        mAlphHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphHideAnimation.setDuration(300);
        // Fill-after holds alpha at 0 once the fade ends, so the bar does not flash back to full
        // opacity before it is set to GONE.
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);

        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips hiding when setVisible(true) ran after the fade-out began, so a quick
                // hide-then-show leaves the bar on screen.
                if (!VideoStatusBar.this.isVisible()) {
                    clearAnimation();
                    setVisibility(GONE);
                }
            }
        });
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setCurrentVideoStatus(int currentVideoStatus) {
        this.currentVideoStatus = currentVideoStatus;
    }

    public void setVisible(boolean visible) {
        // Acts only on a real change, so repeated calls with the same value do not restart an
        // animation.
        if (mVisible != visible) {
            mVisible = visible;
            // Showing needs VISIBLE before the fade-in or nothing would be drawn; hiding leaves
            // the view visible until the hide listener sets GONE.
            if (mVisible)
                setVisibility(VISIBLE);
            startAnimation(visible ? mAlphShowaAnimation : mAlphHideAnimation);
        }
    }

    public void updateVideoStatus(int videoStatus) {
        // Example: 3 sets the remote-side text and shows the bar; a later 0 starts the fade-out,
        // and both calls store the code. A non-zero code outside 1 to 5 keeps the last text set
        // but still shows the bar.
        if (videoStatus == VideoStatus.VIDEO_STATUS_NORMAL.getStatus()) {
            if (isVisible()) setVisible(false);
        } else {
            if (videoStatus == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_BW.getStatus()) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_bw"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE.getStatus()) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_hardware"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_LOW_AS_REMOTE.getStatus()) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_remote"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_NETWORK_ERROR.getStatus()) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_network_error"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_LOCAL_WIFI_ISSUE.getStatus()) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_network_error"));
            }
            if (!isVisible()) setVisible(true);
        }
        this.currentVideoStatus = videoStatus;
    }
}
