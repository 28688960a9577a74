package net.jalvovia.result;

/**
 * What a finished download wrote: the file and its size in bytes.
 */
public class DownloadResult {

    private final String filePath;
    private final long length;

    public DownloadResult(String filePath, long length) {
        this.filePath = filePath;
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLength() {
        return length;
    }
}
