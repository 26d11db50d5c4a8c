package com.lanvatec.engelpackets;

import java.io.Serializable;

/**
 * One box on the network. Gson fills it from the box's JSON (discovery replies and INFO), so the
 * field names are the names on the wire: IP, PORT, deviceType, build.
 */
public class IdentifierPacket implements Serializable {
	private static final long serialVersionUID = 1L;
	private String IP;
	/**
	 * The box's base port. Requests go to PORT + 1.
	 */
	private int PORT;
	private String deviceType;
	private String build;

	public String getIP() {
		return IP;
	}
	public void setIP(String ip) {
		this.IP = ip;
	}
	public int getPORT() {
		return PORT;
	}
	public void setPORT(int port) {
		this.PORT = port;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getBuild() {
		return build;
	}

	/**
	 * Two packets are the same box when address and port match, whatever type and build say.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof IdentifierPacket))
			return false;
		IdentifierPacket other = (IdentifierPacket) o;
		return PORT == other.PORT && (IP == null ? other.IP == null : IP.equals(other.IP));
	}
	@Override
	public int hashCode() {
		return 31 * (IP == null ? 0 : IP.hashCode()) + PORT;
	}
	@Override
	public String toString() {
		return "IdentifierPacket [IP=" + IP + ", PORT=" + PORT + ", deviceType=" + deviceType + ", build=" + build + "]";
	}
}
