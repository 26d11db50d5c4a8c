/*
 * Abstract serializable base for message payloads; each concrete subclass supplies a text summary
 * through printSummary.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public abstract class Payload implements Serializable {

	private static final long serialVersionUID = 4771297675775137594L;

	
	public abstract String printSummary();
}
