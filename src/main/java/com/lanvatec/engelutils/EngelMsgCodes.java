package com.lanvatec.engelutils;

/**
 * Values repeat across groups. For example, 1001 is both CLIENT_ENGELDORID and
 * API_ERROR_SAME_HASH, and 10 is both MSG_GET_USER and API_REQUEST_TYPE_SUBMENU.
 */
public class EngelMsgCodes {
	/** Tipo de equipo */
	public enum EngelType {
		/**
		 * EngelDeviceInfo.getTypeID only returns STB, TAB or UNKNOWN.
		 */
		STB, TAB, PHONE, SMARTTV, UNKNOWN
	}

	/* Tipo de cliente */
	public static final int CLIENT_ENGELDORID = 1001;
	public static final int CLIENT_CYS = 1002;
	public static final int CLIENT_ENGELMOTED = 1003;

	/* Indicadores de tipo de mensaje */
	public static final int MSG_CLIENT_REG = 0; // A client have registred
	public static final int MSG_CLIENT_UNREG = 1; // A client have unregistred

	public static final int MSG_GET_USER = 10; // Se pide el usuario
	public static final int MSG_SET_USER = 11; // Se establece el usuario

	public static final int MSG_GET_DEVICE = 12; // Se pide el dispositivo
	public static final int MSG_START_UPDATES = 13; // Envia las actualizaciones
													// al Mote
	public static final int MSG_SHOW_NOTIFICATION = 14; // Es informado de una
														// notificación
	public static final int MSG_NETWORK_CHANGE = 15; // La conexion ha sido
														// cambiada

	public static final int MSG_PARENTAL_CONTROL_PASSWORD = 16;
	public static final int MSG_INSTALL_APP = 17;
	public static final int MSG_SET_BAR_VISIBILITY = 18;

	public static final int MSG_BYE = 99; // Informa de salir

	/**
	 * Codes 100-104 form a range separate from the MSG_ codes (0-18 and 99).
	 */
	public static final int UPDATE = 100; // Actualizaciones de la aplicación
	public static final int GETMENU = 101; // Petición del menu
	public static final int CYS = 102; // Apertura de cys
	public static final int INFO = 103; // Pedir informacion de usuario
	public static final int RESETPASS = 104; // Resetea la password

	
	/**
	 * URL base para todas las peticiones a la API
	 */
	public static final String API_URL = "http://api.example/p/";
	public static final String API_REQUEST_POST_USER = API_URL + "newuser";

	public static final int API_ERROR_SAME_HASH = 1001;
	public static final int API_ERROR_MISSING_PARAMS = 1002;
	public static final int API_ERROR_NULL = 1003;
	public static final int API_ERROR_UNKNOWN = 1004;

	
	// Tipos de request hecha a la api
	public static final int API_REQUEST_TYPE_SUBMENU = 10;
	public static final int API_REQUEST_TYPE_WIDGET = 11;
	public static final int API_REQUEST_TYPE_MOVIE = 12;
	public static final int API_REQUEST_TYPE_RANDOM_APP = 13;
}
