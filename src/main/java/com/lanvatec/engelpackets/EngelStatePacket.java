/*
 * Snapshot of a receiver's state: a keyboard flag and type, volume level and maximum, audio mode,
 * a device type string and a list of launchable apps. The class has only the default constructor,
 * so every field is false, 0 or null until a setter fills it.
 */
package com.lanvatec.engelpackets;

import java.io.Serializable;
import java.util.ArrayList;

public class EngelStatePacket extends EngelData implements Serializable {
    private static final long serialVersionUID = -8963678720235362134L;
    private boolean isKeyboard;
    private int keyboardType;
    /**
     * Volumes are stored as given; nothing ties volumeNow to the range 0 to volumeMax.
     */
    private int volumeMax;
    private int volumeNow;
    private int audioMode;
    private String devType;
    /**
     * The same list type that EngelVoiceService matches spoken app names against.
     */
    private ArrayList<EngelLaunchData> stbApps;
    public boolean isKeyboard() {
        return isKeyboard;
    }
    public void setKeyboard(boolean isKeyboard) {
        this.isKeyboard = isKeyboard;
    }
    public int getKeyboardType() {
        return keyboardType;
    }
    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }
    public int getVolumeMax() {
        return volumeMax;
    }
    public void setVolumeMax(int volumeMax) {
        this.volumeMax = volumeMax;
    }
    public int getVolumeNow() {
        return volumeNow;
    }
    public void setVolumeNow(int volumeNow) {
        this.volumeNow = volumeNow;
    }
    public int getAudioMode() {
        return audioMode;
    }
    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }
    @Override
    public String printSummary() {
        return null;
    }
    public String getDevType() {
        return devType;
    }
    public void setDevType(String devType) {
        this.devType = devType;
    }
    public ArrayList<EngelLaunchData> getStbApps() {
        return stbApps;
    }
    public void setStbApps(ArrayList<EngelLaunchData> stbApps) {
        this.stbApps = stbApps;
    }


}
