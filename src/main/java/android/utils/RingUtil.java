/*
 * Plays a looping ringtone from an asset through a MediaPlayer. init creates the player from a
 * resource, resets it and stores the asset descriptor in a static field. playRing later uses that
 * descriptor as the data source, so init must run before playRing. releaseRingtone stops and frees
 * the player.
 */
package android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.logging.Logger;

public final class RingUtil {

	private static final Logger LOGGER = Logger.getLogger(RingUtil.class.getName());

	private static AssetFileDescriptor ringfd;

	public static MediaPlayer init(final Context context,
			final AssetFileDescriptor ringfd,
			final int resid) {
		MediaPlayer mp = null;

		mp = MediaPlayer.create(context, resid);
		RingUtil.ringfd = ringfd;

		if (mp != null) {
			try {
				// reset returns the new player to the idle state, so playRing can call
				// setDataSource on it.
				mp.reset();
			} catch (IllegalStateException e) {
				LOGGER.severe(e.toString());
				releaseRingtone(mp);
				mp = null;
			}
		}

		return mp;
	}

	public static void playRing(final MediaPlayer mp) {
		if (mp != null) {
			mp.setLooping(true);
			try {
				mp.setDataSource(ringfd.getFileDescriptor(), ringfd.getStartOffset(),
						ringfd.getLength());
				mp.setAudioStreamType(AudioManager.STREAM_RING);
				mp.prepare();
			} catch (Exception e) {
				LOGGER.severe(e.toString());
				return;
			}
			// start runs only when preparing succeeded; errors are only logged.
			mp.start();
		}
	}

	public static void releaseRingtone(final MediaPlayer mp) {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
	}

}
