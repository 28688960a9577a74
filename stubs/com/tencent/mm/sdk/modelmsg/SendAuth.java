package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's sign-in request (com.tencent.mm.sdk.modelmsg.SendAuth.Req). */
public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The sign-in result: the code the app trades for an access token. */
    public static class Resp extends com.tencent.mm.sdk.modelbase.BaseResp {
        public String code;
        public String state;
    }
}
