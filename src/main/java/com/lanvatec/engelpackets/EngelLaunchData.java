package com.lanvatec.engelpackets;

import java.io.Serializable;

/**
 * One app installed on the box, as listed in InfoPacket.apps.
 */
public class EngelLaunchData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String packageName;
	private String labelName;

	public String getPackageName() {
		return packageName;
	}
	public String getLabelName() {
		return labelName;
	}
	@Override
	public String toString() {
		return "EngelLaunchData [packageName=" + packageName + ", labelName=" + labelName + "]";
	}
}
