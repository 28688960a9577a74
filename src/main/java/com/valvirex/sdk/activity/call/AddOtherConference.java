/*
 * Fading overlay that shows an incoming invitation to join another call, with accept and reject
 * buttons. The owner passes the call details to setCallInfo, then calls showAddOtherConference to
 * inflate the layout, start the spinning background and fill in the caller's name and picture.
 * Either button puts the stored call index into a Bundle, and accept also adds the mode, remote
 * URI and peer type. The Bundle goes to the UserActionListener and the panel fades out.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.utils.imagecache.ImageLoader;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.CommonUtils;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

public class AddOtherConference extends RelativeLayout {
    public static final int ANIMATION_DURATION_SHOW = 150;
    public static final int ANIMATION_DURATION_HIDE = 300;
    /**
     * Logical visibility; during the fade-out it is already false while the view is still VISIBLE.
     */
    private boolean mVisible = false;
    private Context mContext;
    private TextView mTextViewIncomingAddress;
    private ImageButton mButtonAccept;
    private ImageButton mButtonReject;
    private ImageView mImageTurn;
    private ImageView mProfilePicture;
    private Animation operatingAnim;
    private UserActionListener mUserActionListener;
    public ImageLoader imageLoader;

    /**
     * -1 when the Bundle given to setCallInfo has no index.
     */
    private int mCallIndex;
    private CallMode mCallmode;
    private RemoteUri mUri;
    private PeerType mPeertype;
    private UserDevice mDevice;
    private UserProfile mContact;
    private String mCallerName;

    private volatile boolean actionSended;

    public AddOtherConference(Context context) {
        super(context);
        initAnimations();
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public AddOtherConference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
    }

    private AlphaAnimation mAlphShowaAnimation = null;
    private AlphaAnimation mAlphHideAnimation = null;

    /**
     * The hide animation keeps its transparent end state and sets GONE at its end only if the
     * panel is still meant to be hidden.
     */
    private void initAnimations() {
        mAlphShowaAnimation = new AlphaAnimation(0, 1);
        mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);
        mAlphHideAnimation = new AlphaAnimation(1, 0);
        mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);
        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (mVisible == false) {
                    clearAnimation();
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void setActionListener(UserActionListener userActionListener) {
        this.mUserActionListener = userActionListener;
    }

    public void showAddOtherConference() {
        // Clearing first keeps repeated calls from stacking copies of the layout; caller details
        // are read once here, so setCallInfo must come before this.
        removeAllViews();
        initView();
        invalidate();
    }

    /**
     * 初始化View
     */
    private void initView() {
        View viewRoot = View.inflate(getContext(), ResourceUtils.getResLayoutID("conversation_addother_conference"), this);
        mButtonAccept = (ImageButton) viewRoot.findViewById(ResourceUtils.getResIdID("conn_mt_answer_btn"));
        mButtonReject = (ImageButton) viewRoot.findViewById(ResourceUtils.getResIdID("conn_mt_endcall_btn"));
        mProfilePicture = (ImageView) viewRoot.findViewById(ResourceUtils.getResIdID("user_capture"));
        operatingAnim = AnimationUtils.loadAnimation(mContext, ResourceUtils.getResAnimID("rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the background spinning at an even speed.
        operatingAnim.setInterpolator(lin);
        mImageTurn = (ImageView) viewRoot.findViewById(ResourceUtils.getResIdID("bg_turn"));
        mImageTurn.startAnimation(operatingAnim);
        mTextViewIncomingAddress = (TextView) viewRoot.findViewById(ResourceUtils.getResIdID("conn_mt_dial_from_text"));

        // The title prefers the contact's display name, then the device's, then the caller name,
        // else stays empty; a picture is loaded only for a contact that has one.
        String title = "";
        if (mContact != null) {
            title = mContact.getDisplayName();
            if (mContact.getProfilePicture() != null) {
                imageLoader.loadImage(CommonUtils.getImageHttpUri(mContact.getProfilePicture()), mProfilePicture, 0);
            }
        } else if (mDevice != null) {
            title = mDevice.getDisplayName();
        } else if (mCallerName != null) {
            title = mCallerName;
        }

        mTextViewIncomingAddress.setText(title);

        mButtonAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys match those read in setCallInfo, except the URI goes out as a string under
                // its own key; mUri must be set or getUri throws NullPointerException.
                Bundle bundle = new Bundle();
                bundle.putInt("key_callIdex", mCallIndex);
                bundle.putParcelable("key_callmode", mCallmode);
                bundle.putString("key_remote_uri_string", mUri.getUri());
                bundle.putParcelable("key_peer_type", mPeertype);

                // 202: accept the incoming call
                sendAction(UserActionListener.USER_ACTION_ADD_OTHER_ACCEPT, bundle);
                setVisible(false);
            }
        });
        mButtonReject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting sends only the call index.
                Bundle bundle = new Bundle();
                bundle.putInt("key_callIdex", mCallIndex);
                // 201: reject the incoming call
                sendAction(UserActionListener.USER_ACTION_ADD_OTHER_REJECT, bundle);
                setVisible(false);
            }
        });

    }

    public boolean getVisible() {
        return mVisible;
    }

    /**
     * Acts only on a change; shows the view before fading in and leaves GONE to the hide
     * animation's end.
     */
    public void setVisible(boolean visible) {
        if (this.mVisible != visible) {
            this.mVisible = visible;
            if (mVisible) setVisibility(View.VISIBLE);
            startAnimation(visible ? mAlphShowaAnimation : mAlphHideAnimation);
        }
    }

    public void destroy() {
        setVisible(false);
    }

    /**
     * @param action
     * @param bundle
     * @description 触发action
     */
    private synchronized void sendAction(int action, Bundle bundle) {
        // Being synchronized, this delivers one button action to the listener at a time;
        // setActionListener must have been called first.
        mUserActionListener.onUserAction(action, bundle);
    }

    /**
     * @param bundle
     * @description 更新设置的联系人
     */
    public void setCallInfo(Bundle bundle) {
        // Missing keys leave fields null, or -1 for the index; a value of the wrong type under a
        // key throws ClassCastException on its cast.
        mCallIndex = bundle.getInt("key_callIdex", -1);
        mCallmode = (CallMode) bundle.getParcelable("key_callmode");
        mUri = (RemoteUri) bundle.getParcelable("key_remote_uri");
        mPeertype = (PeerType) bundle.getParcelable("key_peer_type");
        mContact = (UserProfile) bundle.get("key_contact");
        mDevice = (UserDevice) bundle.get("key_device");
        mCallerName = (String) bundle.get("key_caller_name");
    }
}
