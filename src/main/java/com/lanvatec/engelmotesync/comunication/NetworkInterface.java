package com.lanvatec.engelmotesync.comunication;

import com.lanvatec.engelpackets.DataPacket;

/**
 * Callback interface for the results of the requests sent to the Engeldroid server.
 *
 */
public interface NetworkInterface {
	/**
	 * Called when the server running in Engeldroid has returned the result of an action
	 */
	public void onRequestDone(DataPacket packet);
	/**
	 * Reports whether connecting to the server succeeded; false when no identifier is known.
	 */
	public void onConnectToServer(boolean valid);
}
