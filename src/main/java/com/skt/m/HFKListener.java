package com.skt.m;

/** HFKListener receives HFK message events.
 */
public interface HFKListener {
	/**
	 * Called once for each HFK message, with its key code.
	 */
	public void onMessage(int keyCode);
}
