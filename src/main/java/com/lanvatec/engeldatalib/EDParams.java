/*
 * Constant strings: a base HTTP host, path fragments, a page file name and two region keys. All of
 * them are public static finals and cannot change at run time.
 */
package com.lanvatec.engeldatalib;

public class EDParams {
	
	public static final String KEY_REGION_EUROPE = "europe";
	public static final String KEY_REGION_LATIN = "latin";
	
	/**
	 * The host ends with a slash, so the fragments below can be appended to it without adding one.
	 */
	public static final String host = "http://e4.portal.example/";
	
	public static final String newuser = "newuser";
	public static final String menu = "menu/";
	public static final String updates = "upgrades/";
	public static final String upgradesinfo = "upgradesinfo/";
	public static final String rom = "romupdate/";
	public static final String apk = "apk/";
	public static final String downloadapk = "downloadapk/";
	public static final String widget = "widget/";
	public static final String randapp = "randomapp/";
	public static final String countries = "getcountries/";
	public static final String api = "api/";
	public static final String p = "p/";
	
	public static final String ep_info = "cambios_recientes.html";
}
