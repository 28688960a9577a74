package vulture.module.call.camera;

/** Receives the video orientation in degrees whenever it is sent. */
public interface OrientationCallback {
    /**
     * The degree value is the video orientation, one of 0, 90, 180 or 270.
     */
    void onChanged(int degree);
}
