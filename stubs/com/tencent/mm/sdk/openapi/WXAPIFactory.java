package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry serves.
 * WeChat is not installed here: registerApp answers true, and sendReq (sign-in, payment) answers false,
 * so nothing is signed in or paid. handleIntent reads a result
 * from the extras below (what WeChat would hand the app's wxapi screens); only a test puts them there.
 */
public class WXAPIFactory {

    /** Extras of a WeChat result intent: EXTRA_COMMAND is COMMAND_SENDAUTH or COMMAND_PAY. */
    public static final String EXTRA_COMMAND = "wx_command";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY = 5;

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler) {
                int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
                com.tencent.mm.sdk.modelbase.BaseResp resp;
                if (command == COMMAND_SENDAUTH) {
                    com.tencent.mm.sdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.sdk.modelmsg.SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                } else if (command == COMMAND_PAY) {
                    resp = new com.tencent.mm.sdk.modelpay.PayResp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
