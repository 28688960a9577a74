/*
 * Downloads a welcome-screen image into a "welcome" folder under the app cache and records the
 * saved path on the stored WelcomeOperation. init chooses that folder, and every file-name getter
 * depends on it having run, which the constructor ensures. A download is written to a .tmp file
 * and renamed to the final name only in onDone. A failed download deletes just the .tmp file.
 */
package com.valvirex.sdk.business;

import android.content.Context;
import android.os.Environment;

import com.valvirex.sdk.rest.model.WelcomeOperation;

import java.io.File;
import java.net.URL;

import net.jalvovia.HttpDownloader;
import net.jalvovia.HttpUtils;
import net.jalvovia.result.DownloadResult;

/**
 * 欢迎界面图片管理
 */
public class WelcomeImageManager {
    private final String DEFAULT_IMAGE_NAME = "welcome_image_file";
    private DatabaseAccessor mDatabaseAccessor;
    private File cacheDir;

    public WelcomeImageManager(Context context, DatabaseAccessor databaseAccessor) {
        this.mDatabaseAccessor = databaseAccessor;
        init(context);
    }

    private void deleteTmpFile() {
        File targetFile = new File(getTmpFileName());
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    public void deleteWelcomeFile() {
        File targetFile = new File(getWelcomeFileName());
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    public void downloadWelcomeImage(final URL imageUrl) {
        HttpDownloader.download(imageUrl, getTmpFileName(), new HttpUtils.DownloadListener() {
            @Override
            public void onDone(DownloadResult downloadResult) {
                // Success is judged by the .tmp file existing, not by downloadResult. The
                // WelcomeOperation is updated only when one is stored.
                File tmpFile = new File(getTmpFileName());
                if (tmpFile.exists()) {
                    tmpFile.renameTo(new File(getWelcomeFileName()));
                    WelcomeOperation welcomeOperation = mDatabaseAccessor.queryWelcomeOperation();
                    if (welcomeOperation != null) {
                        welcomeOperation.setImage1(getWelcomeFileName());
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(welcomeOperation);
                    }

                }
            }

            @Override
            public void onException(Exception e) {
                deleteTmpFile();
                e.printStackTrace();
            }
        });
    }

    public String getCacheDir() {
        return cacheDir.getAbsolutePath();
    }

    public String getTmpFileName() {
        return cacheDir.getAbsolutePath()+File.separator+"welcome_image_file.tmp";
    }

    public String getWelcomeFileName() {
        return cacheDir.getAbsolutePath()+File.separator+"welcome_image_file";
    }

    public void init(Context context){
        // Uses the external cache when external storage is mounted and the internal cache
        // otherwise. mkdir creates only the last folder, so rootPath must already exist.
        File rootPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                context.getExternalCacheDir() : context.getCacheDir();

        cacheDir = new File(rootPath, "welcome");

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }
}
