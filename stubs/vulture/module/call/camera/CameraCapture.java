package vulture.module.call.camera;

import android.content.Context;

/**
 * Stand-in for the SDK's camera capture (it opens the device camera and hands frames to the
 * native call engine; neither can be had here). It keeps the state the call code asks about: which
 * camera is open; opening the camera (which switches between the front and back ones) succeeds at
 * once, and capture, streams and rotation change nothing.
 */
public class CameraCapture {

    private int cameraId = CameraConstants.FRONT_CAMERA_ID;

    public CameraCapture(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    /** Opens the other camera (front and back take turns) and reports it open. */
    public void openCamera(CameraHelper.CameraOpenListener listener) {
        cameraId = cameraId == CameraConstants.FRONT_CAMERA_ID ? CameraConstants.PRIMARY_CAMERA_ID : CameraConstants.FRONT_CAMERA_ID;
        if (listener != null) {
            listener.onCameraOpen();
        }
    }

    public void requestStream(String sourceId, int width, int height, int frameRate) {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setOrientation(int displayDegree, int videoDegree) {
    }
}
