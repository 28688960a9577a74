/*
 * Runnable that writes one IQ to the socket, connecting first if it is not connected. Both the
 * socket and the message must be set before run(). Errors are printed and not rethrown.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQ;

public class SendIQTask implements Runnable {
	private JSPPSocket socket;
	private IQ msg;

	public IQ getMsg() {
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
			e.printStackTrace();
		}
	}

	public void setMsg(IQ msg) {
		this.msg = msg;
	}

	public void setSocket(JSPPSocket socket) {
		this.socket = socket;
	}

}
