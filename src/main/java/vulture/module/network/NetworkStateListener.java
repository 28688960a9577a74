/*
 * Callback that the dispatcher invokes with each newly resolved network state.
 */
package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

interface NetworkStateListener {
    void onStateChanged(NetworkState state);
}
