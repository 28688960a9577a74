package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Sina Weibo SDK's users API (com.sina.weibo.sdk.openapi.UsersAPI). There is no
 * Weibo server here: show(uid) answers the profile JSON ({"id","name","gender","profile_image_url"})
 * a test's own call to putUser stored for that uid, and a WeiboException for anyone else or when the
 * token is not valid.
 */
public class UsersAPI {

    private static final Map<Long, String> users = new HashMap<Long, String>();

    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public static synchronized void putUser(long uid, String profileJson) {
        users.put(uid, profileJson);
    }

    public void show(long uid, RequestListener listener) {
        String profile;
        synchronized (UsersAPI.class) {
            profile = users.get(uid);
        }
        if (token == null || !token.isSessionValid() || profile == null) {
            listener.onWeiboException(new WeiboException("user " + uid + " not found"));
        } else {
            listener.onComplete(profile);
        }
    }
}
