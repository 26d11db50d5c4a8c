/*
 * Wraps one private SharedPreferences file that holds app-wide settings and the registered user's
 * details. Each single-value getter reads one key and falls back to a default. Each single-value
 * setter opens an editor, writes one value and commits synchronously, so a read right after a
 * write sees the new value. getUser and setEngelUser read and write several keys as a group, and
 * getUser builds an EngelUser only when email, Google ID and country are all present. Instances
 * created from the same app share the same stored data, because they open the file by the same
 * name.
 */
package com.lanvatec.engeldatalib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lanvatec.engelutils.EngelBackground;

public class EngelSharedData {

	private static final String SHARED_PREFERENCE_NAME = "ENGEL_SERVICES_SHARED_PREFERENCE";
	
	private static final String KEY_IS_FIRST_BOOT = "first_boot";
	private static final String KEY_HAS_INIT = "has_init";
	private static final String KEY_PARENTAL_CONTROL_PASSWORD = "pc_password";
	private static final String KEY_APP_VERSION = "app_version";
	private static final String KEY_LAST_UPDATE_TIME = "last_update_time";
	private static final String KEY_PC_TIME = "pc_time";
	private static final String KEY_COUNTRY = "country";
	
	private static final String KEY_GOOGLE_ID = "googleID";
	private static final String KEY_DEVICE_ID = "deviceID";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_DEVICE_NAME = "deviceName";
	private static final String KEY_DEVICE_TYPE = "deviceType";
	private static final String KEY_BACKGROUND_COLOR = "background_color";
	private static final String KEY_GOOGLE_EMAIL = "google_email";
	
	private final SharedPreferences mPrefs;
	
	/**
	 * MODE_PRIVATE limits the file to this app, or to apps that share its user id.
	 */
	public EngelSharedData ( Context context ){
		mPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	public int getBackgroundColor (){
		// Falls back to EngelBackground.DEFAULT_COLOR until a colour has been stored.
		return mPrefs.getInt(KEY_BACKGROUND_COLOR, EngelBackground.DEFAULT_COLOR);
	}
	
	public void setBackgroundColor(int color){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(KEY_BACKGROUND_COLOR, color);
		editor.commit();
	}
	
    /**
     * Returns a Context for the package named here. Throws NameNotFoundException when that package
     * is not installed.
     */
    public static Context getEngelServicesContext(Context c) throws PackageManager.NameNotFoundException {
        return c.createPackageContext("com.lanvatec.engelservices", 0);
    }
	
	public boolean isFirstBoot(){
		// Defaults to true, so every launch counts as the first until setHasBoot stores false.
		return mPrefs.getBoolean(KEY_IS_FIRST_BOOT, true);
	}
	
	public void setHasBoot(){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(KEY_IS_FIRST_BOOT, false);
		editor.commit();
	}
	
	public boolean hasInitApps(){
		return mPrefs.getBoolean(KEY_HAS_INIT, false);
	}
	
	public void setHasInitApps(){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(KEY_HAS_INIT, true);
		editor.commit();
	}
	
	public boolean isPCActivated(){
		// Parental control counts as active whenever a non-empty password is stored. Saving an
		// empty string through setParentalControl turns it off.
		return !mPrefs.getString(KEY_PARENTAL_CONTROL_PASSWORD, "").isEmpty();
	}
	
	public String getPCPassword(){
		return mPrefs.getString(KEY_PARENTAL_CONTROL_PASSWORD, "");
	}
	
	public void setParentalControl(String pass){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(KEY_PARENTAL_CONTROL_PASSWORD, pass);
		editor.commit();
	}
	
	public String getGoogleEmail(){
		return mPrefs.getString(KEY_GOOGLE_EMAIL, "");
	}
	
	public void setGoogleEmail(String pass){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(KEY_GOOGLE_EMAIL, pass);
		editor.commit();
	}
	
	public int getAppVersion(){
		// Returns 0 until a version has been stored.
		return mPrefs.getInt(KEY_APP_VERSION, 0);
	}
	
	public void setAppVersion(int v){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(KEY_APP_VERSION, v);
		editor.commit();
	}
	
	public String getGoogleId(){
		return mPrefs.getString(KEY_GOOGLE_ID, "");
	}
	
	public void setGoogleId(String id){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(KEY_GOOGLE_ID, id);
		editor.commit();
	}
	
	public long getLastUpdateTime(){
		return mPrefs.getLong(KEY_LAST_UPDATE_TIME, 0);
	}
	
	public void setLastUpdateTime(long time){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(KEY_LAST_UPDATE_TIME, time);
		editor.commit();
	}
	
	public long getPCTime(){
		return mPrefs.getLong(KEY_PC_TIME, 0);
	}
	
	public void setPCTime(long time){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(KEY_PC_TIME, time);
		editor.commit();
	}
	
	public int getCountry(){
		// Defaults to 0, unlike getUser, which reads the same key with -1 to detect a missing
		// country.
		return mPrefs.getInt(KEY_COUNTRY, 0);
	}
	
	public void setCountry(int region){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(KEY_COUNTRY, region);
		editor.commit();
	}
	
	public EngelUser getUser(){
		String email = mPrefs.getString(KEY_EMAIL, "");
		String googleID = mPrefs.getString(KEY_GOOGLE_ID, "");
		String deviceID = mPrefs.getString(KEY_DEVICE_ID, "");
		String deviceName = mPrefs.getString(KEY_DEVICE_NAME, "");
		String deviceType = mPrefs.getString(KEY_DEVICE_TYPE, "");
		String password = mPrefs.getString(KEY_PARENTAL_CONTROL_PASSWORD, "");
		// -1 marks a country that was never stored. Example: email and Google ID are saved but
		// setCountry was never called, so the read gives -1 and null is returned, while getCountry
		// would report 0.
		int country = mPrefs.getInt(KEY_COUNTRY, -1);
		if(!email.isEmpty() && !googleID.isEmpty() && country >= 0){
			// The password comes from the parental control key, and the last two fields are always
			// empty strings.
			return new EngelUser(email, deviceID, deviceName, deviceType, googleID, password, country, "", "");
		}else{
			return null;
		}
		
	}
	
	/**
	 * Writes six keys in one commit. The parental control password is not touched and keeps
	 * whatever setParentalControl last stored. user must not be null.
	 */
	public void setEngelUser (EngelUser user){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(KEY_GOOGLE_ID, user.getGoogleID());
		editor.putString(KEY_EMAIL, user.getEmail());
		editor.putString(KEY_DEVICE_ID, user.getDeviceID());
		editor.putString(KEY_DEVICE_NAME, user.getDeviceName());
		editor.putString(KEY_DEVICE_TYPE, user.getDeviceType());
		editor.putInt(KEY_COUNTRY, user.getCountry());
		editor.commit();
	}
	
	public void clearEngelUser(String id){
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.commit();
	}
	
	private String getFieldKey(String id, String fieldName){
		return id + "_" + fieldName;
	}
}
