/*
 * Runs retryable jobs on one shared handler. setJob runs the job at once, and the job then calls
 * postTask either to ask for a delayed rerun or to finish the task. A rerun happens after timeout
 * only while the network is up and the run count is below maxRetry, where 0 means unlimited. Every
 * constructed task is kept in a static list. When handleNetWorkChanged reports the network coming
 * back after a loss, every listed task that has a job runs again at once.
 */
package android.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleTask {
	private static final int SCHECULE_REPEAT_WHAT = 1;
	private static final int SCHECULE_RESTART_TASK_WHAT = 2;

	public final static int REPEAT = 0;

	// static handler, shared by all objects
	private static ThreadedHandler handler;
	private static boolean networkInactive = false;
	private static List<ScheduleTask> tasks;
	static {
		handler = ThreadedHandler.create("ScheduleTask", 10, new ScheduleCallBack());
		tasks = new CopyOnWriteArrayList<ScheduleTask>();
	}

	private static final String JOB_REPEAT = "job_repeat";

	private int timeout = 0; // timeout in milliseconds
	private int maxRetry = 0;
	private int count = 0;
	private Job myJob;

	public ScheduleTask(final int timeoutInSec, final int maxRetryNumber) {
		// Seconds become milliseconds; e.g. 5 gives 5000.
		this.timeout = timeoutInSec * 1000;
		this.maxRetry = maxRetryNumber;
		tasks.add(this);
	}

	public static void handleNetWorkChanged(final boolean enable) {
		// tasks are restarted right away when network is back
		if (!enable) {
			networkInactive = true;
		} else if (networkInactive) {
			networkInactive = false;
			Message msg = Message.obtain();
			msg.what = SCHECULE_RESTART_TASK_WHAT;
			handler.sendMessage(msg);
		}
	}

	private void postJob() {
		// Clearing any pending run first keeps at most one delayed run per task.
		handler.removeCallbacks(job);
		if (myJob != null) {
			// The count rises when a run is scheduled. With maxRetry 3, the run from setJob makes
			// it 1 and two delayed reruns bring it to 3, after which shouldRepeat fails.
			this.count++;
			handler.postDelayed(job, timeout);
		}
	}

	public static void postTask(final ScheduleTask task, final boolean repeat) {
		Message msg = Message.obtain();
		msg.what = SCHECULE_REPEAT_WHAT;
		msg.obj = task;
		msg.getData().putBoolean(JOB_REPEAT, repeat);
		handler.sendMessage(msg);
	}

	Runnable job = new Runnable() {

		@Override
		public void run() {
			if (myJob != null) {
				myJob.doJob(ScheduleTask.this);
			}
		}

	};

	private boolean shouldRepeat() {
		return !networkInactive && (this.maxRetry == 0 || this.count < this.maxRetry);
	}

	public void setJob(final Job job) {
		this.myJob = job;
		if (myJob != null) {
			this.count++;
			job.doJob(this);
		}
	}

	private static class ScheduleCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {

				case SCHECULE_REPEAT_WHAT: {
					boolean repeat = msg.getData().getBoolean(JOB_REPEAT);
					ScheduleTask task = (ScheduleTask) msg.obj;

					if (task != null) {
						if (repeat) {
							if (task.shouldRepeat()) {
								task.postJob();
							}
						} else {
							// Finishing removes the task from the shared list and clears its job,
							// so a delayed run still pending finds myJob null and does nothing.
							tasks.remove(task);
							task.myJob = null;
						}
					}
					break;
				}

				case SCHECULE_RESTART_TASK_WHAT: {
					if (!networkInactive) {
						for (ScheduleTask task : tasks) {
							if (task != null && task.myJob != null) {
								// Restarted runs also count toward maxRetry.
								task.count++;
								task.myJob.doJob(task);
							}
						}
					}
					break;
				}

				default: {
					break;
				}
			}
			return true;
		}

	}

	public interface Job {
		void doJob(ScheduleTask task);
	}
}
