/*
 * Each write forwards to the wrapped stream before counting, so a write that throws leaves the
 * count unchanged and fires no event. The listener gets no arguments and reads progress by calling
 * getWrittenLength. close and flush only delegate.
 */
package android.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an OutputStream, counts the bytes written and notifies a listener
 * after each write.
 */
public class OutputStreamProgress extends OutputStream
{
	/**
	 * Volatile so a thread polling getWrittenLength sees the value stored by the writing thread.
	 */
	private volatile long bytesWritten = 0;
	private final OutputStream outstream;
	private OutputStreamProgressListener progressListener;
	
	public interface OutputStreamProgressListener {
		public void onProgress();
	}
	
	private void fireProgressEvent() {
		if (progressListener != null) {
			progressListener.onProgress();
		}
	}
	
	/**
	 * A null listener is allowed, and fireProgressEvent then does nothing.
	 */
	public OutputStreamProgress(OutputStream outstream, OutputStreamProgressListener progressListener) {
		this.progressListener = progressListener;
		this.outstream = outstream;
	}

	@Override
	public void close() throws IOException {
		this.outstream.close();
	}

	@Override
	public void flush() throws IOException {
		this.outstream.flush();
	}
	
	public long getWrittenLength() {
		return bytesWritten;
	}

	@Override
	public void write(int b) throws IOException {
		this.outstream.write(b);
		bytesWritten += 1;
		fireProgressEvent();
	}

	@Override
	public void write(byte[] b) throws IOException {
		this.outstream.write(b);
		bytesWritten += b.length;
		fireProgressEvent();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		this.outstream.write(b, off, len);
		bytesWritten += len;
		fireProgressEvent();
	}
}
