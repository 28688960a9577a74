package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler), which no
 * registry serves. There is no Weibo here, so authorize answers onCancel (not signed in) unless a
 * test's own call to setAuthAnswer gives the reply Weibo would send ("uid", "access_token",
 * "expires_in"); then authorize answers onComplete with it.
 */
public class SsoHandler {

    private static Bundle authAnswer;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Sets the reply the next sign-ins give; null means Weibo answers "not signed in". */
    public static void setAuthAnswer(Bundle answer) {
        authAnswer = answer;
    }

    /** The reply sign-ins give now (null: not signed in), whose access_token the API stand-in accepts. */
    public static Bundle authAnswer() {
        return authAnswer;
    }

    public void authorize(WeiboAuthListener listener) {
        if (authAnswer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new Bundle(authAnswer));
        }
    }

    /** The sign-in reply comes back at once from authorize(), so an activity result carries none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
