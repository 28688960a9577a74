/*
 * Process-wide singleton that passes each NetworkState to the registered listeners in registration
 * order, on the caller's thread. The copy-on-write list lets listeners be added or removed during
 * a dispatch, and the running loop keeps its snapshot.
 */
package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class NetworkStateDispatcher {
    protected List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile static NetworkStateDispatcher instance = null;

    private NetworkStateDispatcher() {

    }

    public static NetworkStateDispatcher getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (NetworkStateDispatcher.class) {
                if (instance == null) {
                    instance = new NetworkStateDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(NetworkState state) {
        for (NetworkStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void addListener(NetworkStateListener l) {
        listeners.add(l);
    }

    public void removeListener(NetworkStateListener l) {
        listeners.remove(l);
    }
}
