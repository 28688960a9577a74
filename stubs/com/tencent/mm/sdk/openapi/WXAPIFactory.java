package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry serves.
 * WeChat is not installed here: registerApp keeps the app id, and sendReq (sign-in, payment) keeps the
 * request in sentRequests and answers false, so nothing is signed in or paid.
 */
public class WXAPIFactory {

    /** The requests the app handed to WeChat, in order. */
    public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                return false;
            }
        };
    }
}
