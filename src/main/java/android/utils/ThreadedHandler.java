/*
 * Binds a Handler to its own HandlerThread. create starts a named thread at the given priority and
 * builds the handler on its looper; stop ends that looper.
 */
package android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 
 * 这个类封装了一个线程句柄的创建及销毁过程
 *
 */

public class ThreadedHandler extends Handler{

	private HandlerThread thread; 

	public ThreadedHandler(HandlerThread thread,Handler.Callback callback){
		super(thread.getLooper(), callback);
		this.thread = thread;
	}
	/**
	 * 创建一个新的线程式的Handler，并将此handler返回
	 * @param name 该handler使用的线程名称
	 * @param priority 线程的优先级
	 * @param callback 事件接收回调
	 * @return 返回一个执行该线程的handler句柄
	 */
	public static ThreadedHandler create(String name, int priority,Callback callback){
		HandlerThread thread = new HandlerThread(name,priority);
		// The thread must be started first, because getLooper returns null for a thread that is
		// not alive.
		thread.start();
		return new ThreadedHandler(thread, callback);
	} 
	/**
	 * 停止处理该handler 
	 */
	public void stop(){
		// quitSafely is called only on releases newer than JELLY_BEAN_MR2; quit is then called in
		// every case.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
			stopAboveApi18();
		}
		thread.quit();
	}
	/**
	 * 停止该线程 
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	protected void stopAboveApi18() {
		thread.quitSafely();
	}
}
