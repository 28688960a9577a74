/*
 * Declares the calls a host app makes on the conferencing SDK: setup with an Android Context and
 * Settings, creating a meeting, placing a call to a Nemo, a meeting or an H.323 address, and
 * hanging up. Each operation except init and hangup reports its outcome through the callback
 * passed in.
 */
package com.valvirex.sdk;

import android.content.Context;

import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallH323Callback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.callback.MakeCallNemoCallback;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.model.User;

public interface INemoSDK {
    void init(Context context, Settings settings);
    void createMeeting(CreateMeetingParam param, CreateMeetingCallback callback);
    void makeCallNemo(Nemo nemo, User from, MakeCallNemoCallback callback);
    void makeCallMeeting(Meeting meeting, User user, MakeCallMeetingCallback callback);
    void makeCallH323(String address, User user, MakeCallH323Callback callback);
    void hangup();
}
