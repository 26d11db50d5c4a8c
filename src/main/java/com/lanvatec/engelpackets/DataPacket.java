/*
 * Envelope that carries an identifier, info or command payload, with type telling the reader which
 * field to use. Each payload constructor sets the matching type, but the setters do not, so
 * swapping a payload through a setter leaves type as it was.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class DataPacket implements Serializable{
	
	public static final int TYPE_IDENTIFY = 10;
	public static final int TYPE_INFO = 11;
	public static final int TYPE_COMMAND = 12;
	/**
	 * TYPE_BYE has no constructor and is only reached through setType.
	 */
	public static final int TYPE_BYE=13;
	private int type;
	private IdentifierPacket identifier;
	private  InfoPacket info;
	private CommandPacket command;
	private boolean isConnected;
	/**
	 * Leaves type at 0, which none of the TYPE_ constants use, until setType is called.
	 */
	public DataPacket(){}
	/**
	 * Builds an identify packet that carries only the connection flag and no identifier.
	 */
	public DataPacket(boolean isConnected){
		this.type=TYPE_IDENTIFY;
		this.isConnected=isConnected;
	}
	public DataPacket(IdentifierPacket id){
		this.type=TYPE_IDENTIFY;
		this.identifier=id;
	}
	public DataPacket(InfoPacket info){
		this.type=TYPE_INFO;
		this.info=info;
	}
	public DataPacket(CommandPacket cmd){
		this.type=TYPE_COMMAND;
		this.command=cmd;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public IdentifierPacket getIdentifier() {
		return identifier;
	}
	public void setIdentifier(IdentifierPacket id) {
		this.identifier = id;
	}
	public InfoPacket getInfo() {
		return info;
	}
	public void setInfo(InfoPacket info) {
		this.info = info;
	}
	public CommandPacket getCommand() {
		return command;
	}
	public void setCommand(CommandPacket command) {
		this.command = command;
	}
	@Override
	public String toString() {
		// Null payloads are left out of the text, and isConnected is not printed.
		return "DataPacket [type=" + type + ", " + (identifier != null ? "identifier=" + identifier + ", " : "") + (info != null ? "info=" + info + ", " : "")
				+ (command != null ? "command=" + command : "") + "]";
	}
	public boolean isConnected() {
		return isConnected;
	}
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	
	
	
	
}
