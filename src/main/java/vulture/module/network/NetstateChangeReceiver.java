/*
 * Turns Android connectivity-change broadcasts into NetworkState values and hands each one to the
 * shared dispatcher, which passes it to every registered listener. A broadcast that reports no
 * connectivity goes straight to the unavailable state. Otherwise the resolver queries the system
 * for the active network.
 */
package vulture.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valvirex.shared.call.NetworkState;

import java.util.logging.Logger;

public class NetstateChangeReceiver extends BroadcastReceiver {
    private static final Logger logger = Logger.getLogger(NetstateChangeReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkState networkState;
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {///判断是否有网络连接
                networkState = NetworkStateResolver.createUnavailableState();
            } else {
                networkState = NetworkStateResolver.resolve(context, intent);
            }
            logger.info("NetstateChange " + networkState.toString());
            NetworkStateDispatcher.getInstance().dispatch(networkState);
        }
    }
}
