/*
 * Callback that receives a PRESENCE packet handed to it.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.PRESENCE;

/**
 * OnPresence事件监听器
 */
public interface OnPresenceListener {

	public void onPresence(PRESENCE pe);
}
