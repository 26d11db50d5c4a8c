/*
 * Describes a single keyboard, mouse, pad or touch event by an id, a type, a command, x/y
 * coordinates and a timestamp. getPacketBytes flattens the event to comma-separated text.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class EngelInputPacket extends Payload implements Serializable {
	private static final long serialVersionUID = -6272147663512113172L;

	public static final int KEYBOARD = 0;
	public static final int MOUSE = 1;
	public static final int OTHER = 2;
	public static final int PAD = 3;
	public static final int TOUCH_CONTROL = 4;
	/**
	 * Command codes reuse 0 to 2 both for mouse actions and for touch phases, so a command value
	 * must be read according to type.
	 */
	public static final int MOUSE_MOVE = 0;
	public static final int MOUSE_CLICK = 1;
	public static final int MOUSE_TOUCH = 2;
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_MOVE = 1;
	public static final int TOUCH_UP = 2;

	public static final int KEY_NONE = 0;
	public static final int KEY_OPEN_ACCENT = 1;
	public static final int KEY_CLOSE_ACCENT = 2;
	public static final int KEY_DIERESIS = 3;
	public static final int KEY_CEDILLA = 4;
	public static final int KEY_CIRCUMFLEX = 5;
	public static final int KEY_ENYE = 6;
	public static final int KEY_SSHARP = 7;

	/**
	 * Not set by the constructor, so it stays 0 until setTime is called.
	 */
	long time;
	int id;
	int type;
	int command;
	int coorx;
	int coory;

	public EngelInputPacket(int id, int type, int command, int coorx, int coory) {
		this.id = id;
		this.type = type;
		this.command = command;
		this.coorx = coorx;
		this.coory = coory;
	}

	@Override
    public String printSummary() {

        return null;
    }

    public long getTime() {
		return time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte[] getPacketBytes() {
		// Field order is id, type, command, x, y, time; id 3, type 1, command 0, x 10, y -5, time
		// 0 gives "3,1,0,10,-5,0".
		String cadena = id + "," + type + "," + command + "," + coorx + ","
				+ coory + "," + time;
		// The text holds only ASCII digits, minus signs and commas, so common default charsets
		// give the same bytes.
		return cadena.getBytes();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getCoorx() {
		return coorx;
	}

	public void setCoorx(int coorx) {
		this.coorx = coorx;
	}

	public int getCoory() {
		return coory;
	}

	public void setCoory(int coory) {
		this.coory = coory;
	}

}
