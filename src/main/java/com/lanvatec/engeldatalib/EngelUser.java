package com.lanvatec.engeldatalib;

import java.io.Serializable;

/**
 * The registered user of the device, as EngelSharedData stores it.
 */
public class EngelUser extends EngelObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String email;
	private String deviceID;
	private String deviceName;
	private String deviceType;
	private String googleID;
	private int country;

	/**
	 * Name comes before type: setEngelUser stores the name under "deviceName", and getUser reads
	 * that key back as the third argument. The password and the last two (filled with "" by the only
	 * caller) are not kept: nothing reads them from the user.
	 */
	public EngelUser(String email, String deviceID, String deviceName, String deviceType,
			String googleID, String password, int country, String unused1, String unused2) {
		this.email = email;
		this.deviceID = deviceID;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.googleID = googleID;
		this.country = country;
	}
	public String getEmail() {
		return email;
	}
	public String getDeviceID() {
		return deviceID;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getGoogleID() {
		return googleID;
	}
	public int getCountry() {
		return country;
	}
}
