/*
 * Callback invoked with an IQ packet, used here for query replies and room events.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.IQ;

/**
 * OnIQ事件监听器
 * 
 */
public interface OnIQListener {

	public void onIQ(IQ iq);
}
