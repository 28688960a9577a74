/*
 * Plays mono 16-bit PCM through an AudioTrack on a dedicated thread. Each pass pulls a 20 ms block
 * from a native data source for the people source, mixes in the content source when it has data,
 * and can hand each block with a playback timestamp to a loopback source. configure must create
 * the track before startPlay. stopPlay ends the thread, releases the track and sets it to null, so
 * configure is needed again before the next play. Source ids and the mute flag are volatile and
 * may change from other threads while the loop runs; each pass reads them again.
 */
package vulture.module.audio;

import android.log.Logger;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioPlayer {
	private static final String AUDIO_TARGET = "AudioPlay";

	public static final int PEOPLE_SOURCE_TYPE = 0;

	public static final int CONTENT_SOURCE_TYPE = 2;

	private AudioTrack audioTrack;
	/**
	 * Guards the playback thread. startPlay sets it with compareAndSet, so a second call while
	 * playing returns without starting another thread, and the loop runs until stopPlay clears it.
	 */
	private AtomicBoolean isTracking = new AtomicBoolean(false);
	private Thread trackingThread;
	private volatile boolean mute = false;
	private volatile String peopleSourceId = null;
	private volatile String contentSourceId = null;
	private volatile String loopbackSourceId = null;

	public void startPlay() {
		if (null == audioTrack) {
			Logger.error(AUDIO_TARGET, "AudioPlay.startPlay: audioTracker is null");
			return;
		}
		Logger.info(AUDIO_TARGET, "AudioPlay.startPlay: sampleRate: " + audioTrack.getSampleRate());
		if (!this.isTracking.compareAndSet(false, true)) {
			Logger.error(AUDIO_TARGET, "AudioPlay.startPlay: isAudioTracking value is not expected");
			return;
		}
		this.trackingThread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
						Logger.info(AUDIO_TARGET, "AudioPlay.startPlay: tracking thread enter, id: " + trackingThread.getId());
						try {
							audioTrack.play();
						} catch (Exception exception) {
							Logger.error(AUDIO_TARGET, "AudioPlay.startPlay: audioTracker play failed, message is " + exception.getMessage());
							return;
						}
						// Bytes in 20 ms of 16-bit mono audio: at 16000 Hz this is 16000 * 2 * 20
						// / 1000 = 640 bytes, and at 48000 Hz it is 1920.
						int audioUnitLength = audioTrack.getSampleRate() * 2 * 20 / 1000;
						byte[] audioByte = new byte[audioUnitLength];
						byte[] contentAudioByte = new byte[audioUnitLength];
						byte[] silenceByte = new byte[audioUnitLength];
						// Running count of bytes accepted by write, used to measure how much audio
						// is still queued in the track.
						long totalCount = 0;

						while (AudioPlayer.this.isTracking.get()) {
							if (peopleSourceId != null) {
								boolean isDataAvailable =
										NativeDataSourceManager.getAudioData(peopleSourceId, PEOPLE_SOURCE_TYPE,
												audioByte, audioUnitLength, audioTrack.getSampleRate());
								// When the read fails, the block becomes silence after a 5 ms
								// pause, so playback continues without repeating the previous
								// samples.
								if (!isDataAvailable) {
									Logger.error(AUDIO_TARGET, "DataSourceManager.getAudioData failed, sourceId: " + peopleSourceId);
									SystemClock.sleep(5);
									Arrays.fill(audioByte, (byte) 0);
								}
							} else {
								Arrays.fill(audioByte, (byte) 0);
							}

							// Content audio is mixed in only when its read succeeds; a failed
							// content read leaves the people block as it is.
							if (contentSourceId != null && NativeDataSourceManager.getAudioData(
									contentSourceId, CONTENT_SOURCE_TYPE, contentAudioByte, audioUnitLength,
									audioTrack.getSampleRate())) {
								NativeDataSourceManager.mixAudioBuffer(audioByte, contentAudioByte, audioUnitLength);
							}

							if (loopbackSourceId != null) {
								// The playback head counts frames, and a mono 16-bit frame is 2
								// bytes, so this is the number of bytes written but not yet
								// played. A negative value means the count has fallen behind;
								// totalCount is raised to match and the remainder is treated as 0.
								long remainData = totalCount - 2 * audioTrack.getPlaybackHeadPosition();
								if (remainData < 0) {
									Logger.error(AUDIO_TARGET, "AudioPlay something wrong, " +
											"sourceId: " + peopleSourceId +
											", totalCount = " + totalCount + ", remainData = " + remainData);
									totalCount -= remainData;
									remainData = 0;
								}

								// in 100 nanosecond
								long loopbackTime = (System.nanoTime() / 100)
										+ ((remainData * 1000 * 10000L) / (2 * audioTrack.getSampleRate()));
								// Loopback receives the same block that is written to the track,
								// or silence when muted.
								NativeDataSourceManager.putLoopbackData(loopbackSourceId, mute ? silenceByte : audioByte,
										audioUnitLength, audioTrack.getSampleRate(), loopbackTime);
							}

							// if mute, play silence audio
							int sendResult = AudioPlayer.this.audioTrack.write(mute ? silenceByte : audioByte, 0, audioUnitLength);
							// A short or failed write backs off for 5 ms. Negative results are
							// error codes and are not added to totalCount.
							if (sendResult != audioUnitLength) {
								Logger.info(AUDIO_TARGET, "AudioPlay.startPlay: Tracker Thread error with result=" + sendResult);
								SystemClock.sleep(5);
							}
							if (sendResult >= 0) {
								totalCount += sendResult;
							}
						}
						// The track is stopped here on the playback thread after the loop exits;
						// stopPlay releases it only after joining this thread.
						try {
							audioTrack.stop();
						} catch (Exception exception) {
							Logger.error(AUDIO_TARGET, "AudioPlay.startPlay: audioTracker stop failed, message is " + exception.getMessage());
						}
						Logger.info(AUDIO_TARGET, "AudioPlay.startPlay: audio tracking thread exit");
					}
				},
				"Audio Tracker");
		this.trackingThread.start();
	}

	/**
	 * Builds the track with the platform's minimum buffer size for the given rate. If construction
	 * throws, the error is logged and audioTrack keeps its previous value, which is null before
	 * the first configure and after stopPlay.
	 */
	public void configure(int streamType, int sampleRate) {
		Logger.info(AUDIO_TARGET, "AudioPlay config input: streamType=" + streamType
		+ ", sampleRate=" + sampleRate);
		
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
		try {
			this.audioTrack =
					new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

			Logger.info(AUDIO_TARGET, "AudioPlay config success: minBufferSize = " + minBufferSize
					+ ", sampleRate = " + audioTrack.getSampleRate());
		} catch (Exception e) {
			Logger.error(AUDIO_TARGET, "AudioPlay construct: create audio tracker failed, message is " + e.getMessage());
		}
	}

	public void setMute(Boolean muteParam) {
		Logger.info(AUDIO_TARGET, "AudioPlay.setMute: change mute from " + mute + " to " + muteParam);
		this.mute = muteParam;
	}

	public void setPeopleSourceId(String nextPeopleSourceId) {
		Logger.info(AUDIO_TARGET, "AudioPlay.setPeopleSourceId: source id from " + peopleSourceId
			+ " to " + nextPeopleSourceId);
		peopleSourceId = nextPeopleSourceId;
	}

	/**
	 * The order matters: the flag is cleared, then the thread is joined, so the loop has stopped
	 * using the track before it is released. mute is reset even when there is no track.
	 */
	public void stopPlay() {
		Logger.info(AUDIO_TARGET, "AudioPlay.stopPlay: stop play");
		mute = false;
		if (audioTrack == null) {
			Logger.info(AUDIO_TARGET, "AudioPlay.stopPlay: stop play failed, audioTracker is null");
			return;
		}
		isTracking.set(false);
		if (trackingThread != null) {
			try {
				trackingThread.join();
			} catch (InterruptedException exception) {
				Logger.error(AUDIO_TARGET, "AudioPlay.stopPlay: audioTrackingThread join failed, message is " + exception.getMessage());
			} finally {
				trackingThread = null;
			}
		}
		if (audioTrack != null) {
			try {
				audioTrack.release();
			} catch (Exception exception) {
				Logger.error(AUDIO_TARGET, "AudioPlay.startPlay: audioTracker release failed, message is " + exception.getMessage());
			} finally {
				audioTrack = null;
			}
		}
	}

	public boolean isInitialized() {
		return audioTrack != null;
	}

	public String getPeopleSourceId() {
		return peopleSourceId;
	}

	public String getContentSourceId() {
		return contentSourceId;
	}

	public void setContentSourceId(String nextContentSourceId) {
		Logger.info(AUDIO_TARGET, "AudioPlay.setContentSourceId: source id from " + contentSourceId + " to " + nextContentSourceId);
		contentSourceId = nextContentSourceId;
	}

	public void setLoopbackSourceId(String nextLoopbackSourceId) {
		Logger.info(AUDIO_TARGET, "AudioPlay.setLoopbackSourceId: source id from " + loopbackSourceId + " to " + nextLoopbackSourceId);
		loopbackSourceId = nextLoopbackSourceId;
	}
}
