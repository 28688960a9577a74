/*
 * Plays one voice clip inside a round progress ring, and the ring's middle picture switches
 * between play and stop. play() first maps a remote URL to a local copy saved in SharedPreferences
 * under the userId. It then takes one of three paths: toggle an existing player (stop and remember
 * the position, or prepare and seek back), download a remote file and play it, or play a local
 * file. While playing, a Timer adds one progress step every 100 ms, against a max of the clip
 * duration divided by 100. The completion listener and stopPlayback release the player and reset
 * the ring, and setHandler must be called before a remote play because the download path sends
 * messages 100 and 101 on the handler.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.net.AttachUtils;
import com.lorlalia.circe.utils.AudioUtils;
import com.torvenex.nearby.R;

import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.MediaHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayVoiceView extends RoundProgressBar {
    /**
     * Receives message 100 when a download starts and 101 when the file is saved. Nothing here
     * creates it, so calling play() on a URL with no matching saved copy needs setHandler first.
     */
    private Handler handler;
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds from MediaPlayer.getCurrentPosition, saved when playback is paused. play()
     * seeks back to it on the next tap, and it returns to 0 on stop or completion.
     */
    private int playPosition = 0;
    private TimerTask progressTask;
    private Timer progressTimer;
    private final int maxProgress = 100;
    /**
     * Timer ticks counted since playback began. It is kept across a pause so the ring resumes
     * where it stopped, and it is cleared on stop or completion.
     */
    private int playedSteps = 0;
    /**
     * True from the start of playback until a pause, stopPlayback or completion; stopPlayback does
     * nothing while it is false.
     */
    private boolean playing = false;

    public PlayVoiceView(Context context) {
        super(context);
    }

    public PlayVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any earlier timer is cancelled first, so at most one ticker drives the ring. The first tick
     * comes 100 ms after scheduling, then one every 100 ms, on the Timer's own thread.
     */
    private void startProgressTimer()
    {
        stopProgressTimer();
        this.progressTimer = new Timer();
        this.progressTask = new TimerTask()
        {
            public void run() {
                // With a max of 44, a tick at playedSteps 44 still passes the test and moves it to
                // 45. After that the task keeps running but changes nothing until the timer is
                // cancelled.
                if (PlayVoiceView.this.playedSteps <= PlayVoiceView.this.getMax()) {
                    PlayVoiceView view = PlayVoiceView.this;
                    view.playedSteps = (1 + view.playedSteps);
                    PlayVoiceView.this.setProgress(PlayVoiceView.this.playedSteps);
                    AppLog.info("RecordView", "progress=" + PlayVoiceView.this.playedSteps);
                }
            }
        };
        this.progressTimer.schedule(this.progressTask, 100L, 100L);
    }

    /**
     * Timer.cancel discards the timer's scheduled tasks. The task is cancelled too and both fields
     * are cleared, so startProgressTimer can build fresh ones.
     */
    private void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }
    }

    /**
     * Acts only while playing is true, so a paused player (stopped but kept for resuming) is left
     * as it is. Otherwise the player is stopped, reset, released and dropped, and the position,
     * the steps and the ring all return to 0.
     */
    public void stopPlayback() {
        try {
            if (this.playing) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.playing = false;
                setDrawablemid_id(R.drawable.play);
                this.mediaPlayer = null;
                this.playPosition = 0;
                this.playedSteps = 0;
                setProgress(0);
                stopProgressTimer();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(String userId, String path)
    {
        // Locking on the view keeps concurrent play calls from interleaving the lookup and player
        // setup below.
        synchronized (this) {
            if (path == null) {
                return;
            }
            // For example, a URL ending "/abc.amr" gives fileName "abc". A saved value
            // "/cache/abc.amr_abc" splits at its last underscore into "abc", which matches, so
            // path becomes "/cache/abc.amr". If the names differ the URL is kept and, when no
            // player exists, downloaded again.
            if (path.startsWith("http")) {//如果是网络地址，有可能已经存在缓存网络了
                String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                String audioSaveAs = getContext().getSharedPreferences("lww.wecircle.persion.voice", Context.MODE_PRIVATE).getString(userId, null);
                if (audioSaveAs != null && audioSaveAs.length() > 0) {
                    String audioUrl = audioSaveAs.substring(audioSaveAs.lastIndexOf("_") + 1);
                    if (fileName.equals(audioUrl)) {
                        path = audioSaveAs.substring(0, audioSaveAs.lastIndexOf("_"));
                        AppLog.debug("PlayVoiceView", "audioSaveAs2=" + path);
                    }
                }
            }
            // An existing player means this call toggles that player; the resolved path is not
            // used in this branch.
            if (this.mediaPlayer != null) {//已有播放器实例
                try {
                    // Pausing uses stop(), with the position saved first, because the player is
                    // brought back later with prepare() and seekTo().
                    if (this.mediaPlayer.isPlaying()) {//准备停止播放
                        this.playPosition = this.mediaPlayer.getCurrentPosition();
                        this.mediaPlayer.stop();
                        stopProgressTimer();
                        synchronized (this) {
                            this.playing = false;
                            setDrawablemid_id(R.drawable.play);
                        }
                    }else {//准备开始播放
                        // A stopped MediaPlayer must be prepared again before it can play. seekTo
                        // then returns to the saved position, and startProgressTimer carries on
                        // from the unchanged playedSteps.
                        this.mediaPlayer.prepare();
                        this.mediaPlayer.seekTo(this.playPosition);
                        synchronized (this) {
                            this.playing = true;
                            setDrawablemid_id(R.drawable.stop);
                        }
                        startProgressTimer();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (path.startsWith("http")) {//网络资源,从网络上下载音频进行播放
                final String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                AppLog.debug("PlayVoiceView", "filename=" + filename);
                // Disables the view so taps are ignored while the file downloads.
                setEnabled(false);
                handler.sendMessage(handler.obtainMessage(100));
                AttachUtils.download(path, AttachUtils.makeDownloadFile(getContext(), path), new AttachSavedListener() {
                    @Override
                    public void onSaved(File file) {
                        AppLog.debug("PlayVoiceView", "file.getAbsolutePath()=" + file.getAbsolutePath());
                        handler.sendMessage(handler.obtainMessage(101));
                        // The max is taken from the downloaded file's duration before the player
                        // is built.
                        PlayVoiceView.this.setMax(file.getAbsolutePath());
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("lww.wecircle.persion.voice", Context.MODE_PRIVATE).edit();
                        // Stored as "<absolute path>_<name from URL>", the form that the lookup at
                        // the top of play() splits on its last underscore.
                        editor.putString(userId, new StringBuffer(file.getAbsolutePath()).append("_").append(filename).toString());
                        editor.commit();
                        // A player that exists at this point is released here only if it is still
                        // playing.
                        if (PlayVoiceView.this.mediaPlayer != null)
                            try {
                                if (PlayVoiceView.this.mediaPlayer.isPlaying()) {
                                    PlayVoiceView.this.mediaPlayer.stop();
                                    PlayVoiceView.this.mediaPlayer.reset();
                                    PlayVoiceView.this.mediaPlayer.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        try {
                            // The completion listener releases the finished player and returns the
                            // view to its idle state, so the next tap starts again from the
                            // saved-copy lookup.
                            PlayVoiceView.this.mediaPlayer = AudioUtils.getMediaPlayer(PlayVoiceView.this.getContext(), file.getAbsolutePath(), false, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    synchronized (this) {
                                        player.stop();
                                        player.release();
                                        playing = false;
                                        setDrawablemid_id(R.drawable.play);
                                        mediaPlayer = null;
                                        playPosition = 0;
                                        playedSteps = 0;
                                        setProgress(0);
                                        stopProgressTimer();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // getMediaPlayer did not throw, so mediaPlayer holds the new player here.
                        PlayVoiceView.this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                synchronized (this) {
                                    playing = true;
                                    setDrawablemid_id(R.drawable.stop);
                                    AppLog.debug("PlayVoiceView", "下载完成，正在播放");
                                    player.start();
                                    PlayVoiceView.this.startProgressTimer();
                                }
                            }
                        });
                    }
                });
            }else {//本地音频资源
                // Anything that is not a URL, including a saved path found by the lookup above, is
                // treated as a file path.
                final File file = new File(path);
                // For example, a duration of 4350 gives Math.round(43.5) = 44 steps, one per 100
                // ms tick.
                setMax(path);
                try {
                    // Same completion handling as the download path: release the player, reset to
                    // idle and stop the ticker.
                    this.mediaPlayer = AudioUtils.getMediaPlayer(getContext(), file.getAbsolutePath(), false, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            synchronized (this) {
                                player.stop();
                                player.release();
                                playing = false;
                                setDrawablemid_id(R.drawable.play);
                                mediaPlayer = null;
                                playPosition = 0;
                                playedSteps = 0;
                                setProgress(0);
                                stopProgressTimer();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        synchronized (this) {
                            playing = true;
                            setDrawablemid_id(R.drawable.stop);
                            player.start();
                            PlayVoiceView.this.startProgressTimer();
                        }
                    }
                });
            }
        }
    }

    /** The word beside the ring (friendinfo.xml playvoice_word) follows its picture: Play, Stop or No voice intro; a tap on it is the ring's. */
    @Override
    public void setDrawablemid_id(int drawable_id) {
        super.setDrawablemid_id(drawable_id);
        // The word is looked up in the parent, so it is found only after this view has been added
        // to a layout; before that, only the picture changes.
        TextView word = getParent() == null ? null : (TextView) ((View) getParent()).findViewById(R.id.playvoice_word);
        if (word != null) {
            // Any id other than stop or play shows the no-voice text, not just a no-voice picture.
            word.setText(drawable_id == R.drawable.stop ? R.string.video_record_stop : drawable_id == R.drawable.play ? R.string.voice_intro_play : R.string.novoice);
            // A new listener replaces the old one on each call, so a tap on the word performs one
            // click on this view.
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
        }
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Divides the clip duration by 100 and rounds it. When the duration is in milliseconds, one
     * progress step then lines up with one 100 ms timer tick.
     */
    public void setMax(String path) {
        setMax(Math.round(MediaHelper.getAudioDuration(path) / 100.0F));
    }
}
