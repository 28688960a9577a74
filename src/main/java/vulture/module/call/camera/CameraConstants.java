/*
 * Fixed IDs and names for the front and primary cameras, plus mute names built from each camera
 * name.
 */
package vulture.module.call.camera;

public class CameraConstants {

    public static final int FRONT_CAMERA_ID = 0;
    public static final int PRIMARY_CAMERA_ID = 1;

    public static final String FRONT_CAMERA_NAME = "Front_camera";
    public static final String PRIMARY_CAMERA_NAME = "Primary_camera";

    /**
     * Appending "_Mute" yields "Front_camera_Mute" and "Primary_camera_Mute".
     */
    public static final String FRONT_CAMERA_MUTE_NAME = FRONT_CAMERA_NAME + "_Mute";
    public static final String PRIMARY_CAMERA_MUTE_NAME = PRIMARY_CAMERA_NAME + "_Mute";

    private CameraConstants () {}
}
