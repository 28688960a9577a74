/*
 * Gathers log, dump or crash files from a public external folder when constructed, then zips them
 * and sends an upload request. The constructor fills mUpfiles according to the type. Each start
 * method deletes any old zip and runs ZipTask on the files; its callback calls startSendCommands,
 * which adds the comments to the server URL, reads from the zip and runs UploadTask. The upload
 * callback reports the result, keeps the newest crash file as a backup and deletes the zip. The
 * fields zipFile and CrashFile, plus the static UploadFromNconsole flag, carry state between these
 * asynchronous steps.
 */
package android.utils;

import android.content.Context;
import android.log.LogConfig;
import com.torvenex.nearby.R;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.jalvovia.HttpUtils;

/**
 * 日志上传工具
 * 
 */
public class UploadLogUtil{
	/**
	 * Chooses which collector the constructor runs.
	 */
	public enum UploadType{
		UploadTypeLog,
		UploadTypeDump,
		UploadTypeCrashWithLog
	}
	/**
	 * 上传结果回调接口
	 * 
	 */
	public interface UploadResultCallback{
		/**
		 * 上传结果
		 * @param result 上传任务返回的结果
		 */
		public void onResult(String result);
	}
	
	private UploadResultCallback callback;
	//上传地址
	private String mServerUrl;

	//上传文件列表
	private List<File> mUpfiles;
	/**
	 * Becomes true only when at least one crash file was added; this decides whether regular logs
	 * are added too.
	 */
	private Boolean isCrash;
	/**
	 * The newest crash file by modification time; after an upload it is renamed to CRASH_BACKUP.
	 */
	private File CrashFile;
	
	public static final File ROOT_LOG_FOLDER = Environment.getExternalStoragePublicDirectory(LogConfig.getLogDirName());
	private static String ZIP_FILE = LogConfig.getZipFileName();
	private static String CRASH_FLAG = "crash_";
	private final static String CRASH_BACKUP = ROOT_LOG_FOLDER + "/crashbackup.log";
	/**
	 * Static, so it is shared by all instances; the upload callback resets it to false.
	 */
	private static boolean UploadFromNconsole = false;
	private File zipFile;
	//上下文
	private Context mContext;
	//日志名
	private String LOG_FILE = LogConfig.getLogFileName();
	//Dump名
	private String DUMP_FILE_PREFIX = "media";

	/**
	 * Both tasks are kept so that cancel can stop them; each stays null until a start method
	 * creates it.
	 */
	private UploadTask uploadTask;
	private ZipTask zipTask;
	
	private final static int UPLOAD_LAST_LOGS = 4; //max files zipped by startZipLast2Logs
	private final static int CRASH_UPLOAD_LOGS = 2; //crash upload 2 logs
	private static final int CONTENT_BUFFER_LEN = 100;//max bytes read from the zip file
	
	/**
	 * 构造
	 * @param ctx 上下文
	 * @param callback 上传结果接口
	 * @param serverUrl 上传服务器地址
	 */
	public UploadLogUtil(Context ctx, UploadResultCallback callback, String serverUrl, UploadType type){
		mContext = ctx;
		this.callback = callback;
		this.mUpfiles = new ArrayList<File>();
		this.isCrash = false;
		this.CrashFile = null;
		this.mServerUrl = serverUrl;
		
		// A null type falls through to the last branch and collects crash files with logs.
		if(type == UploadType.UploadTypeLog){
			collectLog();
		}else if(type == UploadType.UploadTypeDump){
			collectDump();
		}else{
			collectCrashWithLog();
		}
	}
	
	public static void SetUploadfromNconsole( boolean uploadfromNconsole){
		UploadFromNconsole = uploadfromNconsole;
	}

	/**
	 * 收集崩溃文件及日志文件
	 */
	private void collectCrashWithLog(){
		if(ROOT_LOG_FOLDER.exists() && ROOT_LOG_FOLDER.isDirectory()){
			List<File> crashfiles = new ArrayList<File>();
			for(File file : ROOT_LOG_FOLDER.listFiles()){
				// Uses contains, so "crash_" anywhere in the name matches, not only as a prefix.
				if(file.getName().contains(CRASH_FLAG)){
					crashfiles.add(file);
				}
			}
			if(!crashfiles.isEmpty()){
				Collections.sort(crashfiles, new Comparator<File>() {
					
					@Override
					public int compare(File file1, File file2) {
						// Sorts newest first: when file2 is newer the comparator returns 1, which
						// places file2 before file1.
						if (file2.lastModified() > file1.lastModified()) {
							return 1;
						} else if (file2.lastModified() < file1.lastModified()) {
							return -1;
						} else {
							return 0;
						}
					}
				});
				CrashFile = crashfiles.get(0);
				// Takes min(size, CRASH_UPLOAD_LOGS). For example, 5 crash files yield the 2
				// newest, and 1 yields just that one.
				int CrashCount = crashfiles.size() >= CRASH_UPLOAD_LOGS?CRASH_UPLOAD_LOGS:crashfiles.size();
				for(int i = 0; i <CrashCount; i++){
					File crashfile = crashfiles.get(i);
					// Directories whose names contain the flag are skipped and do not set isCrash.
					if(crashfile.isFile() && crashfile.exists()){
						mUpfiles.add(crashfile);
						isCrash = true;
					}
				}
			}
		}
		if(isCrash){
			for(int i = 0; i < 2; i++){
				// i=0 gives the base log path and i=1 gives LOG_FILE + ".1"; only files that exist
				// are added.
				File curfile = new File(ROOT_LOG_FOLDER + "/" + LOG_FILE + (i==0?"":("." + i)));
				if(curfile.exists()){
					mUpfiles.add(curfile);
				}
			}
		}
	}
	
	/**
	 * 收集dump文件
	 */
	private void collectDump(){
		if(ROOT_LOG_FOLDER.exists() && ROOT_LOG_FOLDER.isDirectory()){
			for(File f: ROOT_LOG_FOLDER.listFiles()){
				// Only names that start with "media" count as dumps.
				if(f.getName().startsWith(DUMP_FILE_PREFIX)){
					mUpfiles.add(f);
				}
			}
		}
	}
	/**
	 * 收集日志文件
	 */
	private void collectLog(){
		for(int i = 0; i < 8; i++){
			// Checks the base log and then rotations .1 to .7 in that order, skipping gaps, so
			// index 0 holds the base log when it exists.
			File curfile = new File(ROOT_LOG_FOLDER + "/" + LOG_FILE + (i==0?"":("." + i)));
			if(curfile.exists()){
				mUpfiles.add(curfile);
			}
		}
	}
	
	/**
	 * 删除崩溃文件
	 */
	public static void deleteCrashFiles(){
		if(ROOT_LOG_FOLDER.exists() && ROOT_LOG_FOLDER.isDirectory()){
			for(File f: ROOT_LOG_FOLDER.listFiles()){
				if(f.getName().contains(CRASH_FLAG)){
					// The result of delete is ignored; only files and empty directories can be
					// removed.
					f.delete();
				}
			}
		}
	}

	public static boolean isUploadfromNconsole(){
		return UploadFromNconsole;
	}

	/**
	 * 中止任务
	 */
	public void cancel(){
		if(zipTask!=null) zipTask.cancel(true);
		if(uploadTask!=null) uploadTask.cancel(true);
	}

	/**
	 * 上传日志
	 */
	public void checkCrashAndUploadLogs() {	
		// Uses a fixed crash comment.
		checkCrashAndUploadLogs("Oh,Crash!");
	}

	/**
	 * 上传日志
	 * @param comments 附加说明
	 */
	public void checkCrashAndUploadLogs(final String comments) {

		// Removes a zip left over from an earlier run before zipping again.
		zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
		if (zipFile.exists()) {
			zipFile.delete();
		}

		zipTask = new ZipTask(mContext, new TaskCallBack() {
			@Override
			public void onFinished(String result) {
				// Always uploads with the zip and as if on Wi-Fi, whatever result the zip step
				// reports.
				startSendCommands(comments, true, true);
			}

		}, zipFile);
		
		// With no collected files nothing runs, the callback is never called and no request is
		// sent.
		if(mUpfiles.size()>0) zipTask.execute(mUpfiles.toArray(new File[0]));
	}
	/**
	 * 发送上传请求，可附带日志压缩包
	 *
	 */
		public void startSendCommands(String comments, Boolean uploadLog, Boolean wifiConnected) {

		String url = mServerUrl;
		try {
			// The comments are appended with "&", so mServerUrl should already carry a query
			// string; for example, "a b" is encoded as "a+b".
			url += "&comments=" + URLEncoder.encode(comments, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}

		byte[] logData = null;
		if (uploadLog) {
			zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
			// With no zip, the method returns before any request is made and no callback fires.
			if (!zipFile.exists()) {
				return;
			}
			try {
				FileInputStream zipStream = new FileInputStream(zipFile);
				int availCnt = zipStream.available();
				if (availCnt < CONTENT_BUFFER_LEN) {
					logData = new byte[availCnt];
				} else {
					logData = new byte[CONTENT_BUFFER_LEN];
				}
				zipStream.read(logData);
				zipStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// When false, no upload task is created and the zip stays on disk.
		if(wifiConnected) {
			url = HttpUtils.buildUploadRequest(url, logData);
			uploadTask = new UploadTask(mContext, url, true, new TaskCallBack() {					
				@Override
				public void onFinished(String result) {
					if(callback != null) {
						callback.onResult(result);
					}
					//rename crashxxx.log
					File crashbac = new File(CRASH_BACKUP);
					// Only one backup is kept: the old backup is deleted, then the newest crash
					// file is renamed into its place.
					if(crashbac.exists()) {							
						crashbac.delete();
					}
					if(CrashFile != null && CrashFile.exists()) {
						CrashFile.renameTo(crashbac);
					}
                    // The toast appears only for uploads that carried a log and got a non-null
                    // result.
                    if(mContext != null && result != null && uploadLog) {
          	    		Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.upload_result, result), Toast.LENGTH_LONG);
          	    		toast.setGravity(Gravity.CENTER, 0, 0);
          	    		toast.show();
					}
					// The zip is deleted after every finished upload, then the console flag is
					// cleared.
					zipFile.delete();	
					UploadFromNconsole = false;
				}
			});
			uploadTask.execute(zipFile);
		}
	}

	/**
	 * 压缩最近的日志并上传
	 * @param comments 附加说明
	 * @param inwifi 是否在Wi-Fi下进行上传
	 */
	public void startZipLast2Logs(final String comments,final Boolean inwifi) {
		// Removes any old zip before rebuilding it.
		zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
		if(zipFile.exists()){
			zipFile.delete();
		}
		zipTask = new ZipTask(mContext, new TaskCallBack() {
			@Override
			public void onFinished(String result) {
				// Shows a success toast when the result equals "succeed" in any case; otherwise it
				// shows the raw result.
				if(mContext!=null && result!=null){
					if(result.equalsIgnoreCase("succeed")){
						Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.zip_success), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{						
						Toast toast = Toast.makeText(mContext, "Zip " + result, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				// inwifi is passed through, so false builds and reads the zip but sends nothing.
				startSendCommands(comments, true, inwifi);
			}

		}, zipFile);
		
		// An empty list only shows a toast; no zip or upload runs.
		if(mUpfiles.size()==0){
			if(mContext != null) Toast.makeText(mContext, "Logs not found!", Toast.LENGTH_SHORT).show();
		}else{
			List<File> files = new ArrayList<File>();
			// Takes at most the first UPLOAD_LAST_LOGS collected files; for example, 6 collected
			// files give the first 4 in collection order.
			for (int i = 0;i < UPLOAD_LAST_LOGS && i<mUpfiles.size();i++) {
				files.add(mUpfiles.get(i));
			}
			zipTask.execute(files.toArray(new File[0]));
		}
	}
	
	
	/**
	 * 压缩并上传zip
	 * 
	 */
	public void startZipUploadLogs(final String comments) {
		
		zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		zipTask = new ZipTask(mContext, new TaskCallBack() {
			@Override
			public void onFinished(String result) {
				if(mContext!=null && result!=null){
					if(result.equalsIgnoreCase("succeed")){
						Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.zip_success), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{						
						Toast toast = Toast.makeText(mContext, "Zip " + result, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				
				// Unlike startZipLast2Logs, this always treats the link as Wi-Fi.
				startSendCommands(comments, true, true);
			}

		}, zipFile);
		
		if(mUpfiles.size()==0){
			if(mContext != null) Toast.makeText(mContext, "Logs not found!", Toast.LENGTH_SHORT).show();
		}else{
			// Zips every collected file, with no limit on the count.
			zipTask.execute(mUpfiles.toArray(new File[0]));
		}
	}

}
