/*
 * Builds request packets; getInfoRequest returns a new DataPacket with its type set to TYPE_INFO.
 */
package com.lanvatec.engelmotesync.comunication;

import com.lanvatec.engelpackets.DataPacket;

public class MoteCommands {

	public static DataPacket getInfoRequest() {
		DataPacket dataRequest = new DataPacket();
		dataRequest.setType(DataPacket.TYPE_INFO);
		return dataRequest;
	}

}
