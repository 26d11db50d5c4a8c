/*
 * Connection request carrying a device id and a free-form device info string; printSummary returns
 * null.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class EngelConnectPacket extends Payload implements Serializable {
	/**
	 * Fixed serial version; changing it breaks deserializing packets written with this value.
	 */
	private static final long serialVersionUID = 1;
	String devId;
	String devInfo;
	public EngelConnectPacket(String id, String deviceInfo) {
		super();
		this.devId=id;
		this.devInfo=deviceInfo;
	}
	@Override
	public String printSummary() {
		
		return null;
	}

	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getDevInfo() {
		return devInfo;
	}
	public void setDevInfo(String devInfo) {
		this.devInfo = devInfo;
	}
}
