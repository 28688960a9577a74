package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.Result;

/**
 * Single-method callback for an outgoing call to a Nemo device.
 */
public interface MakeCallNemoCallback {

    /**
     * 发起呼叫回调接口
     * @param nemo 呼叫的Nemo设备对象
     * @param result 呼叫结果
     */
    void onDone(Nemo nemo, Result result);
}
