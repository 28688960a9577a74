package android.utils;

/**
 * Thrown (by the default listener) when ANRWatchDog sees the UI or SDK thread stop answering; its
 * stack trace is the main thread's at that moment.
 */
public class ANRError extends Error {

	private static final long serialVersionUID = 1L;

	public ANRError() {
		super("Application Not Responding");
		setStackTrace(android.os.Looper.getMainLooper().getThread().getStackTrace());
	}
}
