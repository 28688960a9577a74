/*
 * Builds and drives an in-call control bar as a RelativeLayout whose children come from one of two
 * inflated layouts, picked by setLayoutStatus, after which initToolbarButtons looks up the views
 * and wires their clicks to the UserActionListener given through setActionListener. Each button
 * press becomes an onUserAction call with an action code and sometimes a Bundle, while the host
 * pushes state back through the public setters, which redraw icons, enable or fade buttons and
 * show or hide groups. Far-end camera control is driven by four direction buttons and a draggable
 * knob over a round background, and both paths funnel through sendFeccCommand, which drops repeats
 * and picks the right stop code. setVisible fades the whole bar in or out with the two alpha
 * animations built in the constructors. setLayoutStatus and setActionListener must come before
 * user input, since the click handlers call the listener and the setters touch views found during
 * inflation.
 */
package com.valvirex.sdk.activity.call;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.base.widget.CallRosterView;
import com.valvirex.sdk.base.widget.CallStatisticsView;
import com.valvirex.shared.call.RecordingState;

import java.util.concurrent.atomic.AtomicBoolean;

public class Toolbar extends RelativeLayout {
    private static final String TAG = "Toolbar";

    public static final String REMOTE_URI = "key_remote_uri";
    /**
     * Fade-in and fade-out lengths in milliseconds used by initAnimations; hiding takes twice as
     * long as showing.
     */
    public static final int ANIMATION_DURATION_SHOW = 150;
    public static final int ANIMATION_DURATION_HIDE = 300;
    public static final int FECC_ANIMATION_DURATION = 0;

    /**
     * Chosen layout variant; initToolbarButtons branches on it, so setLayoutStatus assigns it
     * before rebuilding the views.
     */
    private CallActivity.LayoutStatus mLayoutStatus;
    /**
     * Receiver of every user action code; the handlers call it without a null check, so it must be
     * set before the bar takes input.
     */
    private UserActionListener actionListener;
    private boolean isPublicNemo;
    /**
     * Mute, video-mute and buzzer flags are stored by their setters and read back by the getters;
     * only the audio flag also changes an icon.
     */
    private AtomicBoolean muteAudioState = new AtomicBoolean(false);
    private AtomicBoolean muteVideoState = new AtomicBoolean(false);
    private AtomicBoolean mBuzzerState = new AtomicBoolean(false);
    /**
     * Target visibility, changed at once by setVisible, while the real View visibility follows the
     * fade animation; starts false.
     */
    private boolean mVisible = false;

    private ViewGroup mToolbarTopLayout;
    private ViewGroup mToolbarRightLayout;
    private Button mViewStats;
    private Button mViewRoster;
    private CallStatisticsView mStatisticsView;
    private CallRosterView mRosterView;
    private Button mSaveDump;

    private RelativeLayout mTopAreaLayout;
    private Button mEnableVoiceButton;
    private RelativeLayout mSwitchCameraLayout;
    private RelativeLayout mSwitchSpeakerLayout;
    private ImageButton mRecordingBtn;
    private ImageButton mCaptureBtn;
    private ImageButton mSwitchCameraBtn;
    private ImageButton mAudioOnlyBtn;
    private ImageButton mSwitchSpeakerBtn;
    private ImageButton mFeccLeftBtn;
    private ImageButton mFeccRightBtn;
    private ImageButton mFeccUpBtn;
    private ImageButton mFeccDownBtn;
    private RelativeLayout mFeccControl;
    private ImageView mFeccControlBg;
    private ImageView mFeccControlBgLeft;
    private ImageView mFeccControlBgRight;
    private ImageView mFeccControlBgUp;
    private ImageView mFeccControlBgDown;
    private ImageView mFeccPanView;
    private RelativeLayout mMicMuteView;
    private RelativeLayout mHandupView;
    private ImageButton mMuteBtn;
    private ImageButton mHandupBtn;
    private TextView mHandupText;
    private ImageButton mEndCallBtn;
    private ImageButton mMuteVideoBtn;
    private ImageButton mBuzzerBtn;
    private ImageButton mAddOtherBtn;
    private ImageView mSwitchVertical;
    private ImageView mStopToWatch;

    /**
     * Click sound player, created on the first audible capture and reused afterwards.
     */
    private MediaPlayer shootMP;
    /**
     * Set only by setRecordingState from the reported state; a click on the record button does not
     * change it.
     */
    private boolean recording;

    /**
     * Axis flags from setFeccTiltControl; they gate both the direction buttons' visibility and
     * which axes the knob may move along and report.
     */
    private boolean feccHorizontalControl = false;
    private boolean feccVerticalControl = false;
    private boolean mAudioOnly = false;
    /**
     * Starts true, so the first speaker-button click switches to the off state.
     */
    private boolean mSpeakerModeState = true;
    private AlphaAnimation mAlphShowaAnimation = null;
    private AlphaAnimation mAlphHideAnimation = null;

    /**
     * Counts mute-button long presses; a third one shows the debug buttons, and a plain click
     * resets the count.
     */
    private int mMuteBtnLongPress;
    /**
     * Last command passed through sendFeccCommand; starting at STOP means a release before any
     * move sends nothing.
     */
    private int lastFeccCommand = UserActionListener.USER_ACTION_FECC_STOP;

    /**
     * Both constructors build the show and hide animations; no child views exist until
     * setLayoutStatus inflates a layout.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public Toolbar(Context context) {
        super(context);
        initAnimations();
    }

    public void setActionListener(UserActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Turns the round background into a joystick: dragging moves the knob and sends a continuous
     * direction, and lifting any finger recentres it and sends stop. Returning true from onTouch
     * keeps the rest of the gesture coming to this listener.
     */
    private void createFeccPanGestureDetector(final ImageView feccControlBg,
            final ImageView feccPanView) {

        feccControlBg.setLongClickable(true);
        feccControlBg.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            // Release or cancel ends the drag; the stop only reaches the listener
                            // if a continuous direction was the last command, because
                            // sendFeccCommand filters it.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                FeccPanTurnOrigin();
                                sendFeccCommand(UserActionListener.USER_ACTION_FECC_STOP);
                                break;
                            // Lifting a second finger also ends the drag, even while the first
                            // stays down.
                            case MotionEvent.ACTION_POINTER_UP:
                                FeccPanTurnOrigin();
                                sendFeccCommand(UserActionListener.USER_ACTION_FECC_STOP);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (event.getPointerCount() >= 1) {
                                    // Geometry is measured in the background's touch coordinates
                                    // with its centre at (radius, radius), both taken from its
                                    // width. Example: a 200-pixel background and a 60-pixel knob
                                    // give radius 100, panRaidus 30 and a travel limit of 70.
                                    int radius = feccControlBg.getWidth() / 2;
                                    int panRaidus = feccPanView.getWidth() / 2;
                                    int moveRadius = radius - panRaidus;

                                    // Only the first pointer steers the knob.
                                    float x = event.getX(0);
                                    float y = event.getY(0);

                                    float deltasx = Math.abs((x - radius));
                                    float deltasy = Math.abs((y - radius));

                                    // The larger offset from centre decides the axis and its sign
                                    // decides the direction. A touch at (190, 100) gives deltasx
                                    // 90 and deltasy 0, so it counts as right when horizontal
                                    // control is on. An exact diagonal, or an axis whose control
                                    // is off, sends nothing and leaves the highlights as they
                                    // were.
                                    if (x > radius && deltasx > deltasy && feccHorizontalControl) {
                                        // Only the highlight for the active direction is shown;
                                        // the plain background goes INVISIBLE so it still holds
                                        // its space.
                                        mFeccControlBg.setVisibility(INVISIBLE);
                                        mFeccControlBgRight.setVisibility(VISIBLE);
                                        mFeccControlBgLeft.setVisibility(GONE);
                                        mFeccControlBgUp.setVisibility(GONE);
                                        mFeccControlBgDown.setVisibility(GONE);
                                        sendFeccCommand(UserActionListener.USER_ACTION_FECC_RIGHT);
                                    } else if (x < radius && deltasx > deltasy
                                            && feccHorizontalControl) {
                                        mFeccControlBg.setVisibility(INVISIBLE);
                                        mFeccControlBgLeft.setVisibility(VISIBLE);
                                        mFeccControlBgRight.setVisibility(GONE);
                                        mFeccControlBgUp.setVisibility(GONE);
                                        mFeccControlBgDown.setVisibility(GONE);
                                        sendFeccCommand(UserActionListener.USER_ACTION_FECC_LEFT);
                                    } else if (y > radius && deltasy > deltasx
                                            && feccVerticalControl) {
                                        mFeccControlBg.setVisibility(INVISIBLE);
                                        mFeccControlBgLeft.setVisibility(GONE);
                                        mFeccControlBgRight.setVisibility(GONE);
                                        mFeccControlBgUp.setVisibility(GONE);
                                        mFeccControlBgDown.setVisibility(VISIBLE);
                                        sendFeccCommand(UserActionListener.USER_ACTION_FECC_DOWN);
                                    } else if (y < radius && deltasy > deltasx
                                            && feccVerticalControl) {
                                        mFeccControlBg.setVisibility(INVISIBLE);
                                        mFeccControlBgLeft.setVisibility(GONE);
                                        mFeccControlBgRight.setVisibility(GONE);
                                        mFeccControlBgDown.setVisibility(GONE);
                                        mFeccControlBgUp.setVisibility(VISIBLE);
                                        sendFeccCommand(UserActionListener.USER_ACTION_FECC_UP);
                                    }

                                    // Distance of the touch from the centre, used to clamp the
                                    // knob to the rim.
                                    double distance = Math
                                            .sqrt((x - radius) * (x - radius) + (y - radius) * (y
                                                    - radius)
                                            );

                                    // One pixel less keeps the knob just inside the rim: in the
                                    // example 70 becomes 69.
                                    moveRadius--;
                                    // Outside the limit the touch is scaled back along the same
                                    // ray. Continuing the example, distance 90 gives newx = 90 *
                                    // 69 / 90 + 100 = 169 and newy = 100, so the knob's left edge
                                    // is set to 169 - 30 = 139.
                                    if (distance > moveRadius) {
                                        float newx =
                                                ((x - radius) * moveRadius) / (float) distance
                                                        + radius;
                                        float newy =
                                                ((y - radius) * moveRadius) / (float) distance
                                                        + radius;
                                        // The knob moves only along enabled axes, so with vertical
                                        // control off it slides sideways even when the finger
                                        // drifts up or down.
                                        if (feccHorizontalControl) {
                                            feccPanView.setX(newx - panRaidus);
                                        }
                                        if (feccVerticalControl) {
                                            feccPanView.setY(newy - panRaidus);
                                        }
                                    } else {
                                        // Inside the limit the knob's centre follows the finger
                                        // directly.
                                        if (feccHorizontalControl) {
                                            feccPanView.setX(x - panRaidus);
                                        }
                                        if (feccVerticalControl) {
                                            feccPanView.setY(y - panRaidus);
                                        }
                                    }
                                    // Redraws the toolbar after the knob has moved.
                                    invalidate();
                                }
                                break;
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Animating x and y back to the layout position, getLeft and getTop, removes any translation
     * left by dragging or side moves over 100 ms; the highlights are then reset to the plain
     * background.
     */
    private void FeccPanTurnOrigin() {
        float origiX = mFeccPanView.getLeft();
        float origiY = mFeccPanView.getTop();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mFeccPanView, "x", origiX);
        xAnimator.setDuration(100);
        xAnimator.start();
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mFeccPanView, "y", origiY);
        yAnimator.setDuration(100);
        yAnimator.start();
        mFeccControlBg.setVisibility(VISIBLE);
        mFeccControlBgUp.setVisibility(GONE);
        mFeccControlBgDown.setVisibility(GONE);
        mFeccControlBgRight.setVisibility(GONE);
        mFeccControlBgLeft.setVisibility(GONE);
    }

    /**
     * Used on long press: slides the knob to the pressed button's edge and keeps it there, with
     * that direction highlighted, until a release calls FeccPanTurnOrigin. The target from
     * GetFeccBtnPositon is applied to x for left and right and to y for up and down.
     */
    private void FeccPanTurnSide(final ImageButton feccButton) {

        float stopX = GetFeccBtnPositon(feccButton);
        ObjectAnimator animator = null;
        if (feccButton == mFeccLeftBtn) {
            mFeccControlBgLeft.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", stopX);
        } else if (feccButton == mFeccRightBtn) {
            mFeccControlBgRight.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", stopX);
        } else if (feccButton == mFeccUpBtn) {
            mFeccControlBgUp.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", stopX);
        } else if (feccButton == mFeccDownBtn) {
            mFeccControlBgDown.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", stopX);
        }
        animator.setDuration(100);
        animator.start();
        mFeccControlBg.setVisibility(INVISIBLE);
    }

    /**
     * Used on single tap: the knob runs out to the button's edge and back to its layout position
     * in 200 ms, so it ends where it started. The listener shows the direction highlight when the
     * animation starts and restores the plain background when it ends.
     */
    private void FeccPanTurnPingPong(final ImageButton feccButton) {

        float stopX = GetFeccBtnPositon(feccButton);
        ObjectAnimator animator = null;
        if (feccButton == mFeccLeftBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", mFeccPanView.getLeft(), stopX,
                    mFeccPanView.getLeft()
            );
            animator.setDuration(200);
        } else if (feccButton == mFeccRightBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", mFeccPanView.getLeft(), stopX,
                    mFeccPanView.getLeft()
            );
            animator.setDuration(200);
        } else if (feccButton == mFeccUpBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", mFeccPanView.getTop(), stopX,
                    mFeccPanView.getTop()
            );
            animator.setDuration(200);
        } else if (feccButton == mFeccDownBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", mFeccPanView.getTop(), stopX,
                    mFeccPanView.getTop()
            );
            animator.setDuration(200);
        }

        animator.addListener(
                new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (feccButton == mFeccLeftBtn) {
                            mFeccControlBg.setVisibility(INVISIBLE);
                            mFeccControlBgLeft.setVisibility(VISIBLE);
                        } else if (feccButton == mFeccRightBtn) {
                            mFeccControlBg.setVisibility(INVISIBLE);
                            mFeccControlBgRight.setVisibility(VISIBLE);
                        } else if (feccButton == mFeccUpBtn) {
                            mFeccControlBg.setVisibility(INVISIBLE);
                            mFeccControlBgUp.setVisibility(VISIBLE);
                        } else if (feccButton == mFeccDownBtn) {
                            mFeccControlBg.setVisibility(INVISIBLE);
                            mFeccControlBgDown.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mFeccControlBg.setVisibility(VISIBLE);
                        if (feccButton == mFeccLeftBtn) {
                            mFeccControlBgLeft.setVisibility(GONE);
                        } else if (feccButton == mFeccRightBtn) {
                            mFeccControlBgRight.setVisibility(GONE);
                        } else if (feccButton == mFeccUpBtn) {
                            mFeccControlBgUp.setVisibility(GONE);
                        } else if (feccButton == mFeccDownBtn) {
                            mFeccControlBgDown.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                }
        );

        animator.start();
    }

    /**
     * Returns the knob target on the pressed button's axis. Left and up use the button's own x or
     * y; right and down step back one button size so the knob stops beside the button. Example: a
     * right button at x 300 that is 60 wide gives 240. Any other view yields 0.
     */
    private float GetFeccBtnPositon(final ImageButton feccButton) {
        float stopX = 0f;
        if (feccButton == mFeccRightBtn) {
            stopX = mFeccRightBtn.getX() - mFeccRightBtn.getWidth();
        } else if (feccButton == mFeccLeftBtn) {
            stopX = mFeccLeftBtn.getX();
        } else if (feccButton == mFeccUpBtn) {
            stopX = mFeccUpBtn.getY();
        } else if (feccButton == mFeccDownBtn) {
            stopX = mFeccDownBtn.getY() - mFeccDownBtn.getHeight();
        }
        return stopX;
    }

    /**
     * Wires one direction button: a confirmed single tap sends the step code and plays the
     * out-and-back animation, and a long press sends the continuous turn code and parks the knob
     * at that side.
     */
    private void createFeccBtnGestureDetector(final ImageButton button, final int actionTurn,
            final int actionStep
    ) {
        final GestureDetector mGestureDetector = new GestureDetector(button.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        sendFeccCommand(actionTurn);
                        FeccPanTurnSide(button);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        sendFeccCommand(actionStep);
                        FeccPanTurnPingPong(button);
                        return true;
                    }
                }
        );

        button.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Events the detector does not report as handled fall through here, and an
                        // up or cancel returns the knob and sends stop. After a step tap the last
                        // command is the step code, so sendFeccCommand sends no stop for it.
                        if (!mGestureDetector.onTouchEvent(event)) {
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    FeccPanTurnOrigin();
                                    sendFeccCommand(UserActionListener.USER_ACTION_FECC_STOP);
                                    break;
                            }
                        }
                        // Consuming every event keeps the rest of the gesture coming to this
                        // listener.
                        return true;
                    }
                }
        );
    }

    /**
     * Reveals the hidden debug buttons; reached only through three long presses on the mute
     * button.
     */
    private void displayDebugButton() {
        mViewStats.setVisibility(VISIBLE);
        mViewRoster.setVisibility(VISIBLE);
        mSaveDump.setVisibility(VISIBLE);
    }

    /**
     * Starts the fade-out if the bar is currently shown; nothing is released here.
     */
    public void destroy() {
        setVisible(false);
    }

    private void initAnimations() {
        mAlphShowaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);
        mAlphHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
        // Fill-after keeps the bar transparent once the fade finishes instead of snapping back to
        // full opacity before it is set GONE.
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);
        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The check skips hiding when setVisible(true) was called while the fade-out ran,
                // so a quick hide then show leaves the bar up. clearAnimation drops the held
                // transparent frame before the view goes GONE.
                if (!mVisible) {
                    clearAnimation();
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs only for the landscape layout, after all direction buttons, highlights and knob views
     * are looked up, since each setup call captures them.
     */
    private void initFeccEventListeners() {
        createFeccBtnGestureDetector(mFeccLeftBtn, UserActionListener.USER_ACTION_FECC_LEFT, UserActionListener.USER_ACTION_FECC_STEP_LEFT);
        createFeccBtnGestureDetector(mFeccRightBtn, UserActionListener.USER_ACTION_FECC_RIGHT, UserActionListener.USER_ACTION_FECC_STEP_RIGHT);
        createFeccBtnGestureDetector(mFeccUpBtn, UserActionListener.USER_ACTION_FECC_UP, UserActionListener.USER_ACTION_FECC_STEP_UP);
        createFeccBtnGestureDetector(mFeccDownBtn, UserActionListener.USER_ACTION_FECC_DOWN, UserActionListener.USER_ACTION_FECC_STEP_DOWN);
        createFeccPanGestureDetector(mFeccControlBg, mFeccPanView);
    }

    /**
     * Looks up the views of the newly inflated layout and attaches click handlers; setLayoutStatus
     * calls it right after inflation. The three debug buttons are looked up for both layouts, the
     * rest depends on mLayoutStatus.
     */
    private void initToolbarButtons() {
        //default top right button setting
        mToolbarTopLayout = (ViewGroup) findViewById(
                ResourceUtils.getResIdID("toolbar_top_layout"));
        mToolbarRightLayout = (ViewGroup) findViewById((ResourceUtils
                .getResIdID("toolbar_right_layout")));
        mViewStats = (Button) findViewById(ResourceUtils.getResIdID("stats_btn"));
        mViewRoster = (Button) findViewById(ResourceUtils.getResIdID("roster_btn"));
        mSaveDump = (Button) findViewById(ResourceUtils.getResIdID("save_dump"));

        // The stats and roster buttons show views handed in by initStatisticsController and
        // initRosterController, so those must be called before these buttons are tapped.
        mViewStats.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatisticsView.setVisibility(VISIBLE);
                actionListener.onUserAction(UserActionListener.DEBUG_STATISTICS_SHOW, null);
            }
        });

        mViewRoster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mRosterView.setVisibility(VISIBLE);
                actionListener.onUserAction(UserActionListener.DEBUG_ROSTER_SHOW, null);
            }
        });

        mSaveDump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onUserAction(UserActionListener.DEBUG_SAVE_DUMP, null);
            }
        });

        // setting different button according to different layout status
        if (mLayoutStatus == CallActivity.LayoutStatus.SVC_OR_HARD) {
            // The landscape layout holds the full control set: camera control, recording, capture,
            // raise hand, buzzer, add participant and audio-only switching.
            mTopAreaLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("top_area"));
            mEnableVoiceButton = (Button) findViewById(ResourceUtils.getResIdID("enable_voice"));
            mSwitchCameraLayout = (RelativeLayout) findViewById(
                    ResourceUtils.getResIdID("switch_camera_layout"));
            mSwitchCameraBtn = (ImageButton) findViewById(
                    ResourceUtils.getResIdID("switch_camera"));
            mAudioOnlyBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("audio_only_btn"));
            mSwitchSpeakerLayout = (RelativeLayout) findViewById(
                    ResourceUtils.getResIdID("switch_speaker_layout"));
            mSwitchSpeakerBtn = (ImageButton) findViewById(
                    ResourceUtils.getResIdID("switch_speaker"));
            mFeccLeftBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_left"));
            mFeccRightBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_right"));
            mFeccUpBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_up"));
            mFeccDownBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_down"));
            mFeccControl = (RelativeLayout) findViewById(ResourceUtils.getResIdID("fecc_control"));
            mFeccControlBg = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg"));
            mFeccControlBgLeft = (ImageView) findViewById(
                    ResourceUtils.getResIdID("fecc_control_bg_left"));
            mFeccControlBgRight = (ImageView) findViewById(
                    ResourceUtils.getResIdID("fecc_control_bg_right"));
            mFeccControlBgUp = (ImageView) findViewById(
                    ResourceUtils.getResIdID("fecc_control_bg_up"));
            mFeccControlBgDown = (ImageView) findViewById(
                    ResourceUtils.getResIdID("fecc_control_bg_down"));
            mFeccPanView = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_pan"));
            mRecordingBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("recording_btn"));
            mCaptureBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("capture_btn"));
            mMicMuteView = (RelativeLayout) findViewById(ResourceUtils.getResIdID("mic_mute_view"));
            mMuteBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_btn"));
            mHandupView = (RelativeLayout) findViewById(ResourceUtils.getResIdID("handup_view"));
            mHandupBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("handup_btn"));
            mHandupText = (TextView) findViewById(ResourceUtils.getResIdID("handup_text"));
            // The hand button starts selected, which is the state where a tap sends the raise-hand
            // action.
            mHandupBtn.setSelected(true);
            mEndCallBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("endcall_btn"));
            mMuteVideoBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_video_btn"));
            mBuzzerBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("buzzer_btn"));
            mAddOtherBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("addother_btn"));

            initFeccEventListeners();

            // Tapping the enable-voice banner sends its action and hides the whole top area.
            mEnableVoiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onUserAction(UserActionListener.USER_ACTION_CLICK_ENABLE_VOICE, null);
                    mTopAreaLayout.setVisibility(View.GONE);
                }
            });

            mEndCallBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling first means a second tap cannot send another hangup; nothing in
                    // this class re-enables it until the layout is rebuilt.
                    mEndCallBtn.setEnabled(false);
                    actionListener.onUserAction(UserActionListener.USER_ACTION_HANGUP, null);
                }
            });

            // Reapplies the stored mute flag so a rebuilt layout shows the same mic icon as
            // before.
            setMuteState(muteAudioState.get());
            mMuteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // reset the long-press counter that reveals the debug buttons
                    mMuteBtnLongPress = 0;

                    actionListener.onUserAction(UserActionListener.USER_ACTION_MUTE, null);
                }
            });

            mHandupBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selected means the hand is down: the tap sends HANDUP and leaves the
                    // selection for the host to change through setHandupBtnSelectState. Unselected
                    // means raised: the tap reselects the button at once and sends HANDDOWN.
                    if (mHandupBtn.isSelected()) {
                        actionListener
                                .onUserAction(UserActionListener.USER_ACTION_HANDUP,
                                        null);
                    } else {
                        setHandupBtnSelectState(true);
                        actionListener.onUserAction(UserActionListener.USER_ACTION_HANDDOWN,
                                null);
                    }
                }
            });

            // The video-mute and buzzer flags are only stored again; those setters touch no views.
            setMuteVideoState(muteVideoState.get());

            setBuzzerState(mBuzzerState.get());

            mBuzzerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onUserAction(UserActionListener.USER_ACTION_CLICK_BUZZER, null);
                }
            });

            mAddOtherBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onUserAction(UserActionListener.USER_ACTION_CLICK_ADD_OTHER, null);
                }
            });

            mRecordingBtn.setOnClickListener(new OnClickListener() {
                private void startRecordingVideo() {
                    actionListener.onUserAction(UserActionListener.USER_ACTION_START_RECORDING, null);
                }

                @Override
                public void onClick(View view) {
                    // recording only changes in setRecordingState, so right after a start click it
                    // is still false and the button stays enabled. A click while recording sends
                    // stop, resets the icon and then disables the button, since the flag is still
                    // true; setRecordingState re-enables it when the next state arrives.
                    if (recording) {
                        stopRecordingVideo();
                    } else {
                        startRecordingVideo();
                    }
                    if (recording) {
                        mRecordingBtn.setEnabled(false);
                    }
                }
            });

            mCaptureBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is sent before the click sound plays.
                    actionListener.onUserAction(UserActionListener.USER_ACTION_CAPTURE, null);
                    shootSound();
                }
            });

            mSwitchCameraBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button disables itself until the host calls setSwitchCameraEnable or
                    // setSwitchCameraButtonEnable, so taps during a switch are ignored.
                    if (mSwitchCameraBtn.isEnabled()) {
                        mSwitchCameraBtn.setEnabled(false);
                        actionListener.onUserAction(UserActionListener.USER_ACTION_SWITCH_CAMERA, null);
                    }
                }
            });

            mAudioOnlyBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the local audio-only flag and swaps the camera-switch group for the
                    // speaker group; the button stays disabled until
                    // setAudioOnlyButtonEnable(true). The new flag travels in the Bundle under
                    // key_call_audio_only_flag.
                    if (mAudioOnlyBtn.isEnabled()) {
                        mAudioOnlyBtn.setEnabled(false);
                        mAudioOnly = !mAudioOnly;
                        if (mAudioOnly) {
                            mSwitchCameraLayout.setVisibility(GONE);
                            mSwitchSpeakerLayout.setVisibility(VISIBLE);
                        } else {
                            mSwitchCameraLayout.setVisibility(VISIBLE);
                            mSwitchSpeakerLayout.setVisibility(GONE);
                        }
                        setAudioOnlyState(mAudioOnly);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_call_audio_only_flag", mAudioOnly);
                        actionListener.onUserAction(UserActionListener.USER_ACTION_AUDIO_ONLY, bundle);
                    }
                }
            });

            mSwitchSpeakerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchSpeakerBtn.isEnabled()) {
                        mSwitchSpeakerBtn.setEnabled(false);
                        // Toggles the speaker flag, redraws the icon and sends the new value under
                        // key_call_speaker_mode_flag; the button stays disabled until
                        // setSwitchSpeakerButtonEnable(true).
                        mSpeakerModeState = !mSpeakerModeState;
                        setToolbarSpeakerOnState(mSpeakerModeState);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_call_speaker_mode_flag",
                                mSpeakerModeState);
                        actionListener.onUserAction(UserActionListener.USER_ACTION_SPEAKER_MODE,
                                bundle);
                    }
                }
            });
        } else if (mLayoutStatus == CallActivity.LayoutStatus.P2P_NO_HARD) {
            // The portrait layout has none of these controls, so the fields are cleared and the
            // null-guarded setters skip them.
            mRecordingBtn = null;
            mCaptureBtn = null;
            mFeccLeftBtn = null;
            mFeccRightBtn = null;
            mFeccControl = null;
            mFeccControlBgRight = null;
            mFeccControlBgLeft = null;

            // Portrait offers only camera switch, mute, hangup and the enable-voice banner, with
            // the same handlers as the landscape branch.
            mSwitchCameraBtn = (ImageButton) findViewById(
                    ResourceUtils.getResIdID("switch_camera"));
            mMuteBtn = (ImageButton) findViewById(
                    ResourceUtils.getResIdID("mute_btn"));
            mEndCallBtn = (ImageButton) findViewById(
                    ResourceUtils.getResIdID("endcall_btn"));
            mTopAreaLayout = (RelativeLayout) findViewById(
                    ResourceUtils.getResIdID("top_area"));
            mEnableVoiceButton = (Button) findViewById(ResourceUtils.getResIdID("enable_voice"));

            mEnableVoiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onUserAction(UserActionListener.USER_ACTION_CLICK_ENABLE_VOICE, null);
                    mTopAreaLayout.setVisibility(View.GONE);
                }
            });

            mEndCallBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEndCallBtn.setEnabled(false);
                    actionListener.onUserAction(UserActionListener.USER_ACTION_HANGUP, null);
                }
            });

            setMuteState(muteAudioState.get());
            mMuteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // reset the long-press counter that reveals the debug buttons
                    mMuteBtnLongPress = 0;

                    actionListener.onUserAction(UserActionListener.USER_ACTION_MUTE, null);
                }
            });

            setMuteVideoState(muteVideoState.get());

            mSwitchCameraBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchCameraBtn.isEnabled()) {
                        mSwitchCameraBtn.setEnabled(false);
                        actionListener.onUserAction(UserActionListener.USER_ACTION_SWITCH_CAMERA, null);
                    }
                }
            });
        }

        // Needs three long presses with no plain click between them: counts 1, 2, 3, then the
        // debug buttons show and the count returns to 0. Returning true stops a click from also
        // firing after the long press.
        if (mMuteBtn != null) {
            mMuteBtn.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mMuteBtnLongPress++;
                    if (mMuteBtnLongPress >= 3) {
                        displayDebugButton();
                        mMuteBtnLongPress = 0;
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Forwards camera-control commands with two filters. A stop is sent only after a continuous
     * left or right, as is, or after up or down, rewritten to UP_DOWN_STOP; after a step or
     * another stop nothing goes out. A continuous direction equal to the last one is dropped, so a
     * drag fires once per direction change. Other codes, such as steps, always go through.
     */
    private void sendFeccCommand(int command) {
        if (command == UserActionListener.USER_ACTION_FECC_STOP) {
            if (lastFeccCommand == UserActionListener.USER_ACTION_FECC_LEFT
                    || lastFeccCommand == UserActionListener.USER_ACTION_FECC_RIGHT) {
                actionListener.onUserAction(command, null);
            } else if (lastFeccCommand == UserActionListener.USER_ACTION_FECC_UP
                    || lastFeccCommand == UserActionListener.USER_ACTION_FECC_DOWN) {
                command = UserActionListener.USER_ACTION_FECC_UP_DOWN_STOP;
                actionListener.onUserAction(command, null);
            }

        } else if (command == UserActionListener.USER_ACTION_FECC_LEFT
                || command == UserActionListener.USER_ACTION_FECC_RIGHT
                || command == UserActionListener.USER_ACTION_FECC_UP
                || command == UserActionListener.USER_ACTION_FECC_DOWN) {
            // to prevent send same fecc command more than once
            if (command == lastFeccCommand) {
                return;
            }
            actionListener.onUserAction(command, null);
        } else {
            actionListener.onUserAction(command, null);
        }
        // The stored value is the code actually chosen, so after an UP_DOWN_STOP a second release
        // sends nothing.
        lastFeccCommand = command;

    }

    // view state update for setting Button and icons etc.
    private void setAudioOnlyState(boolean audioOnly) {
        // Pressed artwork marks audio-only on; icon and background switch together.
        if (audioOnly) {
            updateButtonState(mAudioOnlyBtn, ResourceUtils.getResDrawableID("ic_toolbar_audio_only_pressed"), audioOnly);
            mAudioOnlyBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        } else {
            updateButtonState(mAudioOnlyBtn, ResourceUtils.getResDrawableID("ic_toolbar_audio_only"), audioOnly);
            mAudioOnlyBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        }
    }

    /**
     * Speaker on uses the plain icon on the white background; speaker off uses the pressed icon
     * and pressed background.
     */
    public void setToolbarSpeakerOnState(boolean speakerOn) {
        if (speakerOn) {
            updateButtonState(mSwitchSpeakerBtn, ResourceUtils.getResDrawableID("ic_svc_toolbar_switch_speaker"), speakerOn);
            mSwitchSpeakerBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        } else {
            updateButtonState(mSwitchSpeakerBtn, ResourceUtils.getResDrawableID("ic_svc_toolbar_switch_speaker_pressed"), speakerOn);
            mSwitchSpeakerBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        }
    }

    /**
     * shoot sound when click the capture button
     */
    private void shootSound() {
        // Plays only when the notification stream volume is above zero. The player is created once
        // from the system click sound and reused; if creation returns null nothing plays and a
        // later capture tries again.
        AudioManager meng = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            if (shootMP == null)
                shootMP = MediaPlayer.create(getContext(),
                        Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            if (shootMP != null)
                shootMP.start();
        }
    }

    // video rec state update
    private void stopRecordingVideo() {
        // Sends stop and resets the icon at once; the recording flag waits for setRecordingState.
        actionListener.onUserAction(UserActionListener.USER_ACTION_STOP_RECORDING, null);
        updateButtonState(mRecordingBtn, ResourceUtils.getResDrawableID("ic_toolbar_recording"), false);
    }

    /**
     * Sets the image only; a null button, as for views absent from the current layout, is ignored.
     */
    private void updateButtonState(ImageButton button, int resourceId, boolean on) {
        if (button != null) {
            button.setImageResource(resourceId);
        }

    }

    public boolean getBuzzerState() {
        return this.mBuzzerState.get();
    }

    public boolean getMuteState() {
        return muteAudioState.get();
    }

    public boolean getMuteVideoState() {
        return muteVideoState.get();
    }

    /**
     * Returns the view supplied by initRosterController, or null before that runs.
     */
    public CallRosterView getRosterView() {
        return mRosterView;
    }

    /**
     * Returns the view supplied by initStatisticsController, or null before that runs.
     */
    public CallStatisticsView getStatisticsView() {
        return mStatisticsView;
    }

    public boolean getVisible() {
        return mVisible;
    }

    /**
     * Takes the roster view, starts it hidden and makes its close control hide it and report
     * DEBUG_ROSTER_HIDE.
     */
    public void initRosterController(final CallRosterView rosterController) {
        mRosterView = rosterController;
        mRosterView.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mRosterView.setVisibility(View.INVISIBLE);
                actionListener.onUserAction(UserActionListener.DEBUG_ROSTER_HIDE, null);
            }
        });
        mRosterView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same setup as the roster, but closing also clears the collected statistics before reporting
     * DEBUG_STATISTICS_HIDE.
     */
    public void initStatisticsController(final CallStatisticsView statisticsController) {
        mStatisticsView = statisticsController;
        mStatisticsView.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatisticsView.setVisibility(View.INVISIBLE);
                mStatisticsView.clearData();
                actionListener.onUserAction(UserActionListener.DEBUG_STATISTICS_HIDE, null);
            }
        });
        mStatisticsView.setVisibility(View.INVISIBLE);
    }

    public boolean isPublicNemo() {
        return isPublicNemo;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * setAlpha with an int is the ImageView image alpha from 0 to 255, so 250 looks nearly opaque
     * and 50 faded; the other enable setters follow the same pattern. A null button, absent in the
     * portrait layout, is skipped.
     */
    public void setAddotherButtonEnable(boolean enable) {
        if (mAddOtherBtn != null) {
            if (enable) {
                mAddOtherBtn.setAlpha(250);
            } else {
                mAddOtherBtn.setAlpha(50);
            }
            mAddOtherBtn.setEnabled(enable);
        }
    }

    public void setAudioOnlyButtonEnable(boolean enable) {
        if (mAudioOnlyBtn != null) {
            if (enable) {
                mAudioOnlyBtn.setAlpha(250);
            } else {
                mAudioOnlyBtn.setAlpha(50);
            }
            mAudioOnlyBtn.setEnabled(enable);
        }
    }

    public void setBuzzerButtonEnable(boolean enable) {
        if (mBuzzerBtn != null) {
            if (enable) {
                mBuzzerBtn.setAlpha(250);
            } else {
                mBuzzerBtn.setAlpha(50);
            }
            mBuzzerBtn.setEnabled(enable);
        }
    }

    public void setBuzzerState(boolean state) {
        mBuzzerState.set(state);
    }

    public void setCaptureButtonEnable(boolean enable) {
        if (mCaptureBtn != null) {
            if (enable) {
                mCaptureBtn.setAlpha(250);
            } else {
                mCaptureBtn.setAlpha(50);
            }
            mCaptureBtn.setEnabled(enable);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the control's space in the layout.
     */
    public void setFECCButtonVisible(boolean visible) {
        if (mFeccControl != null) {
            mFeccControl.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Stores the axis flags read by the knob drag and shows or removes each pair of direction
     * buttons; null buttons from the portrait layout are skipped.
     */
    public void setFeccTiltControl(boolean horizontalControl, boolean verticalControl) {
        feccHorizontalControl = horizontalControl;
        feccVerticalControl = verticalControl;

        if (feccHorizontalControl) {
            if (mFeccLeftBtn != null) {
                mFeccLeftBtn.setVisibility(VISIBLE);
            }
            if (mFeccRightBtn != null) {
                mFeccRightBtn.setVisibility(VISIBLE);
            }
        } else {
            if (mFeccLeftBtn != null) {
                mFeccLeftBtn.setVisibility(GONE);
            }
            if (mFeccRightBtn != null) {
                mFeccRightBtn.setVisibility(GONE);
            }
        }

        if (feccVerticalControl) {
            if (mFeccUpBtn != null) {
                mFeccUpBtn.setVisibility(VISIBLE);
            }
            if (mFeccDownBtn != null) {
                mFeccDownBtn.setVisibility(VISIBLE);
            }
        } else {
            if (mFeccUpBtn != null) {
                mFeccUpBtn.setVisibility(GONE);
            }
            if (mFeccDownBtn != null) {
                mFeccDownBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * Selected shows the raise-hand label, unselected the lower-hand label; mHandupText is found
     * in the same layout as mHandupBtn, so the one null check covers both.
     */
    public void setHandupBtnSelectState(boolean state) {
        if (mHandupBtn != null) {
            mHandupBtn.setSelected(state);
            if (state) {
                mHandupText.setText(ResourceUtils.getResStringID("button_text_handup"));
            } else {
                mHandupText.setText(ResourceUtils.getResStringID("button_text_handdown"));
            }
        }
    }

    /**
     * Hidden uses GONE, so the view gives up its space.
     */
    public void setHandupViewVisibility(boolean visible) {
        if (mHandupView != null) {
            mHandupView.setVisibility((visible) ? VISIBLE : GONE);
        }
    }

    /**
     * The layout is rebuilt only when the status changes. P2P_NO_HARD and SVC_OR_HARD each inflate
     * their own layout. OBSERVER and any other status only record the new value and keep the
     * current views.
     */
    public void setLayoutStatus(CallActivity.LayoutStatus layoutStatus) {
        // The same status again does nothing, so repeated calls keep the current views and
        // listeners.
        if (mLayoutStatus != layoutStatus) {
            int layoutId = 0;
            boolean setLayout = true;
            if (layoutStatus == CallActivity.LayoutStatus.P2P_NO_HARD) {
                layoutId = ResourceUtils.getResLayoutID("conversation_toolbar_portrait");
            } else if (layoutStatus == CallActivity.LayoutStatus.SVC_OR_HARD) {
                layoutId = ResourceUtils.getResLayoutID("conversation_toolbar_landscape");
            } else {
                setLayout = false;
            }
            // Assigned before initToolbarButtons runs because that method branches on it; statuses
            // without a layout still store the value.
            mLayoutStatus = layoutStatus;
            if (setLayout) {
                LogWriter.log("NEMO_UI", "Toolbar layout select by status: " + layoutStatus);
                // Old children go first so the lookups after inflation find only the new layout's
                // views.
                removeAllViews();
                inflate(getContext(), layoutId, this);
                initToolbarButtons();
                invalidate();
            }
        }
    }

    public void setMicMuteViewVisibility(boolean visible) {
        if (mMicMuteView != null) {
            mMicMuteView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Stores the flag, then shows the muted icon on the pressed background or the plain mic on
     * white; initToolbarButtons also calls it to redraw a fresh layout.
     */
    public void setMuteState(boolean state) {
        muteAudioState.set(state);
        if (state) {
            updateButtonState(mMuteBtn, ResourceUtils.getResDrawableID("ic_toolbar_mic_muted"), false);
            mMuteBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        } else {
            updateButtonState(mMuteBtn, ResourceUtils.getResDrawableID("ic_toolbar_mic"), true);
            mMuteBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        }

    }

    /**
     * Only stores the flag; no view changes.
     */
    public void setMuteVideoState(boolean state) {
        muteVideoState.set(state);
    }

    public void setPublicNemo(boolean isPublicNemo) {
        this.isPublicNemo = isPublicNemo;
    }

    public void setRecordButtonEnable(boolean enable) {
        if (mRecordingBtn != null) {
            if (enable) {
                mRecordingBtn.setAlpha(250);
            } else {
                mRecordingBtn.setAlpha(50);
            }
            mRecordingBtn.setEnabled(enable);
        }
    }

    /**
     * A null state is ignored. Any other state re-enables the button that a stop click disabled.
     * STARTING and ACTING both count as recording, IDLE clears it, and other states leave the icon
     * and flag unchanged.
     */
    public void setRecordingState(RecordingState state) {
        if (state == null) {
            return;
        }
        LogWriter.log("NEMO_UI","Toolbar setRecordingState recordingState " + state);
        if (mRecordingBtn != null) {
            mRecordingBtn.setEnabled(true);
            switch (state) {
                case RECORDING_STATE_ACTING:
                case RECORDING_STATE_STARTING:
                    updateButtonState(mRecordingBtn, ResourceUtils.getResDrawableID("ic_toolbar_recording_ing"), true);
                    recording = true;
                    break;
                case RECORDING_STATE_IDLE:
                    updateButtonState(mRecordingBtn, ResourceUtils.getResDrawableID("ic_toolbar_recording"), false);
                    recording = false;
                    break;
                default:
                    break;
            }
        }
    }

    public void setSwitchCameraButtonEnable(boolean enable) {
        if (mSwitchCameraBtn != null) {
            if (enable) {
                mSwitchCameraBtn.setAlpha(250);
            } else {
                mSwitchCameraBtn.setAlpha(50);
            }
            mSwitchCameraBtn.setEnabled(enable);
        }
    }

    /**
     * Re-enables the button that a camera-switch click disabled, leaving its alpha unchanged.
     */
    public void setSwitchCameraEnable() {
        mSwitchCameraBtn.setEnabled(true);
    }

    public void setSwitchSpeakerButtonEnable(boolean enable) {
        if (mSwitchSpeakerBtn != null) {
            if (enable) {
                mSwitchSpeakerBtn.setAlpha(250);
            } else {
                mSwitchSpeakerBtn.setAlpha(50);
            }
            mSwitchSpeakerBtn.setEnabled(enable);
        }
    }

    /**
     * INVISIBLE keeps the top area's space in the layout.
     */
    public void setTopAreaVisible(boolean visible) {
        if (mTopAreaLayout != null) {
            mTopAreaLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Acts only on a change. Showing sets VISIBLE before the fade-in so it can be seen; hiding
     * leaves the view visible until the fade-out listener sets GONE.
     */
    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            if (mVisible) {
                setVisibility(VISIBLE);
            }
            startAnimation(visible ? mAlphShowaAnimation : mAlphHideAnimation);
        }
    }
}
