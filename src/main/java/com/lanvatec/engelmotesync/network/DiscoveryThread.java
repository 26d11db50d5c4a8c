/*
 * Finds Engeldroid servers by broadcasting a fixed hello string over UDP to the subnet's broadcast
 * address, in up to five rounds. After each send it reads replies until a 3 second receive
 * timeout, parses each reply as a JSON DataPacket and passes its identifier to onEngeldroidFound.
 * The same server may be reported once per round. onDiscoveryFinish is called only when all five
 * rounds complete; clearing canListen ends the search early without it.
 */
package com.lanvatec.engelmotesync.network;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanvatec.engelpackets.DataPacket;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.lanvatec.engelpackets.MoteParams;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class DiscoveryThread extends Thread {
	private static final int timeout = 3000;
	private static final int NUM_TRY_CONNECTIONS = 5;
	private Context mContext;
	public MulticastSocket socket;
	DiscoveryInterface mCallback;
	/**
	 * Checked before each round and each receive; a receive already blocked still waits out its
	 * timeout.
	 */
	public boolean canListen = true;
	private static final String HELLO_PACKET = "EngelMote:AnyoneHome2";

	public interface DiscoveryInterface {
		public void onEngeldroidFound(IdentifierPacket identifier);
		public void onDiscoveryFinish();
	}
	public DiscoveryThread(Context context, DiscoveryInterface callback){
		mContext = context;
		mCallback = callback;
	}
	private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
          quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
	}
	@Override
	public void run() {
		try{
			socket = new MulticastSocket();
			socket.setBroadcast(true);
			int i;
			byte[] sendData = HELLO_PACKET.getBytes();
			for(i = 0; i<NUM_TRY_CONNECTIONS && canListen; i++){
				DatagramPacket packet = new DatagramPacket(sendData, sendData.length, getBroadcastAddress(), MoteParams.PORT_DISCOVERY);
				socket.send(packet);
				Log.v("MPB","Send hello to "+getBroadcastAddress().getHostAddress());
				// After 3000 ms with no reply, receive throws SocketTimeoutException, an
				// IOException caught below, which ends this round's listening and moves on to the
				// next broadcast.
				socket.setSoTimeout(timeout);
				try{
				while(canListen){
					byte[] buf = new byte[256];
					DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
					receivePacket.setData(buf);
					socket.receive(receivePacket);
					Log.v("MPB",this.getClass().getName() + ">>> Broadcast response from server: " + receivePacket.getAddress().getHostAddress());
					//Check if the message is correct
					String message = new String(receivePacket.getData()).trim();
					Log.v("MPB","Response: "+message);
					Gson gson = new Gson();
					try{
						DataPacket r = gson.fromJson(message, DataPacket.class);
						//Notify Engeldroid found
						mCallback.onEngeldroidFound(r.getIdentifier());
					}catch(JsonSyntaxException je){
						je.printStackTrace();
					}
				}
				}catch(IOException te){
					Log.v("MPB","close here");
					te.printStackTrace();
				}
			}
			socket.close();
			// i reaches NUM_TRY_CONNECTIONS only if canListen stayed true through every round.
			if(i>=NUM_TRY_CONNECTIONS){
				mCallback.onDiscoveryFinish();
			}
		}catch(Exception ex){
			Log.v("MPB","close out here");
			ex.printStackTrace();
			socket.close();
		}
	}
}
