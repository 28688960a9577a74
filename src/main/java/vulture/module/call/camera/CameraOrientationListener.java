/*
 * Tracks the screen rotation and converts it, using the current camera's mounting angle and
 * facing, into a preview (display) angle and a video angle. notifyOrientation sends both angles to
 * the shared CameraCapture and the video angle to the callback. Sensor events only trigger a
 * recheck of the display rotation. A notify happens only when auto-rotation is on and the rotation
 * has changed since the last check.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.log.LogWriter;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

class CameraOrientationListener extends OrientationEventListener {

    /**
     * Starts at -1, which no rotation value (0 to 270) matches, so the first check always counts
     * as a change.
     */
    private int lastOrientation = -1;

    private OrientationCallback callback = null;
    private Context context;
    private CameraCapture camera;

    public CameraOrientationListener(Context context, CameraCapture camera, OrientationCallback callback) {
        super(context);
        this.context = context;
        this.camera = camera;
        this.callback = callback;
    }

    private boolean updateOrientation() {
        boolean changed = false;
        int orientation = getDisplayRotation(context);

        if (orientation != this.lastOrientation) {
            changed = true;
            this.lastOrientation = orientation;
        }

        return changed;
    }

    /**
     * Any rotation value outside the four cases leaves degrees at 0.
     */
    protected int getDisplayRotation(Context context) {
        int rotation = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    protected int getDisplayOrientation(Context context, int cameraId) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        try {
            android.hardware.Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            LogWriter.error("Get camera info error.", ex);
        }

        int rotation = getDisplayRotation(context);
        int degrees = 0;
        // For a front camera with orientation 270 and rotation 90, (270+90)%360 is 0, and
        // (360-0)%360 gives 0.
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) { // compensate the mirror
            degrees = info.orientation + rotation;
            degrees %= 360;
            degrees = (360 - degrees) % 360;
        } else { // back-facing
            // For a back camera with orientation 90 and rotation 90, the result is 0. Adding 360
            // keeps negative differences in the range 0 to 359.
            degrees = info.orientation - rotation;
            degrees = (degrees + 360) % 360;
        }
        return degrees;
    }

    public void notifyOrientation () {
        // The camera ID is read on each call, so the angles follow whichever camera the capture
        // currently uses.
        int displayDegree = getDisplayOrientation(context, this.camera.getCameraId());
        int videoDegree = getVideoOrientation(this.context);

        if (callback != null) {
            callback.onChanged(videoDegree);
        }
        LogWriter.info(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", displayDegree, videoDegree));
       camera.setOrientation(displayDegree, videoDegree);
    }

    protected int getVideoOrientation(Context context) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        try {
            android.hardware.Camera.getCameraInfo(this.camera.getCameraId(), info);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            LogWriter.error("Get camera info error.", ex);
        }

        int rotation = getDisplayRotation(context);
        int degrees = 0;

        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) { // compensate the mirror
            // Unlike the display angle, the video angle for a front camera is not mirrored. For
            // example, rotation 90 plus orientation 270 gives 0.
            degrees = rotation + info.orientation;
            degrees %= 360;
        } else { // back-facing
            // With rotation 90 and orientation 90, 360-90+90 is 360, which becomes 0.
            degrees = 360 - rotation + info.orientation;
            degrees %= 360;
        }
        return degrees;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The sensor angle itself is never used beyond this check. Only the display rotation read
        // in updateOrientation decides whether to notify.
        if (orientation == ORIENTATION_UNKNOWN)
            return;

        // only follow the device when auto-rotation is enabled
        if (1 != Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
            return;
        }

        if (updateOrientation()) {
            this.notifyOrientation();
        }
    }

}
