package com.lanvatec.engelmotesync;

import com.lanvatec.engelpackets.EngelInputPacket;

/**
 * Holds the callback a host activity implements to send pad input.
 */
public class PadMote {

	public interface PadInterface {
		public void sendPadAction(EngelInputPacket action);
	}
}
