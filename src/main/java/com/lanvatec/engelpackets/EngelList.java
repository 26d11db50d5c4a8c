/*
 * Carries a list of discovered device identifiers as EngelData.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;
import java.util.ArrayList;

public class EngelList extends EngelData implements Serializable {
	private static final long serialVersionUID = -8116692053327506796L;
	private ArrayList<EngelDroidIdentifyer> engelList;
	public EngelList(ArrayList<EngelDroidIdentifyer> engelList) {
		super();
		// Stores the caller's list itself, so later changes to that list show up here.
		this.engelList = engelList;
	}
	@Override
	public String printSummary() {

		return null;
	}
	public ArrayList<EngelDroidIdentifyer> getEngelList() {
		return engelList;
	}
	public void setEngelList(ArrayList<EngelDroidIdentifyer> engelList) {
		this.engelList = engelList;
	}

}
