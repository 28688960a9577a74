/*
 * Shows a recording bar with an elapsed-time counter and a blinking icon. setRecordingState drives
 * it: STARTING shows a preparing text and zeroes the counter, ACTING starts both runnables, and
 * IDLE stops them and hides the bar. Each runnable posts itself again on its view's queue until
 * removeCallbacks takes it off.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.Logger;
import android.util.AttributeSet;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.shared.call.RecordingState;

public class RecordingBar extends RelativeLayout {
	private static final int TIMER_DELAYED = 1000;

	private static final int FLASH_ICON_DELAYED = 500;

	private RecordingState recordingState;

	private TextView mRecordingTimerTextView;

	private ImageView flashingView;

	/**
	 * Elapsed time in milliseconds; it is reset only in the STARTING state.
	 */
	long recordingDuration = 0;

	/**
	 * Each tick adds 1000 ms, so after three ticks the text shows the formatted value of 3000 ms;
	 * the counter counts ticks, not wall-clock time.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			recordingDuration += TIMER_DELAYED;
			mRecordingTimerTextView.setText(BaseUtils.formatDuration(recordingDuration));
			mRecordingTimerTextView.postDelayed(timerRunnable, TIMER_DELAYED);

		}
	};
	/**
	 * Toggles visibility every 500 ms, giving one full blink per second.
	 */
	private Runnable flashingViewRunnable = new Runnable() {

		@Override
		public void run() {
			flashingView
					.setVisibility(flashingView.getVisibility() == VISIBLE ? INVISIBLE
							: VISIBLE);
			flashingView.postDelayed(flashingViewRunnable, FLASH_ICON_DELAYED);

		}
	};

	public RecordingBar(Context context) {
		super(context);
		initView();
	}

	public RecordingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void showReason(String reason) {

		if (reason != null) {
			int toastStringID = -1;

			if (reason.equalsIgnoreCase("RECORD_REASON_LOCAL_SPACE_FULL")) {
				toastStringID = ResourceUtils
						.getResStringID("recording_text_stopped_nemo_no_space");
			} else if (reason.equalsIgnoreCase("RECORD_REASON_REMOTE_NO_NEMO")) {
				toastStringID = ResourceUtils
						.getResStringID("recording_text_stopped_no_nemo_exist");
			} else if (reason.equalsIgnoreCase("RECORD_REASON_EXPIRE")) {
				toastStringID = ResourceUtils
						.getResStringID("recording_text_stopped_expired");
			} else if (reason
					.equalsIgnoreCase("RECORD_REASON_ACCOUNT_NO_SPACE")) {
				toastStringID = ResourceUtils
						.getResStringID("recording_text_stopped_account_no_space");
			}
		}

	}

	private void startRecording() {
		setVisible(true);
		// The first tick comes one second after start, and counting goes on from the current
		// recordingDuration.
		mRecordingTimerTextView.postDelayed(timerRunnable, TIMER_DELAYED);
		flashingView.postDelayed(flashingViewRunnable, FLASH_ICON_DELAYED);
	}

	private void stopRecording() {
		// removeCallbacks drops the pending post, which ends the self-rescheduling loop.
		mRecordingTimerTextView.removeCallbacks(timerRunnable);
		flashingView.removeCallbacks(flashingViewRunnable);
		setVisible(false);
	}

	public RecordingState getRecordingState() {
		return recordingState;
	}

	/**
	 * Called by both constructors; it inflates into this layout, so findViewById finds the child
	 * views.
	 */
	public void initView() {
		View.inflate(getContext(),
				ResourceUtils.getResLayoutID("conversation_recording_bar"),
				this);
		mRecordingTimerTextView = (TextView) findViewById(ResourceUtils
				.getResIdID("video_recording_timer"));
		flashingView = (ImageView) findViewById(ResourceUtils
				.getResIdID("video_recording_icon"));

	}

	public void setRecordingState(RecordingState recordingState, String reason) {
		Logger.info("reason " + reason);
		this.recordingState = recordingState;
		// A null state throws NullPointerException in the switch.
		switch (recordingState) {
		case RECORDING_STATE_ACTING:
			startRecording();
			break;
		case RECORDING_STATE_IDLE:
			stopRecording();
			showReason(reason);
			break;
		case RECORDING_STATE_STARTING:
			// setText with an int shows the string resource with that id.
			mRecordingTimerTextView.setText(ResourceUtils
					.getResStringID("recording_text_preparing"));
			setVisible(true);
			// Zeroed here so the next ACTING state counts from zero.
			recordingDuration = 0;
			break;
		}
	}

	public void setVisible(boolean visible) {
		// INVISIBLE keeps the bar's space in the parent layout.
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}
}
