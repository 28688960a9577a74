/*
 * Downloads remote attachments to local files and uploads local files to the upload endpoint. The
 * download and upload helpers each come in three forms: a blocking call that does the work, a
 * background-thread form with a listener, and a synchronous download with a bounded wait. Local
 * names for downloads come from a hash of the URL, so the same URL always maps to the same file. A
 * second request for that URL can then skip the network through downloadIfNotExists.
 */
package com.lorlalia.circe.net;

import android.content.Context;

import com.lorlalia.circe.utils.ApplicationUtils;
import com.lorlalia.json.JSON;
import com.lorlalia.utils.FilenameUtils;
import com.lorlalia.utils.HttpClient;
import com.lorlalia.utils.StringUtils;
import com.lorlalia.utils.URLUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

public class AttachUtils {

    /**
     * Runs downloadNow on a new thread and waits at most 15 seconds for it. The file is returned
     * only if the flag was set within that wait. On timeout the thread keeps running, but null is
     * returned. AtomicBoolean makes the worker's write visible to this thread.
     */
    public static File download(final String url, final File file) {
        final AtomicBoolean saved = new AtomicBoolean(false);
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    downloadNow(url, file);
                    saved.set(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        try {
            t.join(15000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return saved.get() ? file : null;
    }

    /**
     * Starts the download and returns at once. The listener is called on the worker thread, and
     * only on success. Failures are only printed.
     */
    public static void download(final String url, final File file, final AttachSavedListener listener) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    downloadNow(url, file);
                    if (listener != null) {
                        listener.onSaved(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * A blank URL yields null. An existing file is returned without checking its content.
     * Otherwise the file is fetched with the bounded 15-second download, which may also return
     * null.
     */
    public static File downloadIfNotExists(String url, File file) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        if (!file.exists()) {
            return download(url, file);
        }
        return file;
    }

    public static File downloadNow(String url, File file) throws IOException {
        URLUtils.downloadToFile(new URL(url), file);
        return file;
    }

    /**
     * The name is the MD5 hex of the URL plus its extension. For example, ".../a.jpg" becomes
     * "<hash>.jpg", and a URL without an extension gives just the hash.
     */
    public static File makeDownloadFile(Context context, String url) {
        String fileExt = FilenameUtils.getExtension(url);
        String hashCode = CommonUtils2.md5Hex(url);
        String fileName = hashCode;
        if (StringUtils.isNotBlank(fileExt)) {
            fileName = hashCode + "." + fileExt;
        }
        return new File(ApplicationUtils.makeSaveAsFile(context, fileName));
    }

    /**
     * The listener gets the URL on success, or null on any exception. Either way it is called from
     * the background thread.
     */
    public static void send(final File file, final AttachSendedListener listener) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String url = sendNow(file);
                    if (listener != null) {
                        listener.onComplate(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onComplate(null);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Posts the file as a multipart part named "file" and parses the response as JSON. It returns
     * its "url" field cast to String.
     */
    public static String sendNow(File file) throws IOException {
        HttpClient httpClient = new HttpClient();
        httpClient.setContentType("multipart/form-data; boundary=LorlaliaFormBoundaryucJiylDzwZWyoOSF");
        httpClient.setMethod("post");
        httpClient.open(App.UPLOAD_URL);
        httpClient.sendMultipartFile("file", file);
        httpClient.sendMultipartFinish();
        String response = httpClient.readAsString();
        JSON json = new JSON(response);
        return (String) json.get("url");
    }
}
