/*
 * Tag and attribute name strings for the XML format. ITEM and HEADER differ only by a trailing s,
 * so a swap between them is easy to miss.
 */
package com.lanvatec.engelpackets;

public class EngelXmlFormat {
	public static final String ITEM = "item";
	public static final String HEADER = "items";
	public static final String ID = "id";
	public static final String IP = "ip";
	public static final String PORT = "port";
	public static final String STATE = "state";
	public static final String TYPE = "type";
	public static final String KEYBOARD = "keyboard";
	public static final String VOLUME = "volume";
	public static final String TAG = "tag";
	public static final String VALUE = "value";
}
