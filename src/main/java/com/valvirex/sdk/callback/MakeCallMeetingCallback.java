package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;

/**
 * Single-method callback for an outgoing call into a meeting.
 */
public interface MakeCallMeetingCallback {

    /**
     * 发起呼叫会议回调接口
     * @param conf 呼叫的会议对象
     * @param result 呼叫结果
     */
    void onDone(Meeting conf, Result result);
}
