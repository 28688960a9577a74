/*
 * Callback that receives a MESSAGE packet handed to it.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.MESSAGE;

/**
 * OnMessage事件监听器
 */
public interface OnMessageListener {

	public void onMessage(MESSAGE msg);
}
