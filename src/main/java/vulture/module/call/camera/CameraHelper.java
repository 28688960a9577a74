/*
 * Wraps one CameraCapture together with an orientation listener bound to that same capture, and
 * relays stream requests and open events to it. start() begins capture, enables orientation
 * tracking and then pushes the current orientation at once, so the capture has rotation values
 * before the device moves. stop() halts capture and disables the listener.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.log.LogWriter;
import android.os.Bundle;

public class CameraHelper {

    private CameraCapture camera;
    private CameraOrientationListener orientationListener;

    public static final String BROADCAST_ACTION = "com.valvirex.android.broadcast.camera";

    public CameraHelper (Context context, OrientationCallback callback) {
        camera = new CameraCapture(context);
        orientationListener = new CameraOrientationListener(context, camera, callback);
    }

    public void start() {
        camera.start();
        orientationListener.enable();
        orientationListener.notifyOrientation();
    }

    public void handleStreamRequest (Bundle bundle) {
        // Android Bundle getters return null or zero for keys that are absent, so a request
        // missing a key passes those defaults on.
        String sourceId = bundle.getString("sourceId");
        int width = bundle.getInt("width");
        int height = bundle.getInt("height");
        // The float rate is truncated toward zero, so 29.97 becomes 29.
        int framrate = Float.valueOf(bundle.getFloat("framerate")).intValue();
        LogWriter.info("CameraHelper, handleStreamRequested, localSourceId is:" + sourceId);

        camera.requestStream(sourceId, width, height, framrate);
    }

    public void openCamera (final CameraOpenListener listener) {
        // The wrapper refreshes orientation once the camera opens, before the caller is told. That
        // way the caller never sees an opened camera with stale rotation. A null listener still
        // gets the refresh.
        camera.openCamera(new CameraOpenListener() {

            @Override
            public void onCameraOpen() {
                refreshOrientation();
                if (listener != null) {
                    listener.onCameraOpen();
                }
            }
        });
    }

    public void stop () {
        camera.stop();
        orientationListener.disable();
    }

    public void release () {
        camera.release();
        camera.stop();
    }

    public void refreshOrientation () {
        this.orientationListener.notifyOrientation();
    }

    public interface CameraOpenListener {

        void onCameraOpen();
    }
}
