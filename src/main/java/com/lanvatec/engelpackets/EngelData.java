/*
 * Abstract serializable base for the body an EngelNetPacket carries.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;

public abstract class EngelData implements Serializable {
    private static final long serialVersionUID = 7910930567648810686L;

    public abstract String printSummary();
}
