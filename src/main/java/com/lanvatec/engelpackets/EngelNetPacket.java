/*
 * Message wrapper pairing a string id and an EngelEnum kind with an EngelData body, so one packet
 * class can carry state, voice or device-list data.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class EngelNetPacket extends Payload implements Serializable {
	private static final long serialVersionUID = 1;
	private String id;
	private EngelEnum type;
	private EngelData engelData;

	public EngelNetPacket(String id, EngelEnum type, EngelData engelData) {
		this.id = id;
		this.type = type;
		// The body may be null, and nothing here checks it against type.
		this.setEngelData(engelData);
	}

	@Override
	public String printSummary() {

		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public EngelEnum getType() {
		return type;
	}

	public void setType(EngelEnum type) {
		this.type = type;
	}

	public EngelData getEngelData() {
		return engelData;
	}

	public void setEngelData(EngelData engelData) {
		this.engelData = engelData;
	}

}
