/*
 * Keeps the latest NetworkState and turns each change into messages for the module container. It
 * registers with the dispatcher on construction. Once setContainer runs, a task posted 500 ms
 * later resolves the state itself if nothing has filled it yet. Every change is sent as message
 * 2000, and a change into MOBILE from another type or from no state is also forwarded to the
 * activity proxy module as message 2002.
 */
package vulture.module.network;

import android.content.Context;
import android.log.LogWriter;
import android.os.Handler;
import android.os.Message;

import com.valvirex.shared.call.NetworkState;

import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

public class NetworkModule implements Module, NetworkStateListener {
    /**
     * Null until the first state arrives from the dispatcher or the init task; volatile so
     * getNetworkState sees writes made on other threads.
     */
    private volatile NetworkState networkState = null;

    private Context context;
    private ModuleContainer container;
    private Object lock = new Object();

    public NetworkModule(Context context) {
        this.context = context;
        NetworkStateDispatcher.getInstance().addListener(this);
    }

    public NetworkState getNetworkState(){
        return networkState;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.NETWORK_MODULE;
    }

    @Override
    public void onMessage(ModuleTag src, Message message) {

    }

    @Override
    public void setContainer(ModuleContainer container) {
        this.container = container;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; if a broadcast sets the state within the 500 ms, the task does nothing.
        new Handler().postDelayed(initTask, 500);
    }

    @Override
    public void onStateChanged(NetworkState state) {
        //notify the activity proxy when switching to a mobile network
        LogWriter.log(state.getType() + state.getIpAddr());
        // Compares against the previous state before it is overwritten below. For example, WIFI
        // then MOBILE sends 2002 once, while MOBILE then MOBILE sends none.
        if (networkState == null || networkState.getType() != NetworkState.NetworkType.MOBILE) {
            if (state.getType() == NetworkState.NetworkType.MOBILE) {
                Message msg = Message.obtain();
                msg.obj = state;
                msg.what = 2002;
                container.forwardMessage(ModuleTag.NETWORK_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
            }
        }
        //publish the new net state
        setNetworkState(state);
        Message networkMsg = Message.obtain();
        networkMsg.obj = state;
        networkMsg.what = 2000;
        container.sendMessage(ModuleTag.NETWORK_MODULE, networkMsg);
    }

    @Override
    public void destroy() {
    }

    public void setNetworkState(NetworkState networkState) {
        this.networkState = networkState;
    }

    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            if (networkState == null) {
                synchronized (lock) {
                    if (networkState == null) {
                        // The field is set before onStateChanged runs, so the previous-state check
                        // there already sees this state and an initial MOBILE state sends only
                        // message 2000.
                        networkState = NetworkStateResolver.resolve(context, null);
                        onStateChanged(networkState);
                    }
                }
            }
        }
    };
}
