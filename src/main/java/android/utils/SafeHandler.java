/*
 * A Handler that holds its target only through a WeakReference and drops messages once the target
 * has been collected. Subclasses handle messages through handleMessage(T, Message).
 */
package android.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class SafeHandler<T> extends Handler {
    private final WeakReference<T> ref;

    public SafeHandler(final T t) {
        this.ref = new WeakReference<T>(t);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = this.ref.get();
        if (t != null) {
            this.handleMessage(t, msg);
        }
    }

    public abstract void handleMessage(T t, Message msg);
}
