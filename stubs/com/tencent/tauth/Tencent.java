package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.ApiReply;
import stubs.server.ApiRequest;
import stubs.server.ApiServer;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves. There is no
 * QQ here, so login answers "not signed in" (onError) unless a test's own call to approve says which
 * QQ user approves the sign-in; then login answers onComplete with what QQ would send
 * ({"openid","access_token","expires_in"}) and the session is valid. {@link ProfileApi} answers QQ's
 * profile address (server_qq_api_url, /qq under the HTTP API stand-in) from the profile held for
 * that access token.
 */
public class Tencent {

    private static JSONObject loginAnswer;
    private static final Map<String, JSONObject> profiles = new ConcurrentHashMap<String, JSONObject>();
    private JSONObject session;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** A QQ user (openid, nickname, gender as QQ writes it) approves the next sign-ins. */
    public static void approve(String openid, String nickname, String gender) {
        try {
            String token = "qqtoken-" + System.nanoTime();
            JSONObject profile = new JSONObject();
            profile.put("ret", 0);
            profile.put("msg", "");
            profile.put("nickname", nickname);
            profile.put("gender", gender);
            profile.put("figureurl_qq_1", "");
            profiles.put(token, profile);
            JSONObject answer = new JSONObject();
            answer.put("openid", openid);
            answer.put("access_token", token);
            answer.put("expires_in", "7776000");
            loginAnswer = answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reply logins give now (null: not signed in), whose access_token the API stand-in accepts. */
    public static JSONObject loginAnswer() {
        return loginAnswer;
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

    /**
     * QQ's open API under /qq: /qq/user/get_simple_userinfo (access_token) answers the approved user's
     * profile {ret 0, nickname, gender, figureurl_qq_1}; an unknown token gives {ret 100016}.
     */
    public static final class ProfileApi implements ApiServer.Module {

        @Override
        public void register(ApiServer server) {
            server.route("/qq/user/get_simple_userinfo", new ApiServer.Endpoint() {
                @Override
                public ApiReply answer(ApiRequest r) {
                    JSONObject profile = profiles.get(String.valueOf(r.param("access_token")));
                    return ApiReply.raw(200, profile != null ? profile.toString()
                            : "{\"ret\":100016,\"msg\":\"access token check failed\"}");
                }
            });
        }

        @Override
        public void reset() {
            profiles.clear();
            loginAnswer = null;
        }
    }
}
