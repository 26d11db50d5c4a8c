/*
 * Result of voice parsing: a command verb and optional text. EngelVoiceService sets the option to
 * a package name for ABRIR and to the raw remaining words for BUSCAR and DESCARGAR, and leaves it
 * null for other verbs.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public class EngelVoiceData extends EngelData implements Serializable {


	private static final long serialVersionUID = 5987420389031733432L;
	private EnumCommand mCommand;
    private String mOption;

    public EngelVoiceData(EnumCommand command, String option) {
        super();
        this.mCommand = command;
        this.mOption = option;
    }

    /**
     * EngelVoiceService uses this constructor and sets both fields afterwards.
     */
    public EngelVoiceData() {
        super();
    }

    public EnumCommand getmCommand() {
        return mCommand;
    }

    public void setmCommand(EnumCommand mCommand) {
        this.mCommand = mCommand;
    }

    public String getmOption() {
        return mOption;
    }

    public void setmOption(String mOption) {
        this.mOption = mOption;
    }

    @Override
    public String printSummary() {
        return null;
    }

}
