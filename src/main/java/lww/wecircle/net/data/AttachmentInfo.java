/*
 * Plain holder for one attachment's name, URL, size and MIME type; each setter stores its argument
 * unchanged, and each getter returns null, or 0 for the size, when nothing was set.
 */
package lww.wecircle.net.data;

public class AttachmentInfo {
	private String fileName;
	private String fileUrl;
	/**
	 * An int, so sizes above Integer.MAX_VALUE, about 2 GB, cannot be held.
	 */
	private int fileSize;
	private String mimeType;

	public String getFileName() {
		return fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;

	}

	public void setFileName(String fileName) {
		this.fileName = fileName;

	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		// Stored as given; the URL is neither parsed nor checked against the file name or MIME
		// type.
		this.fileUrl = fileUrl;

	}

	public int getFileSize() {
		return fileSize;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;

	}

	public String getMimeType() {
		return mimeType;
	}
}
