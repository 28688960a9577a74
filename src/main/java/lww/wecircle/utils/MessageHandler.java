/*
 * Lazily creates one shared Handler via synchronized getInstance, bound to the Looper of the first
 * calling thread; handleMessage adds nothing to Handler's default.
 */
package lww.wecircle.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 全局Handle
 */
public class MessageHandler extends Handler {
    private static MessageHandler _instance;

    private MessageHandler() {

    }

    public synchronized static MessageHandler getInstance() {
        if (_instance == null) {
            _instance = new MessageHandler();
        }
        return _instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
