/*
 * Sends one Handler message after a delay. start cancels any pending run and schedules a fresh
 * Timer. When it fires, the message carries what and whatever obj holds at that moment, so calling
 * setObj before then changes the payload. cancel stops the timer thread and may be called when
 * nothing is scheduled.
 */
package lww.wecircle.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class MessageTimer {

	private Timer timer;
	private TimerTask timerTask;

	private Handler handler;

	private int what;
	private Object obj;
	private long delay;

	public MessageTimer(Handler handler, int what, long delay, Object obj) {
		this.handler = handler;
		this.what = what;
		this.delay = delay;
		this.obj = obj;
	}

	public void start() {
		cancel();

		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = what;
				msg.obj = getObj();
				handler.sendMessage(msg);
			}
		};

		timer.schedule(timerTask, delay);

	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public Object getObj() {
		return obj;
	}

}
