package lww.wecircle.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 录制语音消息到文件（AMR，采样率由调用方给出，例如8000）。
 * 录制中每100毫秒向handler发送音量（what=9，obj为Double，约0~90分贝）；
 * 无法开始录音（例如没有录音权限）时发送what=5。
 */
public class AudioRecorder {

	public static final int MSG_ERROR = 5;
	public static final int MSG_VOLUME = 9;
	private static final long VOLUME_INTERVAL_MS = 100;

	private final String path;
	private final int sampleRate;
	private MediaRecorder recorder;
	private Handler handler;
	private volatile boolean recording;

	private final Runnable volumeTask = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			int amplitude = 0;
			try {
				amplitude = recorder.getMaxAmplitude();
			} catch (RuntimeException e) {
				// the recorder is being stopped
			}
			double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
			send(MSG_VOLUME, Double.valueOf(db));
			if (handler != null) {
				handler.postDelayed(this, VOLUME_INTERVAL_MS);
			}
		}
	};

	public AudioRecorder(String path, int sampleRate) {
		this.path = path;
		this.sampleRate = sampleRate;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUiHandler(Handler handler) {
		setHandler(handler);
	}

	public boolean isRecording() {
		return recording;
	}

	public void start() {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			DirectoryUtils.createDirectory(parent.getPath());
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioSamplingRate(sampleRate);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			recording = true;
		} catch (Exception e) {
			AppLog.error("AudioRecorder", "start " + path + ": " + e.getMessage());
			recorder.release();
			recorder = null;
			send(MSG_ERROR, null);
			return;
		}
		if (handler != null) {
			handler.postDelayed(volumeTask, VOLUME_INTERVAL_MS);
		}
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		if (handler != null) {
			handler.removeCallbacks(volumeTask);
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped right after start: no audio was written
			AppLog.error("AudioRecorder", "stop " + path + ": " + e.getMessage());
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	private void send(int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}
}
