package lww.wecircle.datamodel;

/**
 * Marker for the app's screens and services (BaseActivity, ElvotoService).
 */
public interface BaseData {
}
