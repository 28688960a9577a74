package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Result;

/**
 * Single-method callback for an outgoing H323 call, keyed by the dialed address.
 */
public interface MakeCallH323Callback {

    /**
     * 发起呼叫H323会议回调接口
     * @param h323Address 呼叫的H323地址
     * @param result 呼叫结果
     */
    void onDone(String h323Address, Result result);
}
