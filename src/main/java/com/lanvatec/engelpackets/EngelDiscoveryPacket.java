/*
 * Discovery reply carrying an acknowledgement, two service port numbers and a version number.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class EngelDiscoveryPacket extends Payload implements Serializable {
	private static final long serialVersionUID = -7699941939740512892L;
	/**
	 * Not set by the constructor, so it reads 0.0 until setVersionNum is called.
	 */
	double versionNum;
	EngelAck ack;
	int java_service_port;
	int native_service_port;

	@Override
	public String printSummary() {

		return null;
	}

	/**
	 * Ports are stored as given, with no range check.
	 */
	public EngelDiscoveryPacket(EngelAck ack, int java_service_port,
			int native_service_port) {
		this.ack = ack;
		this.java_service_port = java_service_port;
		this.native_service_port = native_service_port;
	}

	public double getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(double versionNum) {
		this.versionNum = versionNum;
	}

	public EngelAck getAck() {
		return ack;
	}

	public void setAck(EngelAck ack) {
		this.ack = ack;
	}

	public int getJava_service_port() {
		return java_service_port;
	}

	public void setJava_service_port(int java_service_port) {
		this.java_service_port = java_service_port;
	}

	public int getNative_service_port() {
		return native_service_port;
	}

	public void setNative_service_port(int native_service_port) {
		this.native_service_port = native_service_port;
	}
}
