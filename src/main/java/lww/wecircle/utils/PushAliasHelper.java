package lww.wecircle.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Gives this device its JPush alias (the push uuid), so the server can push to the user by it.
 * Each call is numbered, as JPush asks.
 */
public class PushAliasHelper {

	private static PushAliasHelper instance;
	private final Context context;
	private int sequence;

	private PushAliasHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAliasHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PushAliasHelper(context);
		}
		return instance;
	}

	public synchronized void setAlias(String alias) {
		sequence++;
		AppLog.info("PushAliasHelper", "setAlias " + alias + " #" + sequence);
		JPushInterface.setAlias(context, sequence, alias);
	}
}
