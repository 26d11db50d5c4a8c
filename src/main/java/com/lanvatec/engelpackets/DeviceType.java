/*
 * Coarse class of a client device: tablet, smartphone or anything else.
 */
package com.lanvatec.engelpackets;

public  enum DeviceType {
		TABLET,SMARTPHONE,OTHER
};
