/*
 * Wraps AudioManager focus for the voice call stream as one instance per process. requestFocus
 * registers a media button receiver and asks for transient gain, and releaseFocus undoes both. A
 * focused flag records a granted request so repeated calls in the same state are ignored. Focus
 * changes from the system go to a single listener.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.AudioLog;
import android.media.AudioManager;

public class AudioFocusManager {

    public interface FocusChangeListener {
        public void onFocusChange(int focusChange);
    }

    private static final String LOG_TAG = "AudioFocusManager";
    /**
     * Created by the first getInstance call; the context passed to later calls is ignored.
     */
    private static AudioFocusManager instance = null;

    /**
     * Only one listener is held, and setFocusListener replaces the previous one.
     */
    private FocusChangeListener focusListener = null;
    private ComponentName mediaButtonReceiver = null;
    private AudioManager audioManager = null;
    private boolean focused = false;

    /**
     * Receives focus changes from the system and passes them on only when a listener is set.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AudioLog.info(LOG_TAG, "audio focus changed to " + focusChange);
            if (focusListener != null) {
                focusListener.onFocusChange(focusChange);
            }
        }
    };

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The component names the BroadcastReceiver class inside this app's package.
        mediaButtonReceiver = new ComponentName(context.getPackageName(),
                BroadcastReceiver.class.getName());
    }

    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }
        return instance;
    }

    public void requestFocus() {
        if (focused) {
            AudioLog.error("requestFocus, current state is focused");
            return;
        }
        // The receiver is registered before the request, so it stays registered even when focus is
        // refused.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        int result = audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AudioLog.info(LOG_TAG, "requestFocus, request focus success");
            // focused becomes true only on a grant, so after a refusal a later requestFocus tries
            // again.
            focused = true;
        } else {
            AudioLog.info(LOG_TAG, "requestFocus, request focus failed");
        }
    }

    public void setFocusListener(FocusChangeListener listener) {
        focusListener = listener;
    }

    public void releaseFocus() {
        if (!focused) {
            AudioLog.error("releaseFocus, current state isn't focused");
            return;
        }
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        int result = audioManager.abandonAudioFocus(focusChangeListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AudioLog.info(LOG_TAG, "releaseFocus, request focus success");
            // If abandoning is not granted, focused stays true, and a later releaseFocus retries.
            focused = false;
        } else {
            AudioLog.info(LOG_TAG, "releaseFocus, request focus failed");
        }
    }
}
