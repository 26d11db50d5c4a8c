/*
 * Message kinds held in EngelNetPacket's type field, from login through state, keyboard and app
 * lists.
 */
package com.lanvatec.engelpackets;

public enum EngelEnum {
	LOGIN,
	LOGOUT,
	REGISTER,
	UNREGISTER,
	STATE,
	NOTIFICATION,
	BUSY,
	ENGEL_FOUND,
	ENGEL_NOT_FOUND,
	ENGEL_PICKED,
	CONNECTED,
	DISCONNECTED,
	KEYBOARD,
	COMMAND,
	DIFFVERSION,
	APPS
}
