package com.valvirex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.valvirex.sdk.business.BusinessModule;
import com.valvirex.sdk.module.ActivityProxyModule;

import vulture.module.ModuleManager;
import vulture.module.audio.AudioModule;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;
import vulture.module.push.WebSocketPushModule;

/**
 * The SDK's service (started and bound by NemoSDK.init with the action
 * intent.&lt;VALVIREX_APP_ID&gt;.SERVICE_START): builds the module bus, registers the activity
 * proxy, business, call, audio, network and push modules, and hands out ServiceAIDLImpl as its
 * binder. What the modules send to the activity proxy reaches the bound clients' Messengers.
 */
public class NemoSDKService extends Service {

    private ModuleManager moduleManager;
    private ServiceAIDLImpl binder;

    @Override
    public void onCreate() {
        super.onCreate();
        moduleManager = new ModuleManager();
        binder = new ServiceAIDLImpl(moduleManager);
        moduleManager.registerModule(new ActivityProxyModule(new ActivityProxyModule.MessageProxy() {
            @Override
            public void onMessage(Message message) {
                binder.sendMessage(message);
            }
        }, this));
        moduleManager.registerModule(new BusinessModule(this));
        moduleManager.registerModule(new CallModule(this));
        moduleManager.registerModule(new AudioModule(this));
        moduleManager.registerModule(new WebSocketPushModule(this));
        moduleManager.registerModule(new NetworkModule(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        moduleManager.destroyModules();
        super.onDestroy();
    }
}
