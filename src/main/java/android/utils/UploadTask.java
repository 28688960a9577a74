package android.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file (the log zip) to the given URL in the background with a POST of its bytes
 * (with sendFile false, the POST has no body), and reports the server's answer, or null when the
 * upload failed.
 */
public class UploadTask extends AsyncTask<File, Void, String> {

	private final Context context;
	private final String url;
	private final boolean sendFile;
	private final TaskCallBack callBack;

	public UploadTask(Context context, String url, boolean sendFile, TaskCallBack callBack) {
		this.context = context;
		this.url = url;
		this.sendFile = sendFile;
		this.callBack = callBack;
	}

	@Override
	protected String doInBackground(File... files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/zip");
			OutputStream out = conn.getOutputStream();
			if (sendFile && files.length > 0 && files[0] != null) {
				InputStream in = new FileInputStream(files[0]);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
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
