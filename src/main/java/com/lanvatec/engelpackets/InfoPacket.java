/*
 * Receiver info: an id, its launchable apps, and its current and maximum volume. DataPacket wraps
 * it under TYPE_INFO.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoPacket implements Serializable {
	private int id;
	private  ArrayList<EngelLaunchData> apps;
	private int maxVolum;
	private int currentVolum;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public ArrayList<EngelLaunchData> getApps() {
		return apps;
	}
	public void setApps(ArrayList<EngelLaunchData> apps) {
		this.apps = apps;
	}
	public int getMaxVolum() {
		return maxVolum;
	}
	public void setMaxVolum(int maxVolum) {
		this.maxVolum = maxVolum;
	}
	public int getCurrentVolum() {
		return currentVolum;
	}
	public void setCurrentVolum(int currentVolum) {
		this.currentVolum = currentVolum;
	}
	@Override
	public String toString() {
		// The apps list is left out of the text when it is null.
		return "InfoPacket [id=" + id + ", " + (apps != null ? "apps=" + apps + ", " : "") + "maxVolum=" + maxVolum + ", currentVolum=" + currentVolum + "]";
	}
	
}
