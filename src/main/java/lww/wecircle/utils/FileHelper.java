package lww.wecircle.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件的复制和删除。
 */
public class FileHelper {

	/** 把src复制到dest（覆盖）并返回dest；复制失败时也返回dest，失败只记录日志。 */
	public static File copyFile(String src, String dest) {
		File destFile = DirectoryUtils.getFile(dest);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(destFile);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			AppLog.error("FileHelper", "copy " + src + " -> " + dest + ": " + e.getMessage());
		} finally {
			FileUtils2.close(in);
			FileUtils2.close(out);
		}
		return destFile;
	}

	/** 删除文件，或目录和其中的全部内容。 */
	public static void deletePath(String path) {
		FileUtils2.deleteDir(path);
	}
}
