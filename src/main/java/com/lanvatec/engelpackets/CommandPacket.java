/*
 * Serializable request naming a target package and an option string, tagged either as an info
 * query or as a command to run.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class CommandPacket implements Serializable {
	private static final long serialVersionUID = 2205334016728337568L;
	public static final int CMD_GET_INFO = 100;
	public static final int CMD_DO_COMMAND = 101;

	/**
	 * Defaults to CMD_DO_COMMAND, and the constructor leaves it unchanged, so a CMD_GET_INFO
	 * request needs setCommandType afterwards.
	 */
	private int commandType = CMD_DO_COMMAND;
	private String packageName;
	private String cmdOpt;
	
	public CommandPacket(String packageName, String cmdOpt) {
		super();
		this.packageName = packageName;
		this.cmdOpt = cmdOpt;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getCmdOpt() {
		return cmdOpt;
	}

	public void setCmdOpt(String cmdOpt) {
		this.cmdOpt = cmdOpt;
	}

}
