package android.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.valvirex.util.ZipArchiver;

import java.io.File;

/**
 * Packs the given log files, in the background, into the zip file given, and reports "succeed"
 * or the error's message.
 */
public class ZipTask extends AsyncTask<File, Void, String> {

	private final Context context;
	private final TaskCallBack callBack;
	private final File zipFile;

	public ZipTask(Context context, TaskCallBack callBack, File zipFile) {
		this.context = context;
		this.callBack = callBack;
		this.zipFile = zipFile;
	}

	@Override
	protected String doInBackground(File... files) {
		zipFile.getParentFile().mkdirs();
		ZipArchiver zip = null;
		try {
			zip = new ZipArchiver(zipFile);
			for (File f : files) {
				zip.add(f);
			}
			return "succeed";
		} catch (Exception e) {
			return e.getMessage();
		} finally {
			if (zip != null) {
				zip.close();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callBack != null) {
			callBack.onFinished(result);
		}
	}
}
