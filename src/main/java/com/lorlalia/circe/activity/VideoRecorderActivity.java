/*
 * Records camera video with microphone audio into an MP4 file and hands the file path back to the
 * caller. The surface callbacks own the camera: surfaceCreated opens it and attaches the preview,
 * surfaceChanged starts the preview, and surfaceDestroyed stops any recording and releases the
 * camera. The start button builds a MediaRecorder around the unlocked camera. The stop button or
 * the back key stops the recorder, relocks the camera and finishes with RESULT_OK, putting the
 * saved path under EXTRA_FILE. startRecording relies on the camera field, so the surface must have
 * been created before recording can begin.
 */
package com.lorlalia.circe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorlalia.circe.utils.ApplicationUtils;
import com.torvenex.nearby.R;

import java.io.IOException;

/**
 * 视频录制
 */
public class VideoRecorderActivity extends Activity implements MediaRecorder.OnErrorListener,MediaRecorder.OnInfoListener,SurfaceHolder.Callback {

    public static final int REQUEST_CODE = 19800;

	private static final String TAG = "CAMERA_TUTORIAL";
	public static final String VIDEO_FILE_NAME = "recoding.mp4";

	private SurfaceView surfaceView;
	private SurfaceHolder holder;
 	protected String savePath;
	private MediaRecorder mediaRecorder;
	private Camera camera;

	/**
	 * Recording limits passed to MediaRecorder: 20000 ms is 20 seconds and 500000 bytes is about
	 * 488 KiB, and the recorder ends capture at whichever limit comes first.
	 */
	private final int maxDurationInMs = 20000;
	private final long maxFileSizeInBytes = 500000;
    public static final String EXTRA_FILE = "FILE";

    private void adjustCameraDisplayOrientation() {
    }

    /**
     * Only reached from stopRecording after a recorder was started, so savePath has already been
     * set by startRecording.
     */
    public void closeActivity(){
        Intent data = new Intent();
        data.putExtra(EXTRA_FILE,savePath);
        setResult(Activity.RESULT_OK,data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops first so the recorder is released and the camera relocked; if a recording was
        // active, stopRecording has already finished the activity with RESULT_OK.
        stopRecording();
        super.onBackPressed();
    }

    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Window window = getWindow();
        // Keeps the display awake so the screen does not sleep partway through a recording.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.system_camera_video_recorder);
		surfaceView = (SurfaceView) this.findViewById(R.id.camera_surface);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// The push-buffer surface type is required for camera preview surfaces on older Android
		// versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
 
		Button start = (Button) this.findViewById(R.id.camera_start_btn);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startRecording();
			}
		});

		Button stop = (Button) this.findViewById(R.id.camera_stop_btn);
		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});
	}

	@Override
	public void onError(MediaRecorder mediaRecorder, int what, int extra) {
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		 
	}
 	
	/**
	 * Returns true only when a new recorder was prepared and started; it returns false with no SD
	 * card, when a recorder already exists, or on any failure. The setter order follows
	 * MediaRecorder's state machine: sources, then output format, then encoders and output file,
	 * then prepare, then start.
	 */
	public boolean startRecording() {
		boolean ret = false;
		try {
			if(!ApplicationUtils.isExistsSDCard()){
                ApplicationUtils.toast(getApplicationContext(),"请安装ＳＤ卡后再试！",3000);
				return ret;
			}

			if (mediaRecorder == null) {
				// MediaRecorder can only use the camera after it is unlocked; the stop and failure
				// paths lock it again.
				camera.unlock();

				mediaRecorder = new MediaRecorder();
				mediaRecorder.setOnInfoListener(this);
				mediaRecorder.setOnErrorListener(this);

				mediaRecorder.setCamera(camera);

				// Set sources
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

				// Set output format and encoders
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				// Set limits and output file
				mediaRecorder.setMaxDuration(maxDurationInMs);
                // A fresh path is computed on every start and kept in savePath for closeActivity
                // to return.
                savePath = ApplicationUtils.makeSaveAsFile(this, VIDEO_FILE_NAME);
				mediaRecorder.setOutputFile(savePath);
				mediaRecorder.setPreviewDisplay(holder.getSurface());
				mediaRecorder.setMaxFileSize(maxFileSizeInBytes);
				mediaRecorder.prepare();
				mediaRecorder.start();
				ret = true;
			}
		} catch (Exception e) {
			// Releases the half-built recorder and relocks the camera so the preview keeps working
			// and a later start can try again.
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
				camera.lock();
			}
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Does nothing when no recorder exists. Errors from stop, which MediaRecorder throws if no
	 * data was captured yet, are printed. The recorder is then dropped, the camera relocked and
	 * the activity finished with the path.
	 */
	public void stopRecording() {
		if (mediaRecorder != null) {
            try{
                mediaRecorder.stop();
                mediaRecorder.release();
            }catch (Exception e){
                e.printStackTrace();
            }
			mediaRecorder = null;
			camera.lock();
            closeActivity();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        // i1 and i2 are the new surface width and height; the holder is fixed to that size and the
        // preview is started.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(i1, i2);
        parameters.setPictureFormat(ImageFormat.RGB_565);
        surfaceHolder.setFixedSize(i1, i2);
        camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// A running recorder holds the camera, so it is stopped and released before the camera
		// itself; unlike stopRecording, this sets no result and does not finish.
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		// Stopping the preview and releasing the camera lets other apps use it; the next
		// surfaceCreated opens it again.
		camera.stopPreview();
		camera.release();
	}

}
