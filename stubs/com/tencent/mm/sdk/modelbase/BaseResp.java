package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's reply base (com.tencent.mm.sdk.modelbase.BaseResp) and its error codes. */
public abstract class BaseResp {

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }
}
