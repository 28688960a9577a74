package lww.wecircle.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorlalia.circe.activity.VideoRecorderActivity;

/**
 * Records a video clip for the circle chat's video picker (VideoGridActivity): the recording is
 * the chat client's VideoRecorderActivity; the finished clip is entered in the media store and
 * handed back as the "uri" extra, from which the picker reads the path and duration.
 */
public class RecorderVideoActivity extends VideoRecorderActivity {

	@Override
	public void closeActivity() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, savePath);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DURATION, readDuration(savePath));
		Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		setResult(RESULT_OK, new Intent().putExtra("uri", uri));
		finish();
	}

	private static long readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing held to free
			}
		}
	}
}
