/*
 * Reacts to connectivity change broadcasts by checking whether Wi-Fi is available and connected or
 * connecting. If it is and connectivity exists, it stops NetworkService, then after 20 seconds
 * starts it again, but only if it is not running and a process named exactly as the app package is
 * alive. In every other case it just stops the service.
 */
package com.lanvatec.engelmotesync.network;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.lanvatec.engelmotesync.comunication.NetworkService;

import java.util.List;

/**
 * Listen to wifi state. Start or restart Engelmote native server 
 *
 */
public class ConnectionState extends BroadcastReceiver{
	/**
	 * In milliseconds: 20 seconds between the stop and the restart check.
	 */
	private static final int TIME_TO_RESTART = 20000;
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			// The extra defaults to false, so a broadcast without it is treated as having
			// connectivity.
			boolean hasConnectivity = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWifi = (mWifi.isAvailable() && mWifi.isConnectedOrConnecting());
			cm.getActiveNetworkInfo();
			if(hasConnectivity && isWifi){
				if(isWifi){
					restartEngelmoteServer(context);
				}
			}else{
				//No connection. stop server
				Intent network_s = new Intent(context,NetworkService.class);
				context.stopService(network_s);
			}
		}
		
	}
	private boolean isNetworkServiceRunning(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match is on the full class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		    if (NetworkService.class.getName().equals(service.service.getClassName())) {
		        return true;
		    }
		}
		return false;
	}
	private void restartEngelmoteServer(final Context context){
		//restart service
		Intent network_s = new Intent(context,NetworkService.class);
		// Stopping first means the later start creates a fresh instance.
		context.stopService(network_s);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		@Override
		public void run() {
			// Both checks run when the delayed task fires, not at broadcast time, so a service
			// started by someone else in the meantime is left alone.
			if(!isNetworkServiceRunning(context)){
				if(isEngelMoteRunning(context)){
					Intent network_s = new Intent(context,NetworkService.class);
					context.startService(network_s);
					}
				}
			}
		}, TIME_TO_RESTART);
	}
	protected boolean isEngelMoteRunning(Context c) {
		ActivityManager activityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE); 
	    List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	    for(int i = 0; i < procInfos.size(); i++){
	    		// Only an exact name match counts, so an app process whose name has a ":suffix" is
	    		// not seen as running.
	    		if(procInfos.get(i).processName.equals("com.lanvatec.engelmotesync")){
	    			return true;
	    		}
	    } 
		return false;
	}
}
