/*
 * Sends a file as an HTTP entity while reporting percent progress. writeTo wraps the target stream
 * in an OutputStreamProgress whose callback passes getProgress() to the listener. Progress stays 0
 * until writeTo has been called.
 */
package android.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity {

	private OutputStreamProgress outstream;

	private ProgressListener progressListener;

	public ProgressFileEntity(final File file, final String contentType, final ProgressListener progressListener) {
		super(file, contentType);

		this.progressListener = progressListener;
	}

	public int getProgress() {
		int progress = 0;

		if (outstream != null) {
			long length = getContentLength();
			if (length > 0) {
				// Multiplying before dividing keeps integer precision; e.g. 512 of 2048 bytes
				// gives 51200 / 2048 = 25.
				progress = (int) ((outstream.getWrittenLength() * 100) / length);
			}
		}

		return progress;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		this.outstream = new OutputStreamProgress(outstream, new OutputStreamProgress.OutputStreamProgressListener() {

			@Override
			public void onProgress() {
				if (progressListener != null) {
					progressListener.onProgress(getProgress());
				}
			}
		});

		super.writeTo(this.outstream);
	}

	public interface ProgressListener {
		void onProgress(int progress);
	}

}
