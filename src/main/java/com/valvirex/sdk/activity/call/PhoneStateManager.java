/*
 * Forwards the system phone's call state to a callback: ringing and off-hook both report
 * onPhoneCallStart, and idle reports onPhoneCallStop. initSysCallListener registers with
 * TelephonyManager; unInitSysCallListener unregisters.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.Logger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateManager {

	private PhoneStateCallback callback;

	public interface PhoneStateCallback {
		void onPhoneCallStart();

		void onPhoneCallStop();
	}

	/**
	 * A single listener instance is shared, so LISTEN_NONE in unInitSysCallListener removes the
	 * same listener that was registered.
	 */
	private PhoneStateListener listener = new PhoneStateListener() {
		public final void onCallStateChanged(int state,
				String incomingNumber) {
			// Any other state value is ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Logger.info("phone state changed: idle");
				PhoneStateManager.this.callback.onPhoneCallStop();
				return;
			case TelephonyManager.CALL_STATE_RINGING:
				Logger.info("phone state changed: ringing");
				PhoneStateManager.this.callback.onPhoneCallStart();
				return;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Logger.info("phone state changed: offhook");
				PhoneStateManager.this.callback.onPhoneCallStart();
				return;
			}

		}
	};

	public PhoneStateManager(PhoneStateCallback phoneCallback) {
		this.callback = phoneCallback;
	}

	public void initSysCallListener(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(listener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void unInitSysCallListener(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Passing LISTEN_NONE stops all call-state updates for this listener.
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	}

}
