package com.valvirex.sdk.activity.call;

import android.os.Bundle;

/**
 * Action codes sent by the call views to the hosting activity; params may be null, as the call
 * views pass it.
 */
public interface UserActionListener {

	public static final int USER_ACTION_REJECT = 0;

	public static final int USER_ACTION_ACCEPT = 1;

	public static final int USER_ACTION_CANCEL = 2;

	public static final int USER_ACTION_HANGUP = 3;

	public static final int USER_ACTION_START_RECORDING = 4;

	public static final int USER_ACTION_STOP_RECORDING = 5;

	public static final int USER_ACTION_MUTE = 6;

	public static final int USER_ACTION_CAPTURE = 7;
	public static final int USER_ACTION_SWITCH_CAMERA = 8;

	public static final int USER_ACTION_MUTE_VIDEO = 9;

	public static final int USER_ACTION_SWITCH_VERTICAL = 10;

	// switch who talks
	public static final int USER_ACTION_SWITCH_TALK = 11;

	/**
	 * controll nemo can let it turn left
	 */
	public static final int USER_ACTION_FECC_LEFT = 12;
	/**
	 * controll nemo can let it turn right
	 */
	public static final int USER_ACTION_FECC_RIGHT = 13;
	/**
	 * controll nemo can let it turn stop
	 */
	public static final int USER_ACTION_FECC_STOP = 14;
	/**
	 * controll nemo can let it turn one step left
	 */
	public static final int USER_ACTION_FECC_STEP_LEFT = 15;

	/**
	 * controll nemo can let it turn one step right
	 */
	public static final int USER_ACTION_FECC_STEP_RIGHT = 16;

	// key buzzer
	public static final int USER_ACTION_CLICK_BUZZER = 17;

	// click enable voice
	public static final int USER_ACTION_CLICK_ENABLE_VOICE = 18;

	// add other participants
	public static final int USER_ACTION_CLICK_ADD_OTHER = 19;

	public static final int USER_ACTION_FECC_UP = 20;

	public static final int USER_ACTION_FECC_DOWN = 21;

	public static final int USER_ACTION_FECC_STEP_UP = 22;
	/**
	 * controll nemo can let it turn one step down
	 */
	public static final int USER_ACTION_FECC_STEP_DOWN = 23;
	/**
	 * controll nemo can let it turn down up stop
	 */
	public static final int USER_ACTION_FECC_UP_DOWN_STOP = 24;
	/**
	 * switch audio only mode
	 */
	public static final int USER_ACTION_AUDIO_ONLY = 25;

	public static final int USER_ACTION_SPEAKER_MODE = 26;

	// minimize the call view
	public static final int USER_ACTION_CLICK_MINIMIZE = 27;

	/**
	 * Debug actions start at 101 and add-other actions at 200, kept apart from the ordinary user
	 * actions.
	 */
	public static final int DEBUG_STATISTICS_SHOW = 101;

	public static final int DEBUG_STATISTICS_HIDE = 102;

	public static final int DEBUG_ROSTER_SHOW = 103;

	public static final int DEBUG_ROSTER_HIDE = 104;

	public static final int DEBUG_SAVE_DUMP = 105;

	public static final int USER_ACTION_ADD_OTHER = 200;

	public static final int USER_ACTION_ADD_OTHER_REJECT = 201;

	public static final int USER_ACTION_ADD_OTHER_ACCEPT = 202;

	public static final int USER_ACTION_CANCEL_ADDOTHER = 203;
	public static final int USER_ACTION_HANDUP = 204;
	public static final int USER_ACTION_HANDDOWN = 205;

	public void onUserAction(int action, Bundle params);

}
