package vulture.module.call.camera;

import android.content.Context;

/**
 * Stand-in for the SDK's camera capture (it opens the device camera and hands frames to the
 * native call engine; neither can be had here). It keeps the state the call code asks about: which
 * camera is open, whether capture runs, the stream the engine asked for and the rotation; opening
 * the camera (which switches between the front and back ones) succeeds at once.
 */
public class ReportContent {

    private final Context context;
    private boolean capturing;
    private int cameraId = CameraConstants.FRONT_CAMERA_ID;
    private String sourceId;
    private int width;
    private int height;
    private int frameRate;
    private int displayDegree;
    private int videoDegree;

    public ReportContent(Context context) {
        this.context = context;
    }

    public void start() {
        capturing = true;
    }

    public void stop() {
        capturing = false;
    }

    public void release() {
        capturing = false;
        sourceId = null;
    }

    /** Opens the other camera (front and back take turns) and reports it open. */
    public void openCamera(CameraHelper.CameraOpenListener listener) {
        cameraId = cameraId == CameraConstants.FRONT_CAMERA_ID ? CameraConstants.PRIMARY_CAMERA_ID : CameraConstants.FRONT_CAMERA_ID;
        if (listener != null) {
            listener.onCameraOpen();
        }
    }

    public void requestStream(String sourceId, int width, int height, int frameRate) {
        this.sourceId = sourceId;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setOrientation(int displayDegree, int videoDegree) {
        this.displayDegree = displayDegree;
        this.videoDegree = videoDegree;
    }
}
