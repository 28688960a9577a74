/*
 * A watchdog thread that detects a stalled main thread or a stalled SDKChecker handler thread.
 * Each loop records both tick counters, posts one ticker to each thread, sleeps for the timeout,
 * and then checks that both counters moved. If either counter is unchanged, the pending tickers
 * are removed and the ANR listener is called once, which ends the thread. The setters can be
 * chained, and passing null restores the default listener or checker.
 */
package android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.logging.Logger;

public class ANRWatchDog extends Thread {

	public interface ANRChecker {

		public void check();

	}

	public interface ANRListener {

		public void onAppNotResponding(ANRError error);

	}

	public interface InterruptionListener {

		public void onInterrupted(InterruptedException exception);

	}

	private static final int DEFAULT_ANR_TIMEOUT = 5000;

	private static final Logger LOGGER = Logger.getLogger(ANRWatchDog.class.getName());

	/**
	 * By default the error is rethrown, so run ends with an uncaught ANRError on the watchdog
	 * thread.
	 */
	private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {

		public void onAppNotResponding(ANRError error) {
			throw error;
		}

	};

	private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {

		public void onInterrupted(InterruptedException exception) {
			LOGGER.info("Interrupted: " + exception.getMessage());
		}

	};

	private static final ANRChecker DEFAULT_SDK_ANR_CHECKER = new ANRChecker() {

		@Override
		public void check() {
		}

	};

	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private final Handler mSDKCheckHandler = ThreadedHandler.create("SDKChecker", 10, null);

	private final int mTimeoutInterval;

	private ANRChecker checker = DEFAULT_SDK_ANR_CHECKER;

	private ANRListener mANRListener = DEFAULT_ANR_LISTENER;

	private InterruptionListener mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;

	/**
	 * Counting modulo 10 keeps the value small, and since only one ticker is posted per loop, a
	 * single run always changes it (9 becomes 0).
	 */
	private volatile int mUITick = 0;

	private final Runnable mUITicker = new Runnable() {

		@Override
		public void run() {
			LOGGER.info("touch UI thread");
			mUITick = (mUITick + 1) % 10;
		}
	};

	private volatile int mSDKTick = 0;

	private final Runnable mSDKTicker = new Runnable() {

		@Override
		public void run() {
			// The checker runs before the tick, so a check that blocks also stops the tick and is
			// reported as an ANR.
			checker.check();
			mSDKTick = (mSDKTick + 1) % 10;
		}
	};

	public ANRWatchDog() {
		this(DEFAULT_ANR_TIMEOUT);
	}

	public ANRWatchDog(int timeoutInterval) {
		mTimeoutInterval = timeoutInterval;
	}

	@Override
	public void run() {
		setName("AnrWatchDog");

		while (!isInterrupted()) {
			final int urt = mUITick;
			final int srt = mSDKTick;

			LOGGER.info("post command to UI/SDK thread");
			mUIHandler.post(mUITicker);
			mSDKCheckHandler.post(mSDKTicker);

			try {
				Thread.sleep(mTimeoutInterval);
			} catch (InterruptedException e) {
				mInterruptionListener.onInterrupted(e);
				return;
			}

			// Either thread missing its tick triggers the report. For example, with the default
			// 5000 ms, a main thread busy for over 5 s leaves mUITick equal to urt.
			if (mUITick == urt || srt == mSDKTick) {
				ANRError error = new ANRError();
				// Removing the tickers that have not run keeps a late tick from running after the
				// report.
				mUIHandler.removeCallbacks(mUITicker);
				mSDKCheckHandler.removeCallbacks(mSDKTicker);
				mANRListener.onAppNotResponding(error);
				return;
			}
		}
	}

	public ANRWatchDog setANRListener(ANRListener listener) {
		if (listener == null) {
			mANRListener = DEFAULT_ANR_LISTENER;
		} else {
			mANRListener = listener;
		}
		return this;
	}

	public ANRWatchDog setInterruptionListener(InterruptionListener listener) {
		if (listener == null) {
			mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;
		} else {
			mInterruptionListener = listener;
		}
		return this;
	}

	public ANRWatchDog setSDKANRChecker(ANRChecker checker) {
		if (checker == null) {
			this.checker = DEFAULT_SDK_ANR_CHECKER;
		} else {
			this.checker = checker;
		}
		return this;
	}

}
