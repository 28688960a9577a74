package com.torvenex.nearby.service;

import static lww.wecircle.Screens.await;
import static lww.wecircle.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;

import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.circe.server.ChatServer;
import com.torvenex.nearby.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import lww.wecircle.App.App;
import lww.wecircle.Screens;
import lww.wecircle.activity.LoginActivity;
import lww.wecircle.datamodel.UserInfo;
import stubs.server.Accounts;

/** The background service: chat online after sign-in, new phone-book numbers uploaded, offline without a network. */
@RunWith(RobolectricTestRunner.class)
public class ElvotoServiceTest {
    private ServiceController<ElvotoService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        ChatServer.stop();
        Screens.stopServer();
    }

    @Test(timeout = 60000)
    public void signingInBringsChatOnlineAndNewContactsAreUploaded() throws Exception {
        Screens.startServer();
        ChatServer.start();
        Accounts.User me = Accounts.add("13800138000", "secret1", "Ann");
        Accounts.add("13900139000", "secret2", "Bob");
        UserInfo.getInstance().user_id = null;
        // App starts the service before anyone signs in: it stays offline
        service = Robolectric.buildService(ElvotoService.class, Screens.nextStart(ElvotoService.class)).create().startCommand(0, 1);
        assertFalse(SessionEngine.getInstance().isConnected());
        LoginActivity login = Screens.launch(LoginActivity.class);
        type(login, R.id.login_et_phone, "13800138000");
        type(login, R.id.login_et_password, "secret1");
        Screens.tap(login.findViewById(R.id.login_btn_confirm));
        Screens.nextIntent();
        service.withIntent(Screens.nextStart(ElvotoService.class)).startCommand(0, 2);
        assertTrue("online after sign-in", await(() -> SessionEngine.getInstance().isConnected()));

        SharedPreferences prefs = App.instance.getDefaultPreferences();
        prefs.edit().putString("contacts_3.3.0", "13700137000").commit();
        Screens.phoneBook("Carl", "13700137000", "Bob", "139-0013-9000");
        App.instance.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_VCARD_URI, null);
        SharedPreferences config = App.instance.getSharedPreferences("lww.wecircle.static.config", Context.MODE_PRIVATE);
        assertTrue("new number matched", await(() -> config.getInt("new_friends_count" + me.id, 0) == 1));
        assertEquals("13700137000,13900139000", prefs.getString("contacts_3.3.0", null));

        ConnectivityManager cm = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
        App.instance.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
        assertFalse(SessionEngine.getInstance().isConnected());
    }
}
