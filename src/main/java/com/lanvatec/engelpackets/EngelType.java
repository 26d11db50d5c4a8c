/*
 * Three packet categories: discovery, connection and input.
 */
package com.lanvatec.engelpackets;

public enum EngelType {
	DISCOVERY, CONNECTION, INPUT;
}
