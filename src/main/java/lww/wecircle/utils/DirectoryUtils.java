package lww.wecircle.utils;

import java.io.File;

/**
 * 目录的创建。
 */
public class DirectoryUtils {

	/** 目录不存在时创建（包括上级目录）。 */
	public static void createDirectory(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/** 路径为path的文件，它所在的目录不存在时先创建。 */
	public static File getFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			createDirectory(parent.getPath());
		}
		return file;
	}
}
