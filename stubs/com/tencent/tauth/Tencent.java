package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves. There is no
 * QQ here, so login answers "not signed in" (onError) unless a test's own call to setLoginAnswer
 * gives the reply QQ would send ({"openid","access_token","expires_in",...}); then login answers
 * onComplete with it and the session is valid.
 */
public class Tencent {

    private static JSONObject loginAnswer;

    private final String appId;
    private JSONObject session;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Sets the reply the next logins give; null means QQ answers "not signed in". */
    public static void setLoginAnswer(JSONObject answer) {
        loginAnswer = answer;
    }

    /** The reply logins give now (null: not signed in), whose access_token the API stand-in accepts. */
    public static JSONObject loginAnswer() {
        return loginAnswer;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return session != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (loginAnswer == null) {
            listener.onError(new UiError(-1, "not signed in", "QQ is not available here"));
            return -1;
        }
        session = loginAnswer;
        listener.onComplete(loginAnswer);
        return 0;
    }

    public void logout(Context context) {
        session = null;
    }

    /** The login result comes back at once from login(), so an activity result carries none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
