package lww.wecircle.net.data;

/**
 * The latest Android version as /Hyhh/Version/GetAndroidVersion reports it.
 */
public class VersionInfo {
	public String VERSIONCODE;
	public String VERSIONNAME;
	public String LOADURL;
	public String UPDATEDESC;
	public String ISFORCE;
	public String SIZE;
}
