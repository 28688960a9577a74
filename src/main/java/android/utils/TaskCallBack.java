package android.utils;

/**
 * 任务结果回调接口
 * 
 *
 */
public interface TaskCallBack {
	/**
	 * 任务执行结束回调
	 * @param result 任务结果
	 */
	void onFinished(String result);
}
