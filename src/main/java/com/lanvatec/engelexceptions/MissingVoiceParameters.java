/*
 * Checked exception whose four constructors mirror those of Exception (none, message, message and
 * cause, cause), each passing its arguments straight to the superclass.
 */
package com.lanvatec.engelexceptions;

public class MissingVoiceParameters extends Exception {
	
	private static final long serialVersionUID = 2881771713890946897L;

	public MissingVoiceParameters() {
		super();
	}
	
	public MissingVoiceParameters(String s) {
        super(s);
    }

    public MissingVoiceParameters(String s, Throwable throwable) {
        super(s, throwable);
    }

    public MissingVoiceParameters(Throwable throwable) {
        super(throwable);
    }

}
