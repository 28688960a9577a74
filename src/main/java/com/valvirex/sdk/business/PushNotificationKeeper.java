/*
 * Holds one process-wide PushNotificationCallback in a lazily created singleton and forwards a
 * push registration id to it when HandleRegisterSuccess is called. The volatile field lets the
 * double-checked locking in getInstance publish the instance.
 */
package com.valvirex.sdk.business;

/**
 * 注册推送消息的回调类
 */
class PushNotificationKeeper {

    // single instance
    private static volatile PushNotificationKeeper instance = null;

    protected PushNotificationCallback callbacks;

    private PushNotificationKeeper() {

    }

    public static PushNotificationKeeper getInstance() {
        // check if instance is created
        if (instance == null) {
            // Double-Check Locking
            synchronized (PushNotificationKeeper.class) {
                // check instance if is null again
                if (instance == null) {
                    instance = new PushNotificationKeeper();
                }
            }
        }
        return instance;
    }

    /**
     * 注册成功的回调
     */
    public void HandleRegisterSuccess(String registrationId) {
        if (callbacks != null) {
            callbacks.registerSuccess(registrationId);
        }
    }

    /**
     * 注册回调
     */
    public void registerCallback(PushNotificationCallback registerCallback) {
        // Replaces any earlier callback, and passing null makes HandleRegisterSuccess do nothing.
        this.callbacks = registerCallback;
    }
}
