/*
 * Scans a barcode through the camera and hands its text back to the caller as a "result" extra
 * with RESULT_OK. The camera opens only once the preview surface exists: directly in onResume if
 * it survived, otherwise from surfaceCreated, and a CaptureHandler is created after the camera
 * opens. The handler is expected to call handleDecode with a decoded Result, which plays a beep,
 * vibrates and finishes the activity. onPause stops the handler and closes the camera, so each
 * resume reopens both.
 */
package lww.wecircle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torvenex.nearby.R;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureHandler;
import com.zxing.decoding.ImageHelper;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import lww.wecircle.dialog.ConnectionMonitor;
import lww.wecircle.utils.ToastUtils;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ImageHelper inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    /**
     * Beep volume applied to both stereo channels; vibration length in milliseconds.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        // If camera setup fails the activity shows a toast and finishes, though the rest of
        // onCreate still runs.
        try {
            CameraManager.init(this);
        } catch (Exception e) {
            ToastUtils.showToast(this, R.string.error_camera, Toast.LENGTH_SHORT);
            finish();
        }

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new ImageHelper(this);

        setTitleTextNoColor(getString(R.string.scan_tool), 9);
        setTitleLeftIcon(R.drawable.title_back, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // hasSurface is true only between surfaceCreated and surfaceDestroyed, so the camera is
        // opened here or in surfaceCreated, never before the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // Beep is allowed only in normal ringer mode; in silent or vibrate mode only the vibration
        // remains.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the handler lets initCamera build a new one on the next resume, since it only
        // creates a handler when none exists.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        try {
            CameraManager.getInstance().closeDriver();
        } catch (Exception e) {
            ToastUtils.showToast(this, R.string.error_camera, Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity helper before the activity is torn down.
        inactivityTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }


    /**
     * When the camera cannot be opened, a confirmation dialog is shown and no handler is created,
     * so no decoding takes place.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (Exception e) {
            ConnectionMonitor.getInstance().showConfirmWithExit(this, getResources().getString(R.string.opencamera_faile_and_topermission), null, true);
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_content);
        builder.setMessage(R.string.error_camera);
        builder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }

    private void initBeepSound() {
        // The player is built once and reused across resumes; if loading the sound throws
        // IOException it stays null and later scans skip the beep.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The descriptor is closed after setDataSource has taken it, before prepare loads the
            // sound.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * An empty decoded string shows a toast and sets no result, so the caller receives the default
     * RESULT_CANCELED; the activity finishes in both cases.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, R.string.rq_code_lose, Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        CaptureActivity.this.finish();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null before the camera has opened and after onPause has stopped the handler.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps repeated surfaceCreated calls from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    /**
     * Rewinds after each play so the next scan's beep starts from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

}
