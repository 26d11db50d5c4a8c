/*
 * Serializable value object for one device, holding an id, a name, an Android ID and a type. The
 * constructor sets all four, and plain getters and setters read or replace them.
 */
package com.lanvatec.engeldatalib;

import com.lanvatec.engelutils.EngelMsgCodes;

import java.io.Serializable;

public class EngelDevice extends EngelObject implements Serializable {
	/**
	 * A fixed version id keeps instances serialized earlier readable, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7024903629729593442L;
	
	private String id;
	private String name;
	private String androidID;
	private EngelMsgCodes.EngelType type;
	
	public EngelDevice(String id, String name, String androidID,
			EngelMsgCodes.EngelType type) {
		this.id = id;
		this.name = name;
		this.androidID = androidID;
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAndroidID() {
		return androidID;
	}
	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}
	public EngelMsgCodes.EngelType getType() {
		return type;
	}
	public void setType(EngelMsgCodes.EngelType type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		// Prints all four fields, and any null field appears as the text null.
		return "EngelDevice [id=" + id + ", name=" + name + ", androidID="
				+ androidID + ", type=" + type + "]";
	}
}
