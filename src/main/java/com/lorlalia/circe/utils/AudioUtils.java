package com.lorlalia.circe.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

/**
 * 音频工具类
 */
public final class AudioUtils {

	private static final Logger LOGGER = Logger.getLogger(AudioUtils.class);

	private static final float BEEP_VOLUME = 1.0f;

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Plays a raw resource synchronously prepared and releases itself on completion, so the
	 * returned player can't be reused after it has played once.
	 */
	public static MediaPlayer getMediaPlayer(Context context,int resId,boolean vibrate){
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		setMediaSource(context,mediaPlayer,resId);
		if(vibrate){
			setVibrate(context,VIBRATE_DURATION);
		}
		return mediaPlayer;
	}

	/**
	 * Path or URL source prepared asynchronously; start before preparation finishes throws
	 * IllegalStateException, so callers either wait for prepared or catch it.
	 */
	public static MediaPlayer getMediaPlayer(Context context,String resource,boolean vibrate,MediaPlayer.OnCompletionListener listener){
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(listener);
		setMediaSource(context,mediaPlayer,resource);
		if(vibrate){
			setVibrate(context,VIBRATE_DURATION);
		}
		return mediaPlayer;
	}

	public static void setMediaSource(Context context,MediaPlayer mediaPlayer,int resId){
		AssetFileDescriptor file = context.getResources().openRawResourceFd(resId);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			// The descriptor is closed right after setDataSource but before prepare.
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			// Failures are only logged; the player is still returned, unprepared.
			LOGGER.warn(ioe);
		}
	}

	public static void setMediaSource(Context context,MediaPlayer mediaPlayer,String resource){
		try {
			mediaPlayer.setDataSource(resource);
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepareAsync();
		} catch (IOException ioe) {
			LOGGER.warn(ioe);
		}
	}

	/**
	 * Vibrates for the given duration in milliseconds.
	 */
	public static void setVibrate(Context context,long duration){
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(duration);	
	}

	/**
	 * 是否用声音提醒状态
	 * @param activity
	 * @return
	 */
	public static boolean shouldPlaySound(Context activity){
		// Sound plays only in normal ringer mode; silent, vibrate and unknown modes all give
		// false.
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode())  
		{  
		case AudioManager.RINGER_MODE_SILENT: // 静音模式 
			return false;  
		case AudioManager.RINGER_MODE_VIBRATE://振动
			return false;  
		case AudioManager.RINGER_MODE_NORMAL://正常模式
			return true;
		}
		return false;
	}	
	
}
