/*
 * Frees and reports device storage. clearSpace deletes a dump folder on external storage, numbered
 * rotated logs above a limit under /data/log and its ducati and kernel subfolders, and .pcap files
 * in /data/log. getAvailableSizeByMB reads free space from StatFs. hasEnoughSizeByMB compares a
 * request with that free space and, when it falls short, logs the five largest top-level entries
 * of external storage plus the sizes of several log folders. Sizes come from recursive walks that
 * add up per-file byte counts.
 */
package android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Logger;

public class SdcardUtil {
	private final static Logger LOGGER = Logger.getLogger(SdcardUtil.class.getName());

	/**
	 * Computed once, when the class loads, from the external storage path.
	 */
	private static final String WAKEUP_AUDIO_FOLDER = Environment.getExternalStorageDirectory().getPath()
			+ "/.nemo/wakeupDump/";

	public static void clearSpace() {
		LOGGER.info("SdcardUtil, clearSpace is called.");
		File wakeupfile = new File(WAKEUP_AUDIO_FOLDER);
		if (wakeupfile.exists()) {
			// Removes the folder itself as well as everything under it.
			recursionDeleteFile(wakeupfile);
		}
		File rootlog = new File("/data/log");
		if (rootlog.exists()) {
			File[] flieslist = rootlog.listFiles();
			String filename = "";
			if (flieslist != null) {
				// delete logcat_full.log.N where N > 10
				for (int n = 0; n < flieslist.length; n++) {
					filename = flieslist[n].getName();
					if (filename.contains("logcat_full.log.")) {
						// Stripping the prefix leaves the rotation number; e.g. logcat_full.log.12
						// gives 12 and is deleted, while logcat_full.log.5 gives 5 and is kept.
						String num = filename.replace("logcat_full.log.", "");
						// A suffix that is not an integer is skipped.
						int number = parseSuffix(num);
						if (number > 10) {
							LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
							flieslist[n].delete();
						}
					}
				}
			}

		}

		rootlog = new File("/data/log/ducati");
		if (rootlog.exists()) {
			File[] flieslist = rootlog.listFiles();
			String filename = "";
			if (flieslist != null) {
				// delete ducati.log > 3
				for (int n = 0; n < flieslist.length; n++) {
					filename = flieslist[n].getName();
					if (filename.contains("ducati.log.")) {
						String num = filename.replace("ducati.log.", "");
						int number = parseSuffix(num);
						// Keeps rotations 1 to 3; e.g. ducati.log.4 is deleted.
						if (number > 3) {
							LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
							flieslist[n].delete();
						}

					}
				}
			}
		}

		rootlog = new File("/data/log/kernel");
		if (rootlog.exists()) {
			File[] flieslist = rootlog.listFiles();
			String filename = "";
			if (flieslist != null) {
				// delete kernel.log > 3
				for (int n = 0; n < flieslist.length; n++) {
					filename = flieslist[n].getName();
					if (filename.contains("kernel.log.")) {
						String num = filename.replace("kernel.log.", "");
						int number = parseSuffix(num);
						if (number > 3) {
							LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
							flieslist[n].delete();
						}

					}
				}
			}

		}

		// The same folder is listed again, this time deleting every top-level name containing
		// .pcap.
		rootlog = new File("/data/log/");
		if (rootlog.exists()) {
			File[] flieslist = rootlog.listFiles();
			String filename = "";
			if (flieslist != null) {
				// delete .pcap captures
				for (int n = 0; n < flieslist.length; n++) {
					filename = flieslist[n].getName();
					if (filename.contains(".pcap")) {
						LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
						flieslist[n].delete();
					}
				}
			}

		}

	}

	private static String foramtFileSize(final long filesize) {
		// The pattern #.00 gives two decimals; e.g. 512 bytes gives 512.00B and 1536 bytes gives
		// 1.50KB.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (filesize < 1024L) {
			fileSizeString = df.format((double) filesize) + "B";
		}
		else if (filesize < 1048576L) {
			fileSizeString = df.format((double) filesize / 1024) + "KB";
		}
		else if (filesize < 1073741824L) {
			fileSizeString = df.format((double) filesize / 1048576) + "MB";
		}
		return fileSizeString;
	}

	private static int parseSuffix(final String num) {
		try {
			// Returns -1 for a non-numeric suffix, so the callers' > 10 and > 3 checks never
			// delete such files.
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@TargetApi(18)
	public static long getAvailableSizeByMB() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		long discSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// This now holds bytes rather than blocks; e.g. 3221225472 bytes / 1048576 = 3072 MB.
			availableBlocks = statFs.getAvailableBytes();
			discSize = availableBlocks / (1024 * 1024);
		}
		else {
			// Both values are longs, so the product of blocks and block size is computed in 64
			// bits.
			discSize = (availableBlocks * blockSize) / (1024 * 1024);
		}

		LOGGER.info("SdcardUtil, AvailableBlocks:" + statFs.getAvailableBlocks() + ", BlockSize:" + statFs.getBlockSize()
				+ ", Availble disc space " + discSize + " Mb");

		return discSize;
	}

	private static long getDirectorySize(final File folder) {
		long filesize = 0;
		// listFiles gives null for a folder it cannot list, and such a folder then counts as 0.
		File[] listFiles = folder.listFiles();
		if (listFiles != null) {
			int nlen = listFiles.length;
			for (int i = 0; i < nlen; i++) {
				if (listFiles[i].isDirectory()) {
					filesize += getDirectorySize(listFiles[i]);
				}
				else {
					filesize += getFileSize(listFiles[i]);
				}
			}
		}
		return filesize;
	}

	public static long getFileOrDirectorySize(final String f) {
		long filesize = 0;

		File file = new File(f);

		if (file.isDirectory()) {
			filesize = getDirectorySize(file);
		}
		else {
			filesize = getFileSize(file);
		}

		return filesize;
	}

	private static long getFileSize(final File f) {
		long size = 0;
		// A missing file counts as 0, and so does one that cannot be opened.
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			if (fis != null) {
				try {
					// available() on a freshly opened stream is taken as the file length; it
					// returns an int, so the value cannot exceed Integer.MAX_VALUE.
					size = fis.available();
				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}

	public static long getFileSizeByMB(final File f) {
		// Integer division truncates; e.g. 1.9 MB gives 1.
		long filesize = getFileSize(f) / (1024 * 1024);
		if (filesize > 200) {
			LOGGER.info("file is more than 200MB, name:" + f.getAbsolutePath() + f.getName() + ", size:" + filesize);
		}
		return filesize;
	}

	public static ArrayList<FileSizeInfo> getSdcardFileSizeList() {
		ArrayList<FileSizeInfo> resList = null;

		String path = Environment.getExternalStorageDirectory().getPath();
		File rootfile = new File(path);
		// Only the direct children of external storage are listed, and each child directory is
		// sized recursively.
		File[] flieslist = rootfile.listFiles();
		if (flieslist != null) {
			resList = new ArrayList<FileSizeInfo>();
			String filename = "";
			for (int n = 0; n < flieslist.length; n++) {
				filename = flieslist[n].getAbsolutePath();
				long filesize = getFileOrDirectorySize(filename);
				FileSizeInfo fileInfo = new FileSizeInfo(filename, filesize);
				resList.add(fileInfo);
			}

			// largest first
			Collections.sort(resList, new Comparator<FileSizeInfo>() {

				@Override
				public int compare(final FileSizeInfo first, final FileSizeInfo second) {
					// Largest first.
					return second.getFileSize() > first.getFileSize() ? 1
							: (second.getFileSize() < first.getFileSize() ? -1 : 0);
				}

			});

		}

		return resList;
	}

	public static boolean hasEnoughSizeByMB(final long sizeInMB) {
		long availabal = getAvailableSizeByMB();
		// The check is strictly greater, so equal free space counts as not enough and also
		// triggers the large-file log.
		if (availabal > sizeInMB) {
			return true;
		}
		else {
			printTopLargeFiles();
		}
		return false;
	}

	private static void printTopLargeFiles() {
		LOGGER.info("SdcardUtil files that using more space:");
		ArrayList<FileSizeInfo> list = getSdcardFileSizeList();
		if (list != null) {
			int printCount = list.size();
			// Caps the log at five entries, taken from the list already sorted largest first.
			printCount = printCount > 5 ? 5 : printCount;
			for (int i = 0; i < printCount; i++) {
				LOGGER.info("file:" + list.get(i).getFileName() + ",  size:" + foramtFileSize(list.get(i).getFileSize()));
			}

		}
		LOGGER.info("file:" + "/data/log" + ",  size:" + foramtFileSize(getFileOrDirectorySize("/data/log")));
		LOGGER.info("file:" + "/data/log/kernel" + ",  size:"
				+ foramtFileSize(getFileOrDirectorySize("/data/log/kernel")));

		LOGGER.info("file:" + "/data/log/ducati" + ",  size:" + foramtFileSize(getFileOrDirectorySize("/data/log/ducati")));

		String path = Environment.getExternalStorageDirectory().getPath() + "/.nemo/recording";
		LOGGER.info("file:" + path + ",  size:" + foramtFileSize(getFileOrDirectorySize(path)));
	}

	private static void recursionDeleteFile(final File file) {
		// A file is deleted directly; a folder has its children removed depth first before the
		// folder itself is deleted.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles gives null when the folder cannot be read; the delete is attempted anyway.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				recursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * Pairs an absolute path with its size in bytes, as built by getSdcardFileSizeList.
	 */
	public static class FileSizeInfo {
		long fileSize;
		String fileName;

		public FileSizeInfo(final String fileName, final long fileSize) {
			this.fileName = fileName;
			this.fileSize = fileSize;
		}

		public String getFileName() {
			return fileName;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileName(final String fileName) {
			this.fileName = fileName;
		}

		public void setFileSize(final long fileSize) {
			this.fileSize = fileSize;
		}

	}
}
