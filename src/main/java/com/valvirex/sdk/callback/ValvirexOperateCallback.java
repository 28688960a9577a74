/*
 * Declares two callbacks, each receiving an Android Message and an int argument.
 */
package com.valvirex.sdk.callback;

import android.os.Message;

public interface ValvirexOperateCallback {

    void onCreateConf(Message msg, int arg0);

    void onLoginResult(Message msg, int arg0);
}
