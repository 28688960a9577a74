/*
 * Hold-to-record voice widget. Pressing the start button starts an AudioRecorder writing to a
 * timestamped .mp3 path, and releasing it stops recording. Unless the finger slid away, the view
 * then swaps to the recorded panel with play, re-record and save. A one-second Timer counts
 * seconds and posts messages 1004 (count) and 1003 (60 s reached) to the Handler from setHandler,
 * and save posts 1005 with the file path, so setHandler must come before any recording. Playback
 * uses a MediaPlayer, with a 100 ms Timer advancing a round progress bar.
 */
package lww.wecircle.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalia.circe.utils.AudioUtils;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.AudioRecorder;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.FileUtils2;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;

public class RecordView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Recording limit in seconds; the second timer posts 1003 when secCount reaches it.
	 */
	private final int maxSec = 60;//最长录音时间
	private int secCount = 0;
	private int sampleRate = 8000;//默认采样率
	private ImageView voiceLevelView;
	private TextView timeText;
	private Button startButton;
	private AudioRecorder recorder;
	private Handler handler;
	/**
	 * Cleared while a drag leaves the allowed area around the button; stopRecording shows the
	 * recorded panel only while it is true.
	 */
	private boolean sendAudio = true;
	private MediaPlayer player;
	private RelativeLayout recordLayout, recordedLayout;
	private RoundProgressBar playProgressBar;
	/**
	 * Holds either a timestamp of the last start or stop, or briefly the elapsed milliseconds
	 * since then, as computed in startRecording and stopRecording.
	 */
	private long lastTime = 0;
	private final int secondMs = 1000; // 一秒
	/**
	 * 60 × 1000 = 60000 ms, the longest recording whose length sets the playback bar maximum.
	 */
	private final int maxDurationMs = maxSec * secondMs;
	private int playPosition = 0;
	private final int progressIntervalMs = 100;
	private int progress = 0;// 进度
	private boolean playing = false;
	String filePath;
	// 控件原始位置
	final int left, top, bottom, right, height;
	private Timer secondTimer;
	private TimerTask secondTimerTask;
	private Timer progressTimer;
	private TimerTask progressTimerTask;
	private Context context;

	/**
	 * 初始化界面
	 */
	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.recordview_layout, this);
		RelativeLayout recordrl = (RelativeLayout) view.findViewById(R.id.recordview_rl);
		LayoutParams recordrl_lp = (LayoutParams) recordrl.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		// Both panels become squares of 90% of the screen width; for example, 1080 px wide gives
		// 972 × 972.
		recordrl_lp.width = dm.widthPixels * 9 / 10;
		recordrl_lp.height = dm.widthPixels * 9 / 10;
		recordrl_lp.addRule(CENTER_IN_PARENT);

		RelativeLayout redordedrl = (RelativeLayout) view.findViewById(R.id.recorded_rl);
		LayoutParams redordedrl_lp = (LayoutParams) redordedrl.getLayoutParams();
		redordedrl_lp.width = dm.widthPixels * 9 / 10;
		redordedrl_lp.height = dm.widthPixels * 9 / 10;
		redordedrl_lp.addRule(CENTER_IN_PARENT);

		voiceLevelView = (ImageView) view.findViewById(R.id.voice_level);
		timeText = (TextView) view.findViewById(R.id.time_num);
		startButton = (Button) view.findViewById(R.id.start_record);
		recordLayout = (RelativeLayout) view.findViewById(R.id.recordview_rl);
		recordedLayout = (RelativeLayout) view.findViewById(R.id.recorded_rl);

		recordedLayout.findViewById(R.id.re_record).setOnClickListener(this);
		recordedLayout.findViewById(R.id.save).setOnClickListener(this);
		view.findViewById(R.id.play).setOnClickListener(this);
		playProgressBar = (RoundProgressBar) view.findViewById(R.id.play);
		LayoutParams lp = (LayoutParams) startButton.getLayoutParams();
		// The start button is a square of a quarter of the screen width, 270 px on a 1080 px
		// screen.
		lp.width = dm.widthPixels / 4;
		lp.height = dm.widthPixels / 4;
		startButton.setFocusableInTouchMode(true);
		startButton.setOnTouchListener(this);

		int[] location = {0, 0};
		startButton.getLocationInWindow(location);
		left = location[0];
		top = location[1];
		bottom = top + CommonUtils2.getViewHeight(startButton);
		right = left + CommonUtils2.getViewWidth(startButton);
		height = CommonUtils2.getViewHeight(startButton);
	}


	/**
	 * Inflates no layout, so every child view field stays null and the button bounds are zero.
	 */
	public RecordView(Context context) {
		super(context);
		this.context = context;
		left = 0;
		top = 0;
		bottom = 0;
		right = 0;
		height = 0;
	}


	/**
	 * Like the one-argument constructor, this inflates nothing and zeroes the bounds.
	 */
	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		left = 0;
		top = 0;
		bottom = 0;
		right = 0;
		height = 0;
	}

	/**
	 * 启动计时器
	 */
	private void startSecondTimer() {
		// Cancelling any earlier timer first keeps a single counter ticking.
		stopSecondTimer();
		secondTimer = new Timer();
		secondTimerTask = new TimerTask() {
			@Override
			public void run() {
				secCount++;
				// This runs on the Timer thread. At the 60th tick, 1003 is posted before the 1004
				// carrying 60, and ticks continue until stopRecording cancels the timer.
				if (secCount == maxSec) {
					// 停止录音
					Message m = new Message();
					m.what = 1003;
					handler.sendMessage(m);
				}
				Message m = new Message();
				m.what = 1004;
				m.obj = secCount;
				handler.sendMessage(m);
			}
		};
		secondTimer.schedule(secondTimerTask, secondMs, secondMs);
	}

	private void stopSecondTimer() {
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTimerTask != null) {
			secondTimerTask.cancel();
			secondTimerTask = null;
		}
	}

	private void showRecordFailed() {
		ToastUtils.showTextToast(context, context.getString(R.string.record_failed), Toast.LENGTH_SHORT);
	}

	private void startProgressTimer() {
		stopProgressTimer();
		progressTimer = new Timer();
		progressTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Each 100 ms tick adds one unit while progress has not passed the maximum that
				// stopRecording set.
				if (progress <= playProgressBar.getMax()) {
					progress += 1;
					playProgressBar.setProgress(progress);
					AppLog.info("RecordView", "progress=" + progress);
				}
			}
		};
		progressTimer.schedule(progressTimerTask, progressIntervalMs, progressIntervalMs);
	}

	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTimerTask != null) {
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
	}

	public synchronized void stopRecording() {
		// The counter stops at once so secCount keeps the whole seconds recorded, which sizes the
		// progress bar below.
		stopSecondTimer();

		try {
			// The recorder is stopped 100 ms later on the UI thread, while the panels are switched
			// right away.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (recorder != null) {
						if (recorder.isRecording()) {
							Log.e("RecordView", "停止录音");
							recorder.stop();
						}
						// Turns the start timestamp into elapsed ms. For a 5 s recording with
						// sendAudio true, the max is 5 × 1000 / 100 = 50 ticks, one per 100 ms of
						// playback.
						lastTime = System.currentTimeMillis() - lastTime;
						if (sendAudio && lastTime > secondMs && lastTime <= maxDurationMs) {
							playProgressBar.setMax(secCount * secondMs / progressIntervalMs);
						}
						// Stores the stop time, so startRecording's 500 ms check measures from
						// this release.
						lastTime = System.currentTimeMillis();
					}
				}
			}, 100L);
			if (voiceLevelView != null) {
				voiceLevelView.setVisibility(INVISIBLE);
			}
			if (sendAudio) {
				recordedLayout.setVisibility(VISIBLE);
				recordLayout.setVisibility(GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void startRecording(int sampleRate) {
		player = null;
		// Acts as a debounce: a press under 500 ms after the last start or stop only refreshes the
		// timestamp. On the first call lastTime is 0, so the check passes.
		lastTime = System.currentTimeMillis() - lastTime;
		if (lastTime < 500L) {
			lastTime = System.currentTimeMillis();
			return;
		}
		try {
			// A recorder already running is left alone, so a repeated press never opens a second
			// file.
			if (recorder == null || !recorder.isRecording()) {
				// 生成文件的名称，开始时间（精确到毫秒）
				filePath = MediaHelper.audioDir + System.currentTimeMillis() + ".mp3";
				// Zero or negative rates fall back to 8000 Hz; this changes the parameter, not the
				// field.
				if (sampleRate <= 0) {
					sampleRate = 8000;
				}
				recorder = new AudioRecorder(filePath, sampleRate);
				recorder.setHandler(handler);
				recorder.start();
				lastTime = System.currentTimeMillis();
				// 开始计时
				startSecondTimer();
				voiceLevelView.setVisibility(View.VISIBLE);
				voiceLevelView.setImageResource(R.drawable.voice1);
				AppLog.debug("RECODER_KEY_DOWN", "startup recoder");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteRecordFile() {
		try {
			// Errors are printed and swallowed, including the one from a null filePath before any
			// recording.
			FileUtils2.deleteFile(new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlaying() {
		try {
			// Acts only while playing and resets position, progress and icon the same way the
			// completion listener does.
			if (playing) {
				player.stop();
				player.release();
				playing = false;
				playProgressBar.setDrawablemid_id(R.drawable.play_big);
				player = null;
				playPosition = 0;
				progress = 0;
				playProgressBar.setProgress(progress);
				stopProgressTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean getissendaudio() {
		return sendAudio;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				// The recorder is stopped first if still running; the Handler then receives 1005
				// with the file path.
				if (recorder.isRecording()) {
					recorder.stop();
				}
				// 发送
				final Message m = new Message();
				m.what = 1005;
				m.obj = filePath;
				handler.sendMessage(m);
				break;
			case R.id.play:
				// 播放录音
				if (recorder.isRecording()) {
					recorder.stop();
				}
				final File file = new File(filePath);
				// With no player, the first press creates one for the recorded file; playback, the
				// stop icon and the progress timer begin only once it reports prepared.
				if (player == null) {
					try {
						player = AudioUtils.getMediaPlayer(context, file.getAbsolutePath(), false,
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										synchronized (this) {
											mp.stop();
											mp.release();
											playing = false;
											playProgressBar.setDrawablemid_id(R.drawable.play_big);
											player = null;
											playPosition = 0;
											progress = 0;
											playProgressBar.setProgress(progress);
											stopProgressTimer();
										}
									}
								});
					} catch (Exception e) {
						showRecordFailed();
						e.printStackTrace();
						// The break skips the prepared listener, because player was not assigned.
						break;
					}
					// Only reached when creation succeeded.
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							synchronized (this) {
								playing = true;
								playProgressBar.setDrawablemid_id(R.drawable.stop_big);
								mp.start();
								startProgressTimer();
							}
						}
					});
				} else {
					try {
						if (player.isPlaying()) {
							// Pausing saves the current position so the next press can seek back
							// to it.
							playPosition = player.getCurrentPosition();
							player.stop();
							stopProgressTimer();
							synchronized (this) {
								playing = false;
								playProgressBar.setDrawablemid_id(R.drawable.play_big);
							}
						} else {
							// The next press re-prepares the stopped player, seeks to the saved
							// position and restarts the progress timer.
							player.stop();
							player.prepare();
							player.seekTo(playPosition);
							synchronized (this) {
								playing = true;
								playProgressBar.setDrawablemid_id(R.drawable.stop_big);
							}
							startProgressTimer();
						}
					} catch (Exception e) {
						showRecordFailed();
						e.printStackTrace();
					}
				}
				break;
			case R.id.re_record:
				// Re-recording stops the recorder, deletes the file, resets the seconds display to
				// 0 and returns to the record panel.
				recorder.stop();
				deleteRecordFile();
				secCount = 0;
				setSec(secCount);
				recordedLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press resets sendAudio and secCount before starting, so each recording counts from
		// zero.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendAudio = true;// 初始发送语音是配置与否的重要因子
			secCount = 0;
			this.startButton.setBackgroundResource(R.drawable.start_record_pre);
			startRecording(sampleRate);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.startButton.setBackgroundResource(R.drawable.start_record);
			stopRecording();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The allowed area is the button box extended one button height above and below. With
			// top 800, bottom 1070 and height 270, y from 530 to 1340 keeps sendAudio true.
			if (event.getX() < left || event.getX() > right || event.getY() < top - height
					|| event.getY() > bottom + height) {
				sendAudio = false;
				voiceLevelView.setImageResource(R.drawable.delete_voice);
			} else {
				sendAudio = true;
			}
		}
		// Returns false so the touch is not consumed and the button still handles it.
		return false;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setPlayingProgress(int progress) {
		this.playProgressBar.setProgress(progress);
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setSec(int sec) {
		// Shows seconds followed by two apostrophes; 12 shows as 12''.
		this.timeText.setText(sec + "''");
	}

	public synchronized void setVoiceStatu(double value) {
		// Picks one of five level images in bands of 20: 35 gives voice2, and 80 or more gives
		// voice5.
		if (value < 20) {
			voiceLevelView.setImageResource(R.drawable.voice1);
		} else if (value < 40) {
			voiceLevelView.setImageResource(R.drawable.voice2);
		} else if (value < 60) {
			voiceLevelView.setImageResource(R.drawable.voice3);
		} else if (value < 80) {
			voiceLevelView.setImageResource(R.drawable.voice4);
		} else {
			voiceLevelView.setImageResource(R.drawable.voice5);
		}
	}
}
