package lww.wecircle.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写和删除。读取失败时返回null，写入或删除失败时只记录日志。
 */
public class FileUtils2 {

	private static final String TAG = "FileUtils2";

	/** 读取数据目录（MediaHelper.DATA_DIR）下名为name的文件。 */
	public static byte[] readBytes(String name) {
		return readFile(new File(MediaHelper.DATA_DIR, name));
	}

	public static byte[] readFileBytes(String name) {
		return readBytes(name);
	}

	/** 以UTF-8读取路径为path的文件。 */
	public static String readFileAsText(String path) {
		byte[] data = readFile(new File(path));
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			AppLog.error(TAG, "read " + file + ": " + e.getMessage());
			return null;
		} finally {
			close(in);
		}
	}

	/** 把data写入dir下名为name的文件（覆盖），目录不存在时创建。 */
	public static void writeFile(String dir, String name, byte[] data) {
		DirectoryUtils.createDirectory(dir);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			out.write(data);
		} catch (IOException e) {
			AppLog.error(TAG, "write " + dir + name + ": " + e.getMessage());
		} finally {
			close(out);
		}
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	/** 删除目录和其中的全部内容。 */
	public static void deleteDir(String path) {
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/** content://的Uri对应的本地文件路径；file://的Uri直接取路径；查不到时为null。 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			AppLog.error(TAG, "getPathFromUri " + uri + ": " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
