package com.valvirex.sdk.business;

/**
 * 注册推送消息的回调
 */
interface PushNotificationCallback {

    /**
     * 注册成功
     */
    public void registerSuccess(String registrationId);
}
