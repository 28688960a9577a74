/*
 * Runs performInBackground on AsyncTask's worker thread and routes the outcome to onSuccess or
 * onError on the UI thread, holding any exception in the error field between the two steps.
 */
package lww.wecircle.net;

import android.os.AsyncTask;

public abstract class AsyncRequestTask<T> extends AsyncTask<Object, Object, T> {
	Exception error = null;

	public abstract T performInBackground(Object... args);

	public abstract void onSuccess(T result);

	public abstract void onError(Exception e);

	@Override
	protected T doInBackground(Object... args) {
		T result = null;
		try {
			result = performInBackground(args);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(T result) {
		if (error == null) {
			try {
				// An exception thrown by onSuccess also goes to onError.
				onSuccess(result);
			} catch (Exception e) {
				onError(e);
			}
		} else
			onError(error);
		cancel(false);
	}

}
