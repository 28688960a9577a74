package net.jalvovia;

import net.jalvovia.result.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread and tells the listener once.
 */
public class HttpDownloader {

    public static void download(final URL url, final String filePath, final HttpUtils.DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(new File(filePath));
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        total += n;
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    listener.onException(e);
                    return;
                }
                listener.onDone(new DownloadResult(filePath, total));
            }
        }).start();
    }
}
