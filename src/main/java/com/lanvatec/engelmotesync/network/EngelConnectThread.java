/*
 * Keeps a TCP object-stream session with a server on port + 1 for as long as the socket is
 * connected and isAlive holds. run opens the streams, sends a DISCOVERY connect request carrying
 * the device id and model, then loops reading EngelMotePacket objects. DISCOVERY replies report
 * either a rejection or an established session with a native service port, and CONNECTION packets
 * are forwarded to the callback. Incoming classes are limited to an allow list. sendACKToServer
 * starts a reply timer that reports the connection lost if no packet arrives in time.
 */
package com.lanvatec.engelmotesync.network;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.lanvatec.engelpackets.EngelAck;
import com.lanvatec.engelpackets.EngelConnectPacket;
import com.lanvatec.engelpackets.EngelDiscoveryPacket;
import com.lanvatec.engelpackets.EngelMotePacket;
import com.lanvatec.engelpackets.EngelNetPacket;
import com.lanvatec.engelpackets.EngelType;
import com.lanvatec.engelutils.EngelDeviceInfo;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class EngelConnectThread extends Thread{
	/**
	 * 2 * 6000 = 12000 ms to wait for any packet after an ACK.
	 */
	private static final long DELAY_REPLY = 2*6000; //Delay for reply packet
	EngelConnectInterface mCallback;
	/**
	 * Cleared by closeConnection, by a reject or by checkReply; the read loop sees it only after a
	 * read returns or times out.
	 */
	private boolean isAlive; 
	protected String mIp;
	protected int mPort;
	private Socket mSocket; 
	private Context mContext;
	private String android_id; 
	private boolean hasReply;
	private ObjectOutputStream mOutput;
	private ObjectInputStream mInput;
	Handler hReply;
	/**
	 * Posted by sendACKToServer; any packet read in the meantime removes it, so it runs only after
	 * 12 s of silence. It then ends the session, reports the loss and closes the socket.
	 */
	Runnable checkReply = new Runnable(){
		public void run(){
			if(hasReply){
				setHasReply(false);
				isAlive = false;
				mCallback.onConnectionLost();
				try{
				mSocket.shutdownOutput();
				mSocket.shutdownInput();
				mSocket.close();
				}catch(IOException e){
					
				}
			}
		}
	};
	public interface EngelConnectInterface {
		public void onConnectionStablished(int port);
		public void onPacketReceived(EngelNetPacket packet);
		public void onConnectionReject();
		public void onConnectionLost();
		public void onDifferentVersionNumber();
	}
	public EngelConnectThread(Context c, EngelConnectInterface callback, String ip, int port){
		mContext = c;
		mCallback = callback;
		mIp = ip;
		mPort = port;
		android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * Only sets the flag; the session ends after the current read returns or its 10 s timeout
	 * passes.
	 */
	public void closeConnection(){
		try{
			isAlive = false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	protected synchronized void setHasReply(boolean b){
		hasReply = b;
	}
	/**
	 * Only classes under com.lanvatec.engelpackets, classes directly in java.lang or java.util (not
	 * subpackages), and arrays of these or of primitives pass.
	 */
	private static boolean isAcceptedClass(String name){
		// Array prefixes are stripped first: "[[I" becomes "I", a single-letter primitive, so it
		// is accepted; "[Ljava.lang.String;" becomes "java.lang.String".
		String n = name;
		boolean isArray = false;
		while(n.startsWith("[")){
			n = n.substring(1);
			isArray = true;
		}
		if(isArray){
			if(n.length() == 1)
				return true;
			if(n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("com.lanvatec.engelpackets.")
				|| isInPackage(n, "java.lang")
				|| isInPackage(n, "java.util");
	}
	private static boolean isInPackage(String name, String pkg){
		// "java.util.HashMap" has its last dot at index 9, the length of "java.util", so it
		// passes; "java.util.concurrent.X" does not.
		return name.startsWith(pkg + ".") && name.lastIndexOf('.') == pkg.length();
	}
	protected synchronized boolean hasReply(){
		return hasReply;
	}
	/**
	 * Unlike sendACKToServer, this starts no reply timer; before run opens the streams it throws
	 * SocketTimeoutException.
	 */
	public void sendPacketToJavaServer(final EngelMotePacket packet) throws Exception {
		if(mOutput==null)
			throw new SocketTimeoutException();
		mOutput.writeObject(packet);
		mOutput.flush();
	}
	public void sendACKToServer(final EngelMotePacket packet) throws Exception {
		if(mOutput==null)
			throw new SocketTimeoutException();
		// Any pending timer is removed, so only the latest ACK's 12 s window counts.
		if(hReply != null)
			hReply.removeCallbacks(checkReply);
		hReply = new Handler();
		setHasReply(true);
		mOutput.writeObject(packet);
		mOutput.flush();
		hReply.postDelayed(checkReply, DELAY_REPLY);
	}
	
	public void sendConnectionRequest(){
		try{
			mOutput.writeObject(new EngelMotePacket(
					EngelType.DISCOVERY,new EngelConnectPacket(android_id, EngelDeviceInfo.getModelType())));
			mOutput.flush();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	@Override
	public void run(){
		super.run();
		try{
			// The session uses the port after the one given.
			mSocket = new Socket(mIp,mPort+1);
			// A 10 s read timeout lets the loop re-check isAlive instead of blocking indefinitely.
			mSocket.setSoTimeout(10000);
			mOutput = new ObjectOutputStream(mSocket.getOutputStream());
			// A class or proxy interface outside the allow list raises InvalidClassException. That
			// is an IOException not caught inside the loop, so it ends the session through the
			// outer catch.
			mInput = new ObjectInputStream(mSocket.getInputStream()){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if(!isAcceptedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
					return super.resolveClass(desc);
				}
				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					for(String i : interfaces){
						if(!isAcceptedClass(i))
							throw new InvalidClassException(i, "Unexpected class in stream");
					}
					return super.resolveProxyClass(interfaces);
				}
			};
			isAlive = true;
			EngelMotePacket packet;
			sleep(1000);
			// The first object sent is the connect request; the server's DISCOVERY reply accepts
			// or rejects it.
			sendConnectionRequest();
			while(mSocket.isConnected() && isAlive){
				try{
				try{
					 packet = (EngelMotePacket)mInput.readObject();
					 // Every packet read cancels the pending reply timer.
					 if(hReply != null)
						 hReply.removeCallbacks(checkReply);
					 if(packet!=null){
						 switch(packet.getHeader()){
						 case DISCOVERY:
							 EngelDiscoveryPacket data = (EngelDiscoveryPacket)packet.getPayload();
							 if(data.getAck() == EngelAck.ENGEL_REJECT){
								 isAlive = false;
								 mCallback.onConnectionReject();
							 }else{
								 mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
								 mCallback.onConnectionStablished(data.getNative_service_port());
							 }
						 break;
						 case CONNECTION:
							 mCallback.onPacketReceived((EngelNetPacket)packet.getPayload());
						 break;
						 }
					 }
            	 }catch(SocketTimeoutException tE){
            		
            	 }
				}catch(ClassNotFoundException e){
					// These two errors are only printed, and the loop keeps reading.
					e.printStackTrace();
				}catch(StreamCorruptedException e){
					e.printStackTrace();
				}
			}
			
			//Shutdown the socket
			mCallback.onConnectionLost();
			// Normal end of the loop: the loss is reported, then both directions are shut down
			// before closing.
			mSocket.shutdownOutput();
			mSocket.shutdownInput();
			mSocket.close();
		}catch(Exception e){
			// Any other failure, such as connect, stream setup, a cast or an interrupted sleep, is
			// also reported as a lost connection.
			mCallback.onConnectionLost();
			
			e.printStackTrace();
			try{
				mSocket.shutdownOutput();
				mSocket.shutdownInput();
				mSocket.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}
	
}
