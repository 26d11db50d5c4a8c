package com.lanvatec.engelpackets;

/*
 * All the types of the messages
 */
public enum MoteTypes {
	/**
	 * Renaming or reordering entries changes their name() and ordinal() values.
	 */
	ICON, IMAGE, FILE, INFO, IDENTIFY, ABRIR, BUSCAR, CERRAR, DESCARGAR, BYE

}
