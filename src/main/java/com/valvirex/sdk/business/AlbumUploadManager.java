/*
 * Keeps a database record for each batch of album files to upload, and runs the upload in the
 * background. A new or retried batch is written with UPLOAD status. The listener is then told to
 * reload with a message whose what is 4203, and the stored record is read back and posted as a job
 * to the handler. The job sends the files to the URI the REST accessor gives for the batch's nemo
 * id. It stores success with the returned record id, or failure, and reports through the listener
 * with a message whose what is 4201.
 */
package com.valvirex.sdk.business;

import android.os.Message;
import android.utils.ThreadedHandler;

import com.valvirex.util.JsonEncoder;
import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.business.rest.RestApiAccessor.RestApiListener;
import com.valvirex.sdk.rest.model.UploadAlbumOK;
import com.valvirex.sdk.rest.model.UploadFile;

import java.net.URI;
import java.util.ArrayList;
import java.util.logging.Logger;

import net.jalvovia.FileUploader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class AlbumUploadManager {

    private static final Logger LOGGER                  = Logger.getLogger(AlbumUploadManager.class.getName());
    private DatabaseAccessor    mDatabaseAccessor;
    private RestApiAccessor     mRestApiAccessor;
    private RestApiListener     mRestApiListener;
    /**
     * Every upload job is posted to this one handler, which is created once per manager, so
     * uploads run outside the thread that calls addNewUploadFile or reUpload.
     */
    private ThreadedHandler     handler                 = ThreadedHandler.create("AlbumUploadManager", 10, null);

    public AlbumUploadManager(DatabaseAccessor databaseAccessor, RestApiAccessor restApiAccessor, RestApiListener listener) {
        this.mDatabaseAccessor = databaseAccessor;
        this.mRestApiAccessor = restApiAccessor;
        this.mRestApiListener = listener;
    }

    /**
     * Carries only what 4203 and arg1 200, with no obj. It reaches the listener on the caller's
     * thread before any upload starts.
     */
    private void sendMsg2Activity() {
        Message restMsg = Message.obtain();
        restMsg.what = 4203;
        restMsg.arg1 = HttpStatus.SC_OK;
        mRestApiListener.onRestApiResult(restMsg);
    }

    /**
     * The job gets the record as read back from the database, not the caller's in-memory object,
     * and updates that object's status in place.
     */
    private void startupUploadThread(long uploadingId) {
        UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(uploadingId);
        handler.post(new UploadAlbumFileJob(uploadFile));
    }

    public void addNewUploadFile(long nemoId, String[] uploadFiles) {
        // A nemo id of zero, or a null or empty file array, returns at once with no database
        // write, notification or upload.
        if (nemoId == 0 || uploadFiles == null || uploadFiles.length == 0) {
            return;
        }
        ArrayList<String> uploadFilesList = new ArrayList<String>();
        for (int i = 0; i < uploadFiles.length; i++) {
            uploadFilesList.add(uploadFiles[i]);
        }
        // The current time in milliseconds becomes the record id. The same value is used for the
        // lookup in startupUploadThread and as obj in the job's result message.
        long uploadingId = System.currentTimeMillis();
        UploadFile uploadFile = new UploadFile();
        uploadFile.setId(uploadingId);
        uploadFile.setNemoId(nemoId);
        uploadFile.setUploadFiles(uploadFilesList);
        uploadFile.setStatus(UploadFile.Status.UPLOAD.getStatus());
        // The record must be saved first so that the UI reload triggered next can show it, and so
        // that queryUploadFile in startupUploadThread can find it.
        mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
        sendMsg2Activity();// 写入数据库，让界面重新加载；
        startupUploadThread(uploadingId);
    }

    /**
     * 出错，重新上传
     * 
     * @param uploadId
     */
    public void reUpload(long uploadId) {
        // Expects a stored record for uploadId, because the result is used directly. Only the
        // status is reset; the file list and nemo id stay as stored.
        UploadFile uploadingFile = mDatabaseAccessor.queryUploadFile(uploadId);
        uploadingFile.setStatus(UploadFile.Status.UPLOAD.getStatus());
        mDatabaseAccessor.createOrUpdateUploadFile(uploadingFile);
        sendMsg2Activity();// 表示一条新的上传文件状态更新了，让UI重启；
        startupUploadThread(uploadId);
    }

    private class UploadAlbumFileJob implements Runnable {

        private UploadFile uploadFile;

        UploadAlbumFileJob(UploadFile uploadFile) {
            this.uploadFile = uploadFile;
        }

        @Override
        public void run() {
            executeUpload();

        }

        private void executeUpload() {
            URI uploadUri = mRestApiAccessor.getUploadAlbumFileUri(uploadFile.getNemoId());
            try {
                // Any exception raised here or in the JSON decode below ends in the catch block,
                // not in the non-200 branch.
                HttpResponse response = FileUploader.upload(uploadUri, uploadFile.getUploadFiles());
                int retCode = response.getStatusLine().getStatusCode();
                Message restMsg = getMessage();
                if (retCode == HttpStatus.SC_OK) {
                    restMsg.arg1 = HttpStatus.SC_OK;
                    restMsg.obj = uploadFile.getId();
                    // The response body is decoded only for a 200 status, and its record id is
                    // saved with the success status.
                    UploadAlbumOK uploadOK = JsonEncoder.decode(response.getEntity().getContent(), UploadAlbumOK.class);
                    uploadFile.setStatus(UploadFile.Status.UPLOAD_SUCCED.getStatus());
                    uploadFile.setRecordid(uploadOK.getRecordid());
                    mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
                    // Only the first file name is logged. addNewUploadFile refuses empty arrays,
                    // so the list has at least one entry.
                    LOGGER.info("upload vod: Success, uploadingId:" + uploadFile.getId() + ", fname:" + uploadFile.getUploadFiles().get(0));
                } else {
                    restMsg.arg1 = retCode;
                    restMsg.obj = uploadFile.getId();
                    uploadFile.setStatus(UploadFile.Status.UPLOAD_FAIL.getStatus());
                    mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
                    LOGGER.warning("upload vod: Fail, uploadingId:" + uploadFile.getId() + ",fname:" + uploadFile.getUploadFiles().get(0) + " ret code:"
                            + retCode);
                }
                // Runs on the handler's thread, not the caller's. obj holds the record id and arg1
                // holds the HTTP status.
                mRestApiListener.onRestApiResult(restMsg);
            } catch (Exception e) {

                Message restMsg = getMessage();
                // Failures with no HTTP reply are reported as 500. The exception text goes into
                // the message bundle under the key "exception".
                restMsg.arg1 = HttpStatus.SC_INTERNAL_SERVER_ERROR;
                restMsg.obj = uploadFile.getId();
                restMsg.getData().putString("exception", e.toString());
                uploadFile.setStatus(UploadFile.Status.UPLOAD_FAIL.getStatus());
                uploadFile.setId(uploadFile.getId());
                mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
                mRestApiListener.onRestApiResult(restMsg);
                e.printStackTrace();
            }

        }

        /**
         * obj is set to the job here, but each caller replaces it with the record id before
         * sending.
         */
        private Message getMessage() {
            Message restMsg = Message.obtain();
            restMsg.what = 4201;
            restMsg.obj = this;
            return restMsg;
        }
    }

    /**
     * The job reads these fields through the outer instance when it runs, so replacing a
     * collaborator also affects jobs that are already queued.
     */
    public void setmDatabaseAccessor(DatabaseAccessor mDatabaseAccessor) {
        this.mDatabaseAccessor = mDatabaseAccessor;
    }

    public void setmRestApiAccessor(RestApiAccessor mRestApiAccessor) {
        this.mRestApiAccessor = mRestApiAccessor;
    }

    public void setmRestApiListener(RestApiListener mRestApiListener) {
        this.mRestApiListener = mRestApiListener;
    }

}
