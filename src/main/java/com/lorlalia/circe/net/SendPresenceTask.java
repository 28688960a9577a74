/*
 * Runnable that writes one presence packet to the socket, connecting first if it is not connected.
 * Both the socket and the packet must be set before run(). Any error is logged with its message
 * and printed, but not rethrown.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.PRESENCE;

import lww.wecircle.utils.AppLog;

public class SendPresenceTask implements Runnable {
	private JSPPSocket socket;
	private PRESENCE msg;

	public PRESENCE getMsg() {
		return msg;
	}

	public JSPPSocket getSocket() {
		return socket;
	}

	@Override
	public void run() {
		try {
			if (!socket.isConnected()) {
				socket.connect();
			}
			socket.getJSPPWriter().write(msg);
		} catch (Exception e) {
			AppLog.error("SendPresenceTask", e.getMessage());
			e.printStackTrace();
		}
	}

	public void setMsg(PRESENCE msg) {
		this.msg = msg;
	}

	public void setSocket(JSPPSocket socket) {
		this.socket = socket;
	}

}
