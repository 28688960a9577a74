/*
 * Tracks wired, Bluetooth SCO and A2DP headset connections from system broadcasts, reports each
 * change to one optional listener, and drives Bluetooth SCO routing on request. A single instance
 * is shared through getInstance. The cached connection flags update only after register has been
 * called, and unregister removes the receiver. setBluetoothOn records the wanted SCO routing
 * state, which the receiver applies again on every SCO state broadcast.
 */
package vulture.module.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.Logger;
import android.media.AudioManager;

/**
 * HeadsetManager contains listeners for headset connected/disconnected event.
 */
public class HeadsetManager {

    private static final String TAG = "HeadsetManager";

    private Context context;

    /**
     * Updated only by the receiver, so it stays false until register has run and a plug broadcast
     * has arrived.
     */
    private boolean wiredConnected = false;

    private boolean bluetoothScoConnected = false;

    private boolean a2dpConnected = false;

    private AudioManager audioManager;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Last value passed to setBluetoothOn; the receiver writes it back to AudioManager on each SCO
     * update.
     */
    private boolean targetBluetoothOn = false;

    private HeadsetListener listener;

    private static HeadsetManager instance;

    public static final int TYPE_WIRED = 0;
    public static final int TYPE_BLUETOOTH = 1;

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.info(TAG, "Headset action:" + action);
            // Any plug state other than 1 counts as disconnected, and the listener receives the
            // raw state value.
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", 0);
                String name = intent.getStringExtra("name");
                Logger.info(TAG, "wired headset state:" + state + ", name:" + name);
                if (state == 1) {
                    wiredConnected = true;
                } else {
                    wiredConnected = false;
                }

                if (listener != null) {
                    listener.onHeadsetStateChanged(TYPE_WIRED, state);
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                Logger.info(TAG, "bluetooth state: " + state + ", mTargetBluetoothOn: " + targetBluetoothOn);

                // apply the requested bluetooth sco state
                audioManager.setBluetoothScoOn(targetBluetoothOn);

                // Other SCO states, such as connecting or error, leave the flag unchanged and are
                // not reported to the listener.
                if (state == 1) {
                    bluetoothScoConnected = true;
                } else if (state == 0) {
                    bluetoothScoConnected = false;
                }

                // SCO changes are not reported while A2DP is connected, and the A2DP branch below
                // stays quiet while SCO is connected. Here the listener receives the SCO extra's
                // value, while the A2DP branch passes a BluetoothProfile state.
                if (listener != null && !a2dpConnected) {
                    if ((state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED))
                        listener.onHeadsetStateChanged(TYPE_BLUETOOTH, state);
                }
            } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                Logger.info(TAG, "bluetooth a2dp state: " + state);

                if (state == BluetoothProfile.STATE_CONNECTED) {
                    a2dpConnected = true;
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    a2dpConnected = false;
                }

                if (listener != null && !bluetoothScoConnected) {
                    if ((state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED))
                        listener.onHeadsetStateChanged(TYPE_BLUETOOTH, state);
                }
            }
        }
    };

    public interface HeadsetListener {
        void onHeadsetStateChanged(int type, int state);
    }

    /**
     * Creates the shared instance on the first call; the context passed on later calls is ignored.
     */
    public static HeadsetManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeadsetManager(context);
        }
        return instance;
    }

    private HeadsetManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // getDefaultAdapter returns null on devices without Bluetooth. The adapter then stays
        // null, and both Bluetooth query methods return false.
        if (bluetoothAdapter == null) {
            try {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (RuntimeException e) {
                Logger.error(TAG, "BluetoothManager.getInstance: get default bluetooth adapter faild, "
                        + "message is " + e.getMessage());
            }
        }
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(headsetReceiver, filter);
    }

    public void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    /**
     * For example, asking for on while SCO is not connected starts SCO, and the next SCO broadcast
     * turns routing on. Asking for off while SCO is connected clears routing and stops SCO. When
     * the request already matches the connection, only the routing flag is corrected, and SCO is
     * started first if routing was off.
     */
    public void setBluetoothOn(boolean on) {
        Logger.info(TAG, "setBluetoothOn on: " + on +
                ", mIsBluetoothConnected: " + bluetoothScoConnected +
                ", isBluetoothScoOn = " + audioManager.isBluetoothScoOn());

        targetBluetoothOn = on;
        // requested state differs from the sco connection state:
        // start or stop bluetooth sco
        if (on != bluetoothScoConnected) {
            if (on) {
                audioManager.startBluetoothSco();
            } else {
                // turn off the bluetooth
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        } else {
            // requested state matches the sco connection state,
            // only the sco routing flag needs to follow it
            if (on != audioManager.isBluetoothScoOn()) {
                if (!audioManager.isBluetoothScoOn()) {
                    audioManager.startBluetoothSco();
                }
                // manually turn on or off bluetooth sco
                audioManager.setBluetoothScoOn(on);
            }
        }
    }

    /**
     * Any exception from unregistering, such as when register was never called, is logged and not
     * rethrown.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager.unregister: unregister receiver faild, "
                    + "message is " + e.getMessage());
        }
    }

    public boolean isWiredHeadsetConnected() {
        return wiredConnected;
    }

    /**
     * Queries the adapter's current profile state instead of the cached flags, so the answer does
     * not depend on register having been called.
     */
    public boolean isBluetoothHeadsetConnected() {
        return bluetoothAdapter != null ? bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                == BluetoothHeadset.STATE_CONNECTED : false;
    }

    /**
     * BluetoothHeadset.STATE_CONNECTED is the constant inherited from BluetoothProfile, so this is
     * a plain A2DP connected check.
     */
    public boolean isBluetoothA2dpConnected() {
        return bluetoothAdapter != null ? bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                == BluetoothHeadset.STATE_CONNECTED : false;
    }
}
