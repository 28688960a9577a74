package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI). */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands the result WeChat started the app's wxapi screen with to the handler; false when the intent holds none. */
    boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler);
}
