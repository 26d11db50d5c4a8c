package com.lanvatec.engelpackets;

import java.io.Serializable;

/**
 * Envelope sent from the remote to the service and over the object stream: a header telling the
 * category and the payload it carries.
 */
public class EngelMotePacket implements Serializable {
	private static final long serialVersionUID = 1L;
	private EngelType header;
	private Payload payload;

	public EngelMotePacket(EngelType header, Payload payload) {
		this.header = header;
		this.payload = payload;
	}
	public EngelType getHeader() {
		return header;
	}
	public Payload getPayload() {
		return payload;
	}
}
