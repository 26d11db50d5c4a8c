/*
 * Identifies one discovered device by an id string, a network address and a port, and is the
 * element type of EngelList.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;
import java.net.InetAddress;

public class EngelDroidIdentifyer extends EngelData implements Serializable {


	private static final long serialVersionUID = -4515636047048364329L;
	private String idDroid;
	/**
	 * InetAddress is Serializable, so the address travels with the object.
	 */
	private InetAddress inetAddress;
	private int port;
	public EngelDroidIdentifyer(String idDroid, InetAddress inetAddress,
			int port) {
		super();
		this.idDroid = idDroid;
		this.inetAddress = inetAddress;
		this.port = port;
	}
	public String getIdDroid() {
		return idDroid;
	}
	public void setIdDroid(String idDroid) {
		this.idDroid = idDroid;
	}
	public InetAddress getInetAddress() {
		return inetAddress;
	}
	public void setInetAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	@Override
	public String toString() {
		return "EngelDroidIdentifyer [idDroid=" + idDroid + ", inetAddress=" + inetAddress + ", port=" + port + "]";
	}
	/**
	 * Returns null, like the other EngelData types here.
	 */
	@Override
	public String printSummary() {

		return null;
	}


}
