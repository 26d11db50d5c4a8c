package com.lanvatec.engeldatalib;

import java.io.Serializable;

/**
 * Empty implementation to be sure all objects are serializable
 */
public class EngelObject implements Serializable {

	private static final long serialVersionUID = -6832707178108988724L;

}
