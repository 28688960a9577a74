/*
 * Decides which call-state fragment fills a single container view and swaps fragments through the
 * FragmentManager. The show methods store any bundle or message and pass a type to
 * setCurrentFragment. When not paused, a change of type is applied at once; when paused, only the
 * type is stored, and onResume applies it. changeFragment builds the incoming, outgoing or
 * disconnecting fragment, or, for ongoing, removes the current fragment and hides the container.
 * The host must forward onPause and onResume and call destroy.
 */
package com.valvirex.sdk.activity.call;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class CallStateManager {

    public static final String KEY_CALLINFO = "";

    public static final int FRAGMENT_TYPE_INVALID = -1;

    public static final int FRAGMENT_TYPE_CALL_INCOMING = 0;

    public static final int FRAGMENT_TYPE_CALL_OUTGOING = 1;

    public static final int FRAGMENT_TYPE_CALL_OUTGOINGTOWATCH = 2;

    public static final int FRAGMENT_TYPE_CALL_ONGOING = 3;

    public static final int FRAGMENT_TYPE_CALL_DISCONNECTING = 4;


    /**
     * Pending type, not the shown one: after a fragment is committed it goes back to INVALID.
     * Calling showIncomingView twice therefore builds two new fragments, since INVALID differs
     * from INCOMING on each call.
     */
    private int mCurrentFragmentType = FRAGMENT_TYPE_INVALID;

    /**
     * Last committed fragment, kept so clearCallStateFragments can remove it.
     */
    private Fragment mCurrentFragment;

    private ViewGroup mfragmentContainerView;

    private boolean paused;

    private Bundle callInfo;

    private FragmentManager fragmentManager;

    private String disConnMsg;

    public CallStateManager(ViewGroup view, FragmentManager fragmentManager) {
        this.mfragmentContainerView = view;
        this.fragmentManager = fragmentManager;
    }


    private void changeFragment() {
        // The container is made visible first; for INVALID or OUTGOINGTOWATCH, which build no
        // fragment, that is the only effect.
        setVisible(true);
        Fragment fragment = null;
        switch (mCurrentFragmentType) {
            case FRAGMENT_TYPE_CALL_INCOMING:

                fragment = new CallIncomingFragment();
                // Uses the bundle last given to setCallInfo; the fragment reads its contact and
                // device from it right away.
                fragment.setArguments(callInfo);

                break;
            case FRAGMENT_TYPE_CALL_OUTGOING:

                fragment = new CallOutgoingFragment();
                fragment.setArguments(callInfo);

                break;
            case FRAGMENT_TYPE_CALL_DISCONNECTING:

                fragment = new DisconnectingFragment();
                Bundle bundle = new Bundle();
                bundle.putString(DisconnectingFragment.TOAST_MSG, disConnMsg);
                fragment.setArguments(bundle);
                break;

            case FRAGMENT_TYPE_CALL_ONGOING:
                // The type is not reset here, so further showCallOngoing calls do nothing until
                // another type is requested.
                clearCallStateFragments();
                return;
            default:
                break;
        }

        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.replace(mfragmentContainerView.getId(), fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();
            mCurrentFragment = fragment;
            mCurrentFragmentType = FRAGMENT_TYPE_INVALID;
        }
    }

    private void clearCallStateFragments() {
        if (mCurrentFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(mCurrentFragment);
            transaction.commitAllowingStateLoss();
            mCurrentFragment = null;
        }

        setVisible(false);
    }

    protected void destroy() {
        clearCallStateFragments();
    }

    private void setCurrentFragment(int fragmentType) {
        // While paused, each request overwrites the last: showIncomingView then
        // showDisconnectingView leaves only DISCONNECTING, which onResume builds.
        if (paused) {
            mCurrentFragmentType = fragmentType;
        } else {
            if (mCurrentFragmentType != fragmentType) {
                mCurrentFragmentType = fragmentType;
                changeFragment();
            }

        }
    }

    public int getCurrentFragmentType() {
        return mCurrentFragmentType;

    }

    protected void onPause() {
        paused = true;
    }


    protected void onResume() {
        paused = false;
        // Runs even when nothing is pending, which then just makes the container visible.
        changeFragment();
    }


    public void setCallInfo(Bundle bundle) {
        this.callInfo = bundle;
    }

    protected void showCallOngoing() {
        setCurrentFragment(FRAGMENT_TYPE_CALL_ONGOING);
    }

    protected void showCallOngoingToWatch() {
        setCurrentFragment(FRAGMENT_TYPE_CALL_OUTGOINGTOWATCH);
    }

    protected void showDisconnectingView(String disConnMsg) {
        this.disConnMsg = disConnMsg;
        setCurrentFragment(FRAGMENT_TYPE_CALL_DISCONNECTING);
    }

    protected void showOutGoingView(Bundle bundle) {
        setCallInfo(bundle);
        setCurrentFragment(FRAGMENT_TYPE_CALL_OUTGOING);
    }

    protected void showIncomingView(Bundle bundle) {
        setCallInfo(bundle);
        setCurrentFragment(FRAGMENT_TYPE_CALL_INCOMING);
    }

    private void setVisible(boolean visible) {
        // INVISIBLE keeps the container's space in the layout.
        mfragmentContainerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
