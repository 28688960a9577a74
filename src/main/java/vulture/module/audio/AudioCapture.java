/*
 * Records 16-bit mono PCM on a dedicated thread and hands each 20 ms chunk to
 * NativeDataSourceManager under a source id. Calls must follow an order: setConfig builds the
 * recorder and, if asked, an echo canceler on its session; startCapture starts the loop;
 * stopCapture ends the loop, waits for it and releases both. stopCapture clears the recorder, so
 * setConfig must run again before the next start. Every read result updates the audioReady flag,
 * and failures are announced through an AUDIO_BROADCAST_ACTION intent.
 */
package vulture.module.audio;

import android.content.Context;
import android.content.Intent;
import android.log.AudioLog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioCapture {
    private static final String LOG_TAG = "AudioCapture";

    private Context context = null;
    private AudioRecord recorder = null;
    private Thread recordingThread;
    private int bufferSize;
    /**
     * Shared between the caller and the recording thread: startCapture sets it, stopCapture clears
     * it, and the loop runs while it is true.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    private AcousticEchoCanceler echoCanceler;

    /**
     * Volatile because the recording thread reads it for every chunk while setMute writes it from
     * another thread.
     */
    private volatile boolean muted = false;
    private boolean usingEmbedAEC = false;
    /**
     * Starts true and is then overwritten after every read, so it reflects only the most recent
     * read.
     */
    private volatile boolean audioReady = true;

    public AudioCapture(Context context) {
        this.context = context;
    }

    /**
     * Writes the recorder field as well as returning it, and returns null when the size query
     * fails, the recorder does not initialise or an exception occurs.
     */
    private AudioRecord createAudioRecord(int source, int sampleRate) {
        AudioRecord audioRecord = null;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                AudioLog.error(LOG_TAG, "AudioRecord.getAudioRecord: getMinBufferSize failed, audioSource=" + source
                        + ", sampleRate = " + sampleRate);
                return null;
            }

            // 20 ms of 16-bit mono samples
            bufferSize = sampleRate * 2 * 20 / 1000;
            // At 16000 Hz bufferSize is 16000*2*20/1000 = 640 bytes; with a minimum of 1280 the
            // recorder gets 2*1280 = 2560, and with a minimum of 512 it gets 640+512 = 1152.
            int recorderBufferSize = bufferSize > minBufferSize
                    ? bufferSize + minBufferSize
                    : 2 * minBufferSize;

            recorder = new AudioRecord(source,
                                       sampleRate,
                                       AudioFormat.CHANNEL_IN_MONO,
                                       AudioFormat.ENCODING_PCM_16BIT,
                                       recorderBufferSize);
            // The uninitialised recorder is released and the field cleared, so setConfig and
            // startCapture see null instead of a recorder that cannot be used.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                AudioLog.error(LOG_TAG, "AudioRecord.getAudioRecord: try audioSource ("
                        + source + "),  sampleRate (" + sampleRate + ") failed.");
                recorder.release();
                recorder = null;
                return null;
            }

            AudioLog.info(LOG_TAG, "AudioCapture.getAudioRecord successful, sampleRate = "
                    + sampleRate + ", audioSource = " + source + ", bufferSize = " + recorderBufferSize);
            audioRecord = recorder;
        } catch (Exception e) {
            AudioLog.error(LOG_TAG, "AudioCapture.getAudioRecord failed, sampleRate = "
                    + sampleRate + ", audioSource = " + source + ", error: " + e.getMessage());
        }
        return audioRecord;
    }

    /**
     * Any positive byte count counts as ready; zero or a negative error marks capture not ready
     * and sends a broadcast on every such read, not only on the first.
     */
    private boolean handleReadResult(int ret) {
        boolean ready = ret > 0;
        setAudioReady(ready);
        if (!ready) {
            broadcastAudioEvent();
        }
        return ready;
    }

    /**
     * Returns false for a negative session, an unavailable effect, a null canceler or an
     * exception; otherwise it returns whether enabling took effect.
     */
    private boolean initAec(int audioSession) {
        if (audioSession < 0) {
            AudioLog.error(LOG_TAG, "AudioCapture.initAEC: bad audioSession " + audioSession);
            return false;
        }

        if (!AcousticEchoCanceler.isAvailable()) {
            AudioLog.error(LOG_TAG, "AudioCapture.initAEC: AcousticEchoCanceler.isAvailable() false");
            return false;
        }

        try {
            echoCanceler = AcousticEchoCanceler.create(audioSession);
            if (echoCanceler == null) {
                AudioLog.error(LOG_TAG, "AudioCapture.initAEC: canceler create fail");
                return false;
            }
        } catch (Exception e) {
            AudioLog.error(LOG_TAG, "AudioCapture.initAEC: create aec exception, " + e.getMessage());
            return false;
        }

        // The canceler is kept in a field so releaseAec can disable and free it in stopCapture.
        echoCanceler.setEnabled(true);
        AudioLog.info(LOG_TAG, "AudioCapture.initAEC: canceler Enabled = " + echoCanceler.getEnabled());
        return echoCanceler.getEnabled();
    }

    private void broadcastAudioEvent() {
      Intent intent = new Intent(AudioHandler.AUDIO_BROADCAST_ACTION);
      context.sendBroadcast(intent);
    }

    /**
     * Returns true only when a canceler existed and was released.
     */
    private boolean releaseAec() {
        if (echoCanceler != null) {
            AudioLog.info(LOG_TAG, "AudioCapture.releaseAEC" );
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
            return true;
        }
        return false;
    }

    public void setConfig(int audioSource, int sampleRate, boolean enbaleAec) {
        this.usingEmbedAEC = enbaleAec;
        AudioLog.info(LOG_TAG, "AudioCapture setConfig: audioSource="
               + audioSource + ", sampleRate=" + sampleRate + ", usingEmbedAEC=" + usingEmbedAEC);
        // When creation fails the recorder stays null, the AEC step is skipped, and a later
        // startCapture only broadcasts and returns.
        recorder = createAudioRecord(audioSource, sampleRate);
        if (recorder == null) {
            AudioLog.info(LOG_TAG, "AudioCapture getAudioRecord failed");
            return;
        }

        if (this.usingEmbedAEC) {
            initAec(recorder.getAudioSessionId());
        }
    }

    public void startCapture(final String sourceId) {
        // Listeners are told through the broadcast that capture could not start.
        if (recorder == null) {
            broadcastAudioEvent();
            AudioLog.error(LOG_TAG, "AudioCapture.startCapture failed: recorder is null");
            return;
        }
        AudioLog.info(LOG_TAG, "AudioCapture.startCapture: sourceId: " + sourceId
                        + ", state: " + recorder.getState()
                        + ", sampleRate: " + recorder.getSampleRate()
                        + ", audioSource: " + recorder.getAudioSource());

        // Only the caller that flips the flag from false to true creates a thread, so a second
        // start while recording is refused.
        if (!recording.compareAndSet(false, true)) {
            AudioLog.error(LOG_TAG, "AudioCapture.startCapture: isRecording value is not expected");
            return;
        }

        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AudioLog.info(LOG_TAG, "AudioCapture.startCapture: Recorder Thread Enter, id: "
                                + recordingThread.getId());
                // Raised to the platform's urgent audio priority so reads keep pace with the 20 ms
                // chunk rate.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                try {
                    recorder.startRecording();
                } catch (Exception e) {
                    AudioLog.error(LOG_TAG, "AudioCapture.startCapture: startRecording failed, message is "
                            + e.getMessage());
                    setAudioReady(false);
                    broadcastAudioEvent();
                    return;
                }
                AudioLog.info(LOG_TAG, "AudioCapture.startCapture: recoder is started");

                // Both buffers are one chunk long; emptyBuffer is never written, so it stays
                // zero-filled silence.
                byte[] buffer = new byte[bufferSize];
                byte[] emptyBuffer = new byte[bufferSize];
                // start audio record loop
                while (recording.get()) {
                    // handle audio record data
                    int ret = recorder.read(buffer, 0, bufferSize);
                    // Readiness is updated before the error check, so error results also mark
                    // capture not ready and broadcast.
                    handleReadResult(ret);

                    if (ret == AudioRecord.ERROR_INVALID_OPERATION
                        || ret == AudioRecord.ERROR_BAD_VALUE
                        || ret == AudioRecord.ERROR
                        || ret == AudioRecord.ERROR_DEAD_OBJECT) {
                        AudioLog.info(LOG_TAG, "AudioCapture.startCapture: Recording Thread read data error, ret=" + ret);
                        // Pausing 5 ms after an error keeps the loop from spinning on a recorder
                        // that keeps failing.
                        SystemClock.sleep(5);
                        continue;
                    }

                    // Silence is sent only when muted and embedded AEC are both on; muted without
                    // AEC still sends the recorded buffer. Results not in the error list, zero
                    // included, reach this call with the full bufferSize length, and the timestamp
                    // is System.nanoTime in 100 ns units.
                    NativeDataSourceManager.putAudioData(sourceId,
                            muted && usingEmbedAEC ? emptyBuffer : buffer,
                            bufferSize,
                            recorder.getSampleRate(),
                            System.nanoTime()/100,
                            -1);
                }

                try {
                    // The recorder is stopped here on the recording thread, after the loop ends
                    // and before stopCapture releases it.
                    recorder.stop();
                } catch (Exception e) {
                    AudioLog.error(LOG_TAG, "AudioCapture.startCapture: stop recoder failed");
                }
                AudioLog.info(LOG_TAG, "AudioCapture.startCapture: Recorder Thread Exit");
            }
        }, "Audio Recorder");

        recordingThread.start();
    }

    public void setMute(boolean mute) {
        AudioLog.info(LOG_TAG, "AudioCapture.setMute from " + muted + " to " + mute);
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Mute is cleared even when no recorder exists, so the next session starts unmuted.
     */
    public void stopCapture() {
        AudioLog.info(LOG_TAG, "AudioCapture.stopCapture enter");
        muted = false;
        if (recorder == null) {
            AudioLog.error(LOG_TAG, "AudioCapture.stopCapture failed: recorder is null");
            return;
        }

        recording.set(false);
        if (recordingThread != null) {
            try {
                // Joining blocks the caller until the current read returns and the thread has
                // stopped the recorder, so release never runs during a read.
                recordingThread.join();
            } catch (InterruptedException e) {
                AudioLog.error(LOG_TAG, "AudioCapture.stopCapture: recordingThread join failed, message is " + e.getMessage());
            } finally {
                recordingThread = null;
            }
        }
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                AudioLog.error(LOG_TAG, "AudioCapture.startCapture: release recoder failed, message is " + e.getMessage());
            } finally {
                recorder = null;
            }
        }
        // Runs after the recorder is released, so the canceler is freed on every stop that gets
        // past the null check.
        releaseAec();
        AudioLog.info(LOG_TAG, "AudioCapture.stopCapture exit");
    }

    public void setAudioReady(boolean ready) {
      audioReady = ready;
    }

    public boolean isAudioReady() {
      return audioReady;
    }
}
