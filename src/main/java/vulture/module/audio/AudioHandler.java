/*
 * Coordinates call audio: it owns capture and playout, sets the audio mode and route through
 * HeadsetManager, and holds focus through AudioFocusManager, reacting to stream events from the
 * call layer. A requested outgoing stream rebuilds capture for that peer. The first received
 * stream sets the mode, registers routing, requests focus and starts playout, and removing the
 * last stream stops playout and releases focus. Microphone, speaker and wired headset changes go
 * to CALL_MODULE as message 3030 with an "audioEvent" string. resumeAudioState recomputes the
 * route whenever headsets, focus or the speaker choice change.
 */
package vulture.module.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.log.AudioLog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;

import vulture.config.AudioConfig;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

@SuppressLint("NewApi")
public class AudioHandler implements AudioFocusManager.FocusChangeListener, HeadsetManager.HeadsetListener {

    private static final String LOG_TAG = "AudioHandler";
    /**
     * AudioCapture broadcasts this action when recording fails.
     */
    public static final String AUDIO_BROADCAST_ACTION = "com.dragoon.android.broadcast.audio";

	private Context context;
	private ModuleContainer moduleContainer;
    private AudioCapture capture;
    private AudioPlayer streams;
    /**
     * These flags mirror the mute state pushed to capture and playout, and each toggle flips them.
     */
    private boolean inputMuted = false;
    private boolean speakerMuted = false;
    private boolean earpieceMode = false;
    /**
     * Holds the speaker mute state at the moment focus was lost, so regaining focus can restore
     * it.
     */
    private boolean wasSpeakerMuted = false;

    private AudioConfig audioConfig;

    private AudioManager audioManager;
    private HeadsetManager routeManager;
    private AudioFocusManager focusManager;

    /**
     * True from a focus loss until the next gain, and also set after focus is released when the
     * last stream ends.
     */
    private boolean focusLost = false;

	public AudioHandler(Context context, ModuleContainer moduleContainer) {
        this.context = context;
		this.moduleContainer = moduleContainer;

        capture = new AudioCapture(context);
        streams = new AudioPlayer();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioConfig = new AudioConfig(context);

        AudioLog.info(LOG_TAG, "AudioHandler Constructor: manufacture = " + Build.MANUFACTURER + ", model = " + Build.MODEL + ", version = " + Build.VERSION.RELEASE);

        routeManager = HeadsetManager.getInstance(context);
        // Both managers are shared instances, and this handler becomes their listener, replacing
        // any listener set earlier on the focus manager.
        routeManager.setListener(this);
        focusManager = AudioFocusManager.getInstance(context);
	    focusManager.setFocusListener(this);
	}

    /** Stops capture and playout and restores the normal audio mode. */
	public void close() {
	    AudioLog.info(LOG_TAG, "AudioHandler close");
        audioManager.setMode(AudioManager.MODE_NORMAL);
        capture.stopCapture();
        streams.stopPlay();
        routeManager.unregister();
        // Clearing the earpiece choice makes the next resumeAudioState use the speakerphone when
        // no headset is connected.
        earpieceMode = false;
	}
	
	@Override
    public void onFocusChange(int focusChange) {
        // Transient and full loss are handled the same way: the current speaker state is saved
        // once and the player is muted until focus returns.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            AudioLog.info(LOG_TAG, "onAudioFocusChange: loss transient!");
            if (!focusLost) {
                focusLost = true;
                wasSpeakerMuted = isSpeakerMuted();
                syncSpeakerState(true);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            AudioLog.info(LOG_TAG, "onAudioFocusChange: loss transient can duck! do nothing");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            AudioLog.info(LOG_TAG, "onAudioFocusChange: gain focus!");
            // On gain the speaker is unmuted only if it was unmuted before the loss, so a speaker
            // the user muted stays muted; the route is then applied again.
            if (focusLost) {
                focusLost = false;
                if (!wasSpeakerMuted) {
                    syncSpeakerState(false);
                }
                resumeAudioState();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            AudioLog.info(LOG_TAG, "onAudioFocusChange: loss focus!");
            if (!focusLost) {
                focusLost = true;
                wasSpeakerMuted = isSpeakerMuted();
                syncSpeakerState(true);
            }
        }
        AudioLog.info(LOG_TAG, "onAudioFocusChange: done! mFocusLoss is " + focusLost);
    }

    @Override
    public void onHeadsetStateChanged(int deviceType, int state) {
        AudioLog.info(LOG_TAG, "onHeadsetStateChanged type: " + deviceType + ", state: " + state);
        if (deviceType == HeadsetManager.TYPE_WIRED) {
            // Wired state 0 is reported as "speaker on" and any other state as "headset on"; other
            // device types only trigger rerouting.
            String desc = state == 0 ? "speaker on" : "headset on";
            Message msg = Message.obtain();
            msg.what = 3030;
            msg.getData().putString("audioEvent", desc);
            moduleContainer.forwardMessage(ModuleTag.AUDIO_MODULE, ModuleTag.CALL_MODULE, msg);
        }
        resumeAudioState();
    }

    public void handleAudioStreamRequested(String peerId) {
        AudioLog.info(LOG_TAG, "AudioHandler handleAudioStreamRequested sourceId=" + peerId);
        // Capture is rebuilt each time: stopCapture releases the old recorder, and setConfig
        // creates a new one from the current AudioConfig.
        capture.stopCapture();
        capture.setConfig(audioConfig.getCapAudioSource(), audioConfig.getCapSampleRate(), audioConfig.isEnableAec());
        capture.startCapture(peerId);
        // The same peer id becomes the player's loopback source, and handleAudioStreamReleased
        // clears it.
        streams.setLoopbackSourceId(peerId);
    }

    public void handleAudioStreamReceived(String peerId, int type) {
        AudioLog.info(LOG_TAG, "AudioHandler handleAudioStreamReceived sourceId = " + peerId + ", sourceKey = " + type);
        // source key 2 is the content stream
        if (type == AudioPlayer.CONTENT_SOURCE_TYPE) {
            streams.setContentSourceId(peerId);
        } else {
            streams.setPeopleSourceId(peerId);
        }

        // Playout is set up only while the player is uninitialised, so a second stream only
        // records its source id.
        if (!streams.isInitialized()) {
            audioManager.setMode(audioConfig.getAudioMode());
            routeManager.register();

            AudioLog.info(LOG_TAG, "AudioHandler handleAudioStreamReceived sourceId = "  + peerId);

            // start playout engine
            if (focusManager != null) {
                focusManager.requestFocus();
                // The flag is cleared even when focus is refused.
                focusLost = false;
            }

            // Stopping first ensures any earlier playout is ended before the player is configured
            // again.
            streams.stopPlay();
            streams.configure(audioConfig.getPlayStreamType(), audioConfig.getPlaySampleRate());
            streams.startPlay();
        }
    }

    /**
     * The speaker is toggled only when the requested state differs, so a call-module message is
     * sent only on a real change.
     */
    public void syncSpeakerState(boolean mute) {
        if (mute != speakerMuted) {
            toggleSpeakerMute();
        }
    }

    public void handleAudioStreamReleased(String peerId) {
        AudioLog.info(LOG_TAG, "AudioHandler handleAudioStreamReleased sourceId = "  + peerId);
        // Only capture stops; playout and focus are left to handleAudioStreamRemoved.
        streams.setLoopbackSourceId(null);
        capture.stopCapture();
    }

    public void handleAudioStreamRemoved(String peerId, int type) {
        AudioLog.info(LOG_TAG, "AudioHandler handleAudioStreamRemoved sourceId = " + peerId + ", sourceKey = " + type);
        if (type == AudioPlayer.CONTENT_SOURCE_TYPE) {
            streams.setContentSourceId(null);
        } else {
            streams.setPeopleSourceId(null);
        }

        // stop playout engine if necessary
        if (streams.getPeopleSourceId() == null && streams.getContentSourceId() == null) {
            streams.stopPlay();
            if (focusManager != null) {
                focusManager.releaseFocus();
                focusLost = true;
            }
            // The flag is cleared directly, without calling the player or sending a message.
            speakerMuted = false;
        }
    }

    public void switchSpeakerOnMode(boolean flag) {
        boolean speakerOn = audioManager.isSpeakerphoneOn();
        AudioLog.info(LOG_TAG, "switchSpeakerOnMode isSpeakerphoneOn: " + speakerOn + ", flag: " + flag);
        // flag true means speakerphone; earpieceMode keeps the choice for resumeAudioState, where
        // a connected headset takes priority.
        earpieceMode = !flag;
        if (audioManager.isSpeakerphoneOn() != flag) {
            audioManager.setSpeakerphoneOn(flag);
        }
        resumeAudioState();
    }

    public boolean switchMicMute() {
        AudioLog.info(LOG_TAG, "AudioHandler switchMicMute mMuteInput: " + inputMuted);
        // The new state goes to capture first, and the change is then reported to the call module.
        inputMuted = !inputMuted;
        capture.setMute(inputMuted);

        String desc = "microphone " + (inputMuted ? "mute" : "unmute");
        Message msg = Message.obtain();
        msg.what = 3030;
        msg.getData().putString("audioEvent", desc);
        moduleContainer.forwardMessage(ModuleTag.AUDIO_MODULE, ModuleTag.CALL_MODULE, msg);
        return inputMuted;
	}

    public boolean isMicMuted() {
        return inputMuted;
    }

    public boolean toggleSpeakerMute() {
        speakerMuted = !speakerMuted;
        streams.setMute(speakerMuted);

        String desc = "speaker " + (speakerMuted ? "mute" : "unmute");
        Message msg = Message.obtain();
        msg.what = 3030;
        msg.getData().putString("audioEvent", desc);
        moduleContainer.forwardMessage(ModuleTag.AUDIO_MODULE, ModuleTag.CALL_MODULE, msg);
        return speakerMuted;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

	/**
	 * Synchronized so mode and route changes from different callers do not interleave. Priority
	 * runs from Bluetooth headset to wired headset to the earpiece choice to the speakerphone.
	 * With no headsets and earpieceMode false, for example, Bluetooth is turned off, the
	 * speakerphone is turned on, and the configured mode is set.
	 */
	public synchronized void resumeAudioState() {
        AudioLog.info(LOG_TAG, "resumeAudioState: bluetooth: "
                + routeManager.isBluetoothHeadsetConnected()
                + ", a2dp: " + routeManager.isBluetoothA2dpConnected()
                + ", wired headset: "
                + routeManager.isWiredHeadsetConnected());

        AudioLog.info(LOG_TAG, "resumeAudioState: before setMode, mode: " + audioManager.getMode());

        if (routeManager.isBluetoothHeadsetConnected()) {
            // For Bluetooth the mode is set to normal before Bluetooth is enabled, while the other
            // path sets the configured mode only after the speaker route is chosen.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            AudioLog.info(LOG_TAG, "resumeAudioState: before setBluetoothOn, bluetoothScoOn: " + audioManager.isBluetoothScoOn());
            routeManager.setBluetoothOn(true);
            AudioLog.info(LOG_TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: " + audioManager.isSpeakerphoneOn());
            audioManager.setSpeakerphoneOn(false);
        } else {
            routeManager.setBluetoothOn(false);
            AudioLog.info(LOG_TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: " + audioManager.isSpeakerphoneOn());
            if (routeManager.isWiredHeadsetConnected()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                if (earpieceMode) {
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.setSpeakerphoneOn(true);
                }
            }
            AudioLog.info(LOG_TAG, "resumeAudioState: before setMode, mode: " + audioManager.getMode());
            audioManager.setMode(audioConfig.getAudioMode());
        }
        AudioLog.info(LOG_TAG, "resumeAudioState: after setMode, mode: " + audioManager.getMode());
    }

    public boolean isAudioCaptureReady() {
        return capture.isAudioReady();
    }

    public boolean isExternalHeadsetConnected() {
        // A2DP is not counted here; only a Bluetooth headset or a wired headset counts.
        return routeManager.isBluetoothHeadsetConnected() || routeManager.isWiredHeadsetConnected();
    }
	
}
