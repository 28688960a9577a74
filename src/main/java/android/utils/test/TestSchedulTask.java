/*
 * Exercises ScheduleTask with four tasks whose jobs log a message and re-post themselves through
 * ScheduleTask.postTask: task1 posts with false, and the other three post with true. On its second
 * run, task2 reports the network as lost. A Handler reports it restored ten seconds after test()
 * runs.
 */
package android.utils.test;

import android.os.Handler;
import android.util.Log;
import android.utils.ScheduleTask;

public class TestSchedulTask {
   
	public void test(){
		ScheduleTask task = new ScheduleTask(3,3);
		task.setJob(new ScheduleTask.Job() {
			int count =0;
			@Override
			public void doJob(ScheduleTask task) {
				count+=1;
				Log.e("", "=====================task==========repeatTask "+count);
				ScheduleTask.postTask(task,true);
			}
		});
		final ScheduleTask task1 = new ScheduleTask(3, 5);
		task1.setJob(new ScheduleTask.Job() {
			@Override
			public void doJob(ScheduleTask task) {
				Log.e("", "============================task1==========repeatTask ");
				ScheduleTask.postTask(task1,false);
			}
		});
		
		final ScheduleTask task2 = new ScheduleTask(3, 8);
		task2.setJob(new ScheduleTask.Job() {
			int count =0;
			@Override
			public void doJob(ScheduleTask task) {
				count+=1;
				Log.e("", "===================task2==========repeatTask "+count+", task2: "+task2);
				ScheduleTask.postTask(task2,true);
				if (count == 2) {
					ScheduleTask.handleNetWorkChanged(false);
				}
			}
		});
		
		final ScheduleTask task3 = new ScheduleTask(3, 8);
		task3.setJob(new ScheduleTask.Job() {
			int count =0;
			@Override
			public void doJob(ScheduleTask task) {
				count+=1;
				Log.e("", "=======================task3==========repeatTask "+count+", task3: "+task3);
				ScheduleTask.postTask(task3,true);
			}
		});
		
		// new Handler() binds to the calling thread's Looper, so test() must run on a thread that
		// has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				ScheduleTask.handleNetWorkChanged(true);
				
			}
		}, 10*1000);
	}
}
