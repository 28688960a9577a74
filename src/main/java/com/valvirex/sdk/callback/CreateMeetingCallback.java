package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;

/**
 * Single-method callback for a custom meeting creation request.
 */
public interface CreateMeetingCallback {

    /**
     * 创建订制会议回调接口
     *
     * @param conf   会议信息
     * @param result 创建是否成功
     */
    void onDone(Meeting conf, Result result);
}
