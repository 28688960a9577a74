/*
 * Plays one raw resource through MediaPlayer as soon as it is constructed, and releases the player
 * when non-looping playback ends or when stop is called. stop and onCompletion share the
 * mediaPlayer field, and each release sets it to null so the other path then skips the player. If
 * creation throws, the exception is logged and the field may stay null, leaving stop nothing to
 * do.
 */
package android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.logging.Logger;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final Logger LOGGER = Logger
            .getLogger(MusicPlayer.class.getSimpleName());
    private boolean mLooping = false;
    private int mResID = 0;
    public MediaPlayer mediaPlayer;
    
    public MusicPlayer(Context ctx,int res, boolean looping) {
        try {
            LOGGER.info("MusicPlayer create Player");
            // MediaPlayer.create returns an already prepared player, so start can follow directly;
            // the looping flag and resource id are stored only after start succeeds.
            mediaPlayer = MediaPlayer.create(ctx, res);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(looping);
            mediaPlayer.start();
            mLooping = looping;
            mResID = res;
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.info("MusicPlayer exception at Player");
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LOGGER.info("MusicPlayer onCompletion mLooping "+mLooping);
        // A non-looping player releases itself on completion and clears the field, so a later
        // stop() does nothing.
        if(!mLooping)
        {
            mp.reset();
            mp.release();
            // Only the field's own player clears the field; a completion from a different player
            // leaves it alone.
            if(mp == mediaPlayer) {
                mediaPlayer = null;
            }
        }
        LOGGER.info("MusicPlayer onCompletion exit");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LOGGER.info("MusicPlayer onError what:"+what+" extra:"+extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        /* target to audio then play */
        mp.start();
        LOGGER.info("MusicPlayer start after onPrepared end with ResID "+mResID);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
    
    public void stop() {
        // release player resources
        if(mediaPlayer != null)
        {
            LOGGER.info("MusicPlayer stop and release resoruces");
            // stop is called only while the player is playing, but reset and release always
            // follow, and nulling the field makes a second stop a no-op.
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            LOGGER.info("MusicPlayer stop finished");
        }
    }
}
