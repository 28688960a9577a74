package com.lorlalia.circe.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a chat video clip (a local path or a URL) in the screen's shared VideoView, which the
 * caller has made visible; the view is hidden again when the clip ends.
 */
public class VideoPlayer {

    public static void play(Context context, final VideoView videoView, String url) {
        videoView.setMediaController(new MediaController(context));
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
            }
        });
        videoView.requestFocus();
        videoView.start();
    }
}
