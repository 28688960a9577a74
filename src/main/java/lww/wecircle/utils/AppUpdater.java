/*
 * Checks a server for a newer build, downloads the APK with resume support and hands it to the
 * system installer. checkVersion fetches the version JSON and compares its code with the installed
 * versionCode. It then shows either the update dialog or, when a partial download is already
 * counted, the progress dialog directly; both paths lead to startDownload, which runs
 * ApkDownloadTask off the main thread. The task writes to external storage and reports through
 * publishProgress and through messages to handler, which shows toasts, dismisses the dialog or
 * installs. checkVersion must run first, because it sets downloadUrl, apkName and packageName,
 * which the download and the install read.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AppUpdater {
    private String url;
    private Context context = null;
    private ProgressBar progressBar;
    private Dialog progressDialog;//进度条对话框  
    private int progress;
    private static String downloadUrl;
    private String apkName;
    private String savePath;
    private boolean cancelled = false;
    private String packageName;
    private static final int NO_FLAG = 0;
    private static final int NEW_VERSION_FLAG = 1;//新版本
    private static AppUpdater instance;
    private HashMap<String, String> extraParams;

    public AppUpdater(Context context) {
        super();
        this.context = context;
    }

    /**
     * One shared instance. Each call swaps in the caller's context, so later dialogs, toasts and
     * the installer use the latest context.
     */
    public static AppUpdater getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppUpdater(ctx);
        }
        instance.context = ctx;
        return instance;
    }

    public AppUpdater(String url, Context context) {
        super();
        this.url = url;
        this.context = context;

    }

    //提升更新对话框  
    private void showUpdateDialog(String versionCode, String desc, String size, int isForce) {
        // The title joins the new-version text, the version name and the size in brackets. The
        // update button goes to showDownloadDialog, which starts the download.
        AlertDialog.Builder mdialog = new AlertDialog.Builder(context);
        mdialog.setTitle(this.context.getResources().getString(R.string.checknewversion) + versionCode +"[" + size + "]");
        mdialog.setMessage(this.context.getResources().getString(R.string.app_name) + versionCode + desc);
        //更新  
        mdialog.setPositiveButton(this.context.getResources().getString(R.string.update), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                //提示下载对话框  
                showDownloadDialog();

            }
        });
        //稍后更新  
        if (isForce == 2) {
            mdialog.setNegativeButton(this.context.getResources().getString(R.string.update_later), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
        }
        Dialog noticeDialog = mdialog.create();
        // isForce 1 blocks back presses and outside taps, so updating is the only way out; any
        // other value leaves the dialog cancelable.
        if (isForce == 1) {
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.setCancelable(false);
        }
        noticeDialog.show();
    }

    //获取当前版本号  
    private int getVersionCode(Context context) {
        // Falls back to 0 when the package is not found, so any server code above 0 then counts as
        // newer.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode  
            versionCode = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private void installApk() {
        // Reads savePath and apkName set earlier; if the file is missing it returns without
        // starting anything.
        File apkfile = new File(savePath, apkName + ".apk");
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        AppLog.info("TimeUtil", "filepath=" + apkfile.toString() + "  " + apkfile.getPath());
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a non-Activity context, and the package-archive MIME
        // type routes the file URI to the installer.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(i, 0);
        } else {
            context.startActivity(i);
        }

        // The app exits right after the installer is launched, whichever context started it.
        App.getInstance().exitApp();
    }

    private static long getAvailableStorageMb() {
        // Returns -1 when external storage is not mounted, otherwise free space in whole
        // megabytes: 51,200 free blocks of 4,096 bytes are 209,715,200 bytes, which is 200.
        long availableSpare = -1;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableSpare = (availableBlocks * blockSize) / 1024 / 1024;
        }
        return availableSpare;
    }

    protected void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.updating));
        //获取布局  
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.downloaddialog, null);
        //进度条  
        progressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
        builder.setView(v);
        progressDialog = builder.create();
        // The user cannot close this dialog; only the handler dismisses it, on an error or a lack
        // of space.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Runs after progressBar is assigned, because the task's progress updates write to it.
        startDownload();
    }

    // 更新版本号  
    public void checkVersion(final int mode) {
        // mode matters only when no update exists: mode 2 shows an up-to-date toast and other
        // modes stay silent. A null response does nothing.
        downloading = true;
        String url = App.BASE_URL + "/Hyhh/Version/GetAndroidVersion";
        final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        HttpRequester requester = new HttpRequester(context, params, true, false, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int index) {
                if (obj != null) {
                    try {
                        int currentCode = getVersionCode(context);
                        String result = (String) obj;
                        // The data field holds a JSON string, so it is parsed a second time to
                        // reach the version fields.
                        JSONObject jsonObject = new JSONObject(result);
                        String response = jsonObject.getString("data");
                        JSONObject version = new JSONObject(response);
                        int latestCode = Integer.parseInt(version.getString("VERSIONCODE"));
                        downloadUrl = version.getString("LOADURL");
                        String versionCode = version.getString("VERSIONNAME");
                        String desc = version.getString("UPDATEDESC");
                        int isForce = Integer.parseInt(version.getString("ISFORCE"));
                        // Defaults to 2 when NEEDRESTART is absent.
                        needRestart = JsonUtil.getIntOrDefault(version, "NEEDRESTART", 2);
                        String size = version.getString("SIZE");
                        String bytesLength = JsonUtil.getStringOrDefault(version, "BYTES", "0");

                        // The shown size comes from BYTES: 5,242,880 bytes gives "5.00M". The
                        // pattern drops the leading zero, so a missing BYTES, read as 0, shows
                        // ".00M".
                        fileTotalSize = Long.parseLong(bytesLength);
                        DecimalFormat df = new DecimalFormat("###.00");
                        String s = df.format(fileTotalSize / 1024.0F / 1024.0F) + "M";
                        // The file name carries the version code, so a partial file from an
                        // earlier attempt at the same version is picked up again by the resume
                        // logic.
                        apkName = "updateversion" + latestCode + "";
                        Log.i("...........", latestCode + "");
                        if (latestCode > currentCode) {
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            packageName = packageInfo.applicationInfo.packageName;
                            // A nonzero downloadedBytes means this instance already holds a
                            // partial download, so the question is skipped and the download
                            // resumes at once.
                            if (downloadedBytes == 0) {
                                showUpdateDialog(versionCode, desc, s, isForce);
                            } else {
                                showDownloadDialog();
                            }
                        } else if (mode == 2) {
                            Toast.makeText(context, R.string.lh_is_highest_version, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                    }
                }
            }
        }, handler);
        requester.request(url);

    }

    private boolean downloading = false;

    /**
     * Returns 0 when it stops before transferring because storage is unmounted or short, the file
     * length when that already matches the total, and downloadedBytes otherwise.
     */
    class ApkDownloadTask extends AsyncTask<String, Integer, Long> {//返回值 0 或已下载字节数

        private URL url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            downloading = true;
        }

        @Override
        protected Long doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            RandomAccessFile randomFile = null;
            InputStream is = null;
            long length = 0;
            try {
                // This first connection only reads the total size; getContentLength gives -1 when
                // the server sends none.
                url = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                fileTotalSize = httpURLConnection.getContentLength();
                AppLog.info("UpdateVersionService", "httpURLConnection fileTotalSize=" + fileTotalSize);
                // Unmounted storage and less than 100 MB free both send DOWNLOAD_NO_ENOUGH_SPARE,
                // which closes the progress dialog without any message.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Message message = Message.obtain(handler);
                    message.what = DOWNLOAD_NO_ENOUGH_SPARE;
                    handler.sendMessage(message);
                    return length;
                }
                //判断sdcard中是否有足够空间
                if (getAvailableStorageMb() < 100) {
                    Message message = Message.obtain(handler);
                    message.what = DOWNLOAD_NO_ENOUGH_SPARE;
                    handler.sendMessage(message);
                    return length;
                }
                //外存sdcard路径
                String storage = getExternalStoragePath();
                //创建下载路径
                savePath = storage + File.separator + packageName + File.separator;
                // Saves into a folder named after the package at the root of external storage.
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                //创建文件
                File localfile = new File(savePath + apkName + ".apk");
                if (!localfile.exists()) {
                    try {
                        localfile.createNewFile();
                    } catch (Exception e) {
                    }
                }
                //已下载文件大小
                randomFile = new RandomAccessFile(localfile, "rw");
                // The existing file length is the resume point. If it already equals the total,
                // publishing 100 makes updateProgress send DOWNLOAD_COMPLETE, and the install
                // starts without any transfer.
                length = localfile.length();
                AppLog.info("UpdateVersionService", "fileTotalSize=" + fileTotalSize + "  lenth=" + length);
                if (fileTotalSize == length) {
                    publishProgress(100);
                    return length;
                } else {
                    downloadedBytes = length;
                }

                // A second connection asks for only the missing tail with a Range header starting
                // at downloadedBytes, and seek moves the file pointer there so new bytes are
                // appended.
                url = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setAllowUserInteraction(true);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setReadTimeout(5 * 1000);
                httpURLConnection.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
                httpURLConnection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                is = httpURLConnection.getInputStream();
                randomFile.seek(downloadedBytes);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    randomFile.write(buffer, 0, len);
                    downloadedBytes += len;
                    // Percent comes from the running total: 3,000,000 of 6,000,000 bytes gives 50.
                    // Reaching exactly 100 triggers the install through updateProgress.
                    publishProgress((int) (downloadedBytes * 100.0F / fileTotalSize));
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloading = false;
                // Any failure is reported as DOWNLOAD_ERROR, which shows a toast and closes the
                // progress dialog.
                Message message = Message.obtain(handler);
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            } finally {
                downloading = false;
                // DELETE_FILE is sent after every run, whether it succeeded or failed; the handler
                // takes no action on it.
                Message message = Message.obtain(handler);
                message.what = DELETE_FILE;
                handler.sendMessage(message);
                try {
                    if (null != is) {
                        is.close();
                        if (null != randomFile) {
                            randomFile.close();
                        }
                        if (null != httpURLConnection) {
                            httpURLConnection.disconnect();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return downloadedBytes;
        }

        /**
         * Runs on the main thread through onProgressUpdate, so it may touch progressBar, which
         * showDownloadDialog set.
         */
        private void updateProgress(Integer... values) {
            //更新进度条
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
            if (100 == values[0]) {
                Message message = Message.obtain(handler);
                message.what = DOWNLOAD_COMPLETE;
                handler.sendMessage(message);
            }
        }

        /**
         * Empty hook that receives the task's result from onPostExecute; a subclass can override
         * it.
         */
        protected void onDownloaded(Long result) {

        }

        @Override
        protected void onPostExecute(Long aLong) {
            onDownloaded(aLong);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }
    }

    //下载apk  
    public void startDownload() {
        ApkDownloadTask task = new ApkDownloadTask();
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
        // executor. If checkVersion has not set downloadUrl, the task fails into DOWNLOAD_ERROR.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl);
    }

    /**
     * Downloads the whole file from the start into a download folder, overwriting any earlier
     * copy, with no resume. Message 1 per chunk makes the handler copy progress into the bar,
     * message 0 at end of stream leads to the install, and cancelled stops the loop.
     */
    public class DownloadThread extends Thread {
        @Override
        public void run() {
            super.run();
            //判断SD卡是否存在，并且是否具有读写权限  
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // 获得存储卡的路径  
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // Changing savePath makes installApk look in this folder.
                    savePath = sdpath + "download";
                    URL url = new URL(downloadUrl);
                    // 创建连接  
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
                    // 获取文件大小  
                    int length = conn.getContentLength();//获取大小
                    // 创建文件流  
                    InputStream is = conn.getInputStream();

                    File file = new File(savePath);
                    // 判断文件目录是否存在  
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(savePath, apkName + ".apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    while (!cancelled) {
                        // progress is a share of the content length: 512,000 of 1,024,000 bytes
                        // gives 50.
                        int end = is.read(buffer);
                        count += end;
                        // 计算进度条位置  
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度  
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);

                        if (end <= 0) {
                            //下载完成
                            progressDialog.dismiss();
                            // 下载完成,发送消息去安装apk  
                            Message m = new Message();
                            m.what = 0;
                            handler.sendMessage(m);
                            break;
                        }
                        fos.write(buffer, 0, end);//写入文件
                    }
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 识别错误码 **/
    private static final int DOWNLOAD_UNNORMAL = 0;
    /**
     * Codes 0 and 1 come from DownloadThread; codes 3, 4, 6 and 7 come from ApkDownloadTask.
     */
    private static final int DOWNLOAD_NORMAL = 1;
    private static final int DOWNLOAD_ERROR = 6;
    private static final int DOWNLOAD_COMPLETE = 3;
    private static final int DOWNLOAD_NO_ENOUGH_SPARE = 4;
    private static final int DELETE_FILE = 7;
    /**
     * Byte counts shared between the background download and the main-thread handler.
     */
    private long fileTotalSize = 0;
    private long downloadedBytes = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this AppUpdater. That
     * must be the main thread, because every case touches dialogs, views or toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_UNNORMAL://0
                    //重置下载大小
                    downloadedBytes = 0;
                    Toast.makeText(context, R.string.lh_download_complete, Toast.LENGTH_SHORT).show();//下载完成
                    if (needRestart == 1) {
                        App.getInstance().logout();
                    }
                    installApk();
                    break;
                case DOWNLOAD_NORMAL://1
                    progressBar.setProgress(progress);
                    break;
                case DOWNLOAD_ERROR://erro
                    ToastUtils.showToast(context,R.string.network_disconnection_or_download_errors, Toast.LENGTH_LONG);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case DOWNLOAD_NO_ENOUGH_SPARE:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case DOWNLOAD_COMPLETE://install
                    //重置下载大小
                    downloadedBytes = 0;
                    Toast.makeText(context, R.string.lh_download_complete, Toast.LENGTH_SHORT).show();//下载完成
                    if (needRestart == 1) {
                        App.getInstance().logout();
                    }
                    installApk();
                    break;
                case DELETE_FILE:
                    break;
            }
        }
    };

    /**
     * Set from NEEDRESTART; only 1 logs the user out before the installer opens.
     */
    int needRestart = 2;

    public void uninstall() {
        // Asks the system to remove the app named by a fixed package URI, started from the current
        // context.
        Uri packageUri = Uri.parse("package:com.torvenex.nearby");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                packageUri);
        context.startActivity(uninstallIntent);
    }

}
