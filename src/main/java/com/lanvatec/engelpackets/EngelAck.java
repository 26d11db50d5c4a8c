/*
 * Acknowledgement values carried in the discovery packet's ack field.
 */
package com.lanvatec.engelpackets;

public enum EngelAck {
	ENGEL_ACCEPT,ENGEL_REJECT,ENGEL_FIND
}
