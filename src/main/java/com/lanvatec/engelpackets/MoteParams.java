/*
 * Fixed network port numbers and the server version number, kept as shared constants.
 */
package com.lanvatec.engelpackets;

public class MoteParams {

	public static final int PORT_DISCOVERY = 50000;
	public static final int PORT_SERVER_HTTP = 50001;
	public static final int PORT_ENGELMOTE = 49500;

	public static final double SERVER_VERSION_CODE = 2.49;
}
