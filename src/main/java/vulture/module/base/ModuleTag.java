/*
 * Lists the identities that modules report from getModuleTag and that the container uses to
 * address them.
 */
package vulture.module.base;

public enum ModuleTag {
    /** Module Tags */
    ACTIVITY_PROXY_MODULE,
    PUSH_MODULE,
    CALL_MODULE,
    NETWORK_MODULE,
    FLOATING_WINDOW_MODULE,
    BUSINESS_MODULE,
    AUDIO_MODULE,
    CAMERA_MODULE,
    PERIPHERAL_PROXY_MODULE,
    SYSTEM_STATE_MODULE,
    NEMO_OPEN_API_MODULE,
    TEST_ENGINE,
    SHARING_MODULE,
}
