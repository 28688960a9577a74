/*
 * Runnable that sends one heartbeat through the given session, but only when the network is
 * connected. Success or failure is only logged, and no exception escapes run().
 */
package com.lorlalia.circe.net;

import lww.wecircle.App.App;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;

public class HeartbeatTask implements Runnable {
	// 心跳执行线程
	private SessionEngine session;

	public HeartbeatTask(SessionEngine session) {
		this.session = session;
	}

	@Override
	public void run() {
		try {
            if (CommonUtils2.isNetworkConnected(App.instance)) {
                session.sendHeartbeat();
                AppLog.info("send-heartbeat", "发送心跳成功");
            }
        } catch (Exception e) {
            AppLog.info("send-heartbeat", "发送心跳失败");
        }
	}
}
