/*
 * Singleton subclass of CallSdkWrapImpl that unpacks arguments carried in an Android Message's
 * data Bundle and passes them to the inherited call methods.
 */
package vulture.module.call.sdk.extend;

import android.os.Message;

import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;

import vulture.module.call.sdk.CallSdkWrapImpl;

public class CallSdkWrapExtend extends CallSdkWrapImpl {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static CallSdkWrapExtend instance = new CallSdkWrapExtend();

	private CallSdkWrapExtend() {

	}

	public static CallSdkWrapExtend getInstance() {
		return instance;
	}

	public void answerCall(Message msg) {
		super.answerCall(
				msg.getData().getInt("callIndex"),
				msg.getData().getString("uri"),
				(PeerType) msg.getData().getParcelable("peertype"),
				msg.getData().getBoolean("nocallcontrol"),
				(CallMode) msg.getData().getParcelable("callmode"),
				msg.getData().getBoolean("isReplace")
		);
	}

	public void requestVideoStreams(Message msg) {

		super.requestVideoStreams(msg.getData().getParcelableArrayList("videoStreamRequests"));
	}
}
