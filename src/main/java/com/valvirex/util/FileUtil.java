/*
 * File and stream helpers that log failures and report them as a boolean, an empty string or an
 * empty array instead of throwing, except writeBuffer, which rethrows. copyFile delegates to
 * copyStreams and then copyChannel, which closes both channels itself. All cleanup goes through
 * IoUtil.closeQuietly.
 */
package com.valvirex.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtil {
	private static final Logger LOG = Logger.getLogger(FileUtil.class.getName());

	public static String readFileToString(File f) {
		String content = "";
		// Anything other than a readable, non-empty regular file yields "" without attempting to
		// read.
		if(f != null && f.isFile() && f.canRead() && f.length() > 0) {
			StringBuilder sb = new StringBuilder();
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

				String line;
				while(null != (line = in.readLine())) {
					// readLine strips line terminators and none are added back, so "a\nb" comes
					// back as "ab"; the platform default charset is used.
					sb.append(line);
				}
			} catch (IOException e) {
				LOG.log(Level.SEVERE, "read file to String failed", e);
			} finally {
				IoUtil.closeQuietly(in);
			}

			// After an IOException the lines read so far are still returned.
			content = sb.toString();
		}
		return content;
	}

	public static void writeBuffer(ByteBuffer buffer, OutputStream out) throws IOException {
		// Writes from the buffer's position and advances it by the bytes written.
		Channels.newChannel(out).write(buffer);
	}

	public static boolean copyFile(File src, File dst) {
		boolean ok = false;
		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			// copyChannel closes both channels, which also closes these streams; the later
			// closeQuietly then closes them a second time.
			ok = copyStreams(in, out);
		} catch (FileNotFoundException e) {
			LOG.severe(e.getMessage());
		} finally {
			IoUtil.closeQuietly(new Closeable[]{in, out});
		}

		return ok;
	}

	public static boolean copyStreams(FileInputStream in, FileOutputStream out) {
		return copyChannel(in.getChannel(), out.getChannel());
	}

	public static boolean copyFileToStream(String path, OutputStream out) {
		try (FileInputStream fileIn = new FileInputStream(path)) {
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks; out is written but neither flushed nor closed here.
			while ((len = fileIn.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (FileNotFoundException e) {
			LOG.log(Level.SEVERE, "cannot find file", e);
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "failed", e);
		} catch (SecurityException e) {
			LOG.log(Level.SEVERE, "fail to open file", e);
		}
		return false;
	}

	public static boolean copyChannel(FileChannel src, FileChannel dst) {
		boolean ok = true;

		long total_bytes = 0;
		long size;
		try {
			// The size is fixed at the start, so bytes appended to src during the copy are not
			// included.
			size = src.size();
			do {
				long count = size - total_bytes;
				// transferTo may move fewer bytes than asked, so the loop resumes at the new
				// offset: size 10 with 6 moved first asks for 4 starting at 6.
				total_bytes += src.transferTo(total_bytes, count, dst);
			} while (total_bytes < size);
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "copy file stream failed", e);
			ok = false;
		} finally {
			IoUtil.closeQuietly(new Closeable[] { src, dst });
		}

		return ok;
	}

	public static boolean writeBytesToFile(byte[] bytes, String dirPath, String targetName) {
		File dir = new File(dirPath);
		// Continues only when the path is missing or is a directory; if it exists as a regular
		// file, false is returned without a log.
		if(!dir.exists() || dir.isDirectory()) {
			boolean success = dir.isDirectory() || dir.mkdirs();
			if(success) {
				// An existing file with this name is overwritten.
				try (FileOutputStream out = new FileOutputStream(new File(dir, targetName))) {
					out.write(bytes);
					out.flush();
					return true;
				} catch (FileNotFoundException e) {
					LOG.log(Level.SEVERE, "cannot find file", e);
				} catch (IOException e) {
					LOG.log(Level.SEVERE, "fail to write file", e);
				} catch (SecurityException e) {
					LOG.log(Level.SEVERE, "fail to open file", e);
				}
			} else {
				LOG.log(Level.SEVERE, "fail to create dir: " + dirPath);
			}
		}
		return false;
	}

	public static byte[] readRange(File srcFile, int start, int size) {
		Preconditions.checkArgument(srcFile != null && srcFile.canRead(),
				"cannot find src: " + srcFile.getPath());

		byte[] bytes = null;
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(srcFile, "r");
			long fileSize = f.length();
			// Clamps the read to the end of the file: a 100-byte file with start 90 and size 20
			// gives 10 bytes.
			int actualSize = Math.min(size, (int) (fileSize - start));
			bytes = new byte[actualSize];
			f.seek(start);
			f.readFully(bytes, 0, actualSize);
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "readRange:", e);
			// On failure the result is an empty array, never null.
			bytes = new byte[0];
		} finally {
			IoUtil.closeQuietly(f);
		}
		return bytes;
	}
}
