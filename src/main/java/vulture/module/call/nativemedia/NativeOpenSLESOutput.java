/*
 * Native audio output controlled through JNI; the static block runs jniInit once when the class
 * loads.
 */
package vulture.module.call.nativemedia;

public class NativeOpenSLESOutput{
	private int nativeObject;
	
	static {
		jniInit();
	}
	
	public native static void jniInit();
	
	public native boolean start(String uid);
	
	public native boolean stop();
	
    public native boolean setMute(boolean isMuted);
}
