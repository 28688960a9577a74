package com.valvirex.sdk.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.valvirex.sdk.intent.IntentActions;
import com.valvirex.sdk.utils.IntentUtils;

import api.NemoService;

/**
 * Base of the SDK's screens: binds the SDK's service while the screen exists, registers the
 * screen's Messenger (getMessenger) for the service's messages once bound, and offers the service
 * through getAIDLService (null until onServiceConnected has run).
 */
public abstract class BaseActivity extends Activity {

    private NemoService aidlService;
    private Messenger messenger;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            aidlService = NemoService.Stub.asInterface(binder);
            if (aidlService == null) {
                return;
            }
            messenger = getMessenger();
            if (messenger != null) {
                try {
                    aidlService.registerCallback(messenger);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            BaseActivity.this.onServiceConnected(aidlService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent implicit = new Intent(IntentActions.Service.getNemoService(this));
        Intent explicit = IntentUtils.createExplicitFromImplicitIntent(this, implicit);
        bindService(explicit != null ? explicit : implicit, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (aidlService != null && messenger != null) {
            try {
                aidlService.unregisterCallback(messenger);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(connection);
        super.onDestroy();
    }

    public NemoService getAIDLService() {
        return aidlService;
    }

    /** The Messenger the service's messages for this screen go to; null for none. */
    protected Messenger getMessenger() {
        return null;
    }

    /** The service is bound and the Messenger registered. */
    protected void onServiceConnected(NemoService aidlService) {
    }
}
