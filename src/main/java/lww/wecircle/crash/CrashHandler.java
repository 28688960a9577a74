/*
 * Collects crash reports for the whole process. init records the existing default
 * uncaught-exception handler and installs this singleton in its place. On a crash, saveErrorLog
 * appends a timestamp, every public Build field and the stack trace to error.log on external
 * storage. saveErrorLog returns false on every path, so the crash is then handed to the previous
 * handler when one was recorded. The process is killed with exit code 10 only when there was no
 * previous handler.
 */
package lww.wecircle.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import lww.wecircle.App.App;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{

	public static final boolean DEBUG = true;

	private static CrashHandler instance;

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler()
	{

	}

	/**
	 * This is a lazy singleton, and synchronized keeps two threads from each creating an instance.
	 */
	public static synchronized CrashHandler getInstance()
	{
		if(instance == null)
		{
			instance = new CrashHandler();
		}
		return instance;
	}

	private static void submitReport(Map<String, String> map)
	{
	}

    /**
     * 保存错误信息
     */
	private boolean saveErrorLog(Throwable ex)
	{
		if (ex == null){
			return false;
		}

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);

		try
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
			StringBuffer sb = new StringBuffer();
			sb.append("错误时间:" + df.format(new Date(System.currentTimeMillis())) + "\n");
			// getFields returns the public fields of Build. These are static, so get(null) reads
			// them without an instance, giving lines such as MODEL:value.
			Field[] fields = Build.class.getFields();
			for(Field field : fields)
			{
				String value = field.get(null).toString();
				sb.append(field.getName() + ":" + value+"\n");
			}
			sb.append(stringWriter.toString());

			// The path is built from App.instance, so that field must be set before any crash is
			// logged.
			File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + App.instance.getPackageName(), "error.log");
			if(!file.getParentFile().exists())
			{
				file.getParentFile().mkdirs();
			}
			// Append mode lets successive crashes pile up in the same error.log instead of
			// replacing the earlier report.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write((sb.toString().getBytes("utf-8")));
			fos.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		} finally {
			try {
				if(stringWriter != null){
					stringWriter.close();
				}
				if(printWriter != null) {
					printWriter.close();
				}
			}catch (Exception e){
				// 可不处理
			}
		}
		
		submitReport(null);
		return false;
	}

	public void init(Context context)
	{
		this.context = context;
		// The previous handler must be read before this one is installed, or there would be
		// nothing to delegate to. Call init early, before any crash can happen.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if(!saveErrorLog(ex) && defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, ex);
		} else
		{
			Process.killProcess(Process.myPid());
            System.exit(10);
		}
	}

}
