/*
 * Runs as a bound and started service that relays client requests to an Engeldroid server and
 * sends results back to the client through a reply Messenger. Clients send CONNECT, INFO, COMMAND
 * or INPUT messages, which IncomingHandler turns into calls on this service. CONNECT and the
 * CONNECT start action store the server identifier and start a ComunicationThread, with this
 * service passed in as its NetworkInterface callback. When the connection is valid, an InputDevice
 * is opened on PORT_ENGELMOTE. Touch, key and mouse input then runs as tasks on a shared
 * single-thread executor, which also runs the task that closes the device.
 */
package com.lanvatec.engelmotesync.comunication;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.lanvatec.engelmotesync.network.InputDevice;
import com.lanvatec.engelpackets.DataPacket;
import com.lanvatec.engelpackets.EngelInputPacket;
import com.lanvatec.engelpackets.EngelMotePacket;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.lanvatec.engelpackets.MoteParams;
import com.lanvatec.engelpackets.MoteTypes;
import com.lanvatec.engelutils.EngelDeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkService extends Service implements NetworkInterface{
	/**
	 * The same codes are used both as msg.what for bound clients and as the "action" extra in
	 * onStartCommand.
	 */
	public static final int CONNECT = 10, DISCONNECT = 11, INFO = 12, COMMAND = 13, INPUT = 14;
	public String android_id;
	protected InputDevice conn;
	private Thread mComThread;
	private ComunicationThread mComRunnable;
	private IdentifierPacket mIdentifier;
    /**
     * Bound clients get this messenger's binder, so their messages are handled on IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Set only by a CONNECT message; until then sendToActivity silently drops every packet.
     */
    Messenger mReplyMessenger;
    /**
     * Static, so input and close tasks from every instance run one at a time, in submit order, off
     * the caller's thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
	public void onCreate(){
		super.onCreate();
		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.v("MPB","Android id: "+android_id+" "+EngelDeviceInfo.getModelType());
	}
	public int onStartCommand(Intent intent, int flags, int startId){
		if(intent!=null){
			Bundle args = intent.getExtras();
			if(args!=null){
				// getInt returns 0 when the extra is missing, and 0 matches no case, so nothing
				// happens.
				int action = args.getInt("action");
				Log.v("MPB", "onstartcommand action: "+action);
				switch(action){
				case CONNECT:
					mIdentifier = (IdentifierPacket)args.getSerializable("connect");
					Log.v("MPB","Connect to: "+mIdentifier.getIP());
					connectToServer();
				break;
				}
			}
		}
		// START_STICKY lets the system recreate the service with a null intent, which the check
		// above tolerates.
		return START_STICKY;
	}
	
	/**
	 * With no identifier this reports failure at once; otherwise it starts a new
	 * ComunicationThread carrying the IDENTIFY command.
	 */
	private void connectToServer(){
		if(mIdentifier == null){
			onConnectToServer(false);
		}else{
			mComRunnable = new ComunicationThread(this,this, mIdentifier);
			mComRunnable.setCommand(MoteTypes.IDENTIFY.name(), null);
			mComThread = new Thread(mComRunnable);
			mComThread.start();
		}
	}
	
	/**
	 * Each call gets its own thread, so several requests can be in flight at once; it returns
	 * false only before any server has been identified.
	 */
	public boolean sendCommand(String cmd, DataPacket pack){
		if(mIdentifier==null){
			return false;
		}
		Log.v("MPB", "TYPE: "+cmd);
		ComunicationThread comRunnable = new ComunicationThread(this, this, mIdentifier);
		comRunnable.setCommand(cmd, pack);
		Thread comThread = new Thread(comRunnable);
		comThread.start();
		return true;
	}
	/**
	 * The packet goes under the "packet" key, the same key IncomingHandler reads; a failing send
	 * is printed and the packet is lost.
	 */
	public void sendToActivity(DataPacket packet) {
		Message msg;
		try {
			if(mReplyMessenger!=null){
				msg = Message.obtain();
				Bundle data = new Bundle();
				data.putSerializable("packet", packet);
				msg.setData(data);
				mReplyMessenger.send(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns -1 only when no input device is open, and 0 otherwise, even when an unknown type or
	 * command queues nothing. Each task re-checks conn because a queued closeMote may null it
	 * first.
	 */
	public int sendCommand(final EngelInputPacket inputPacket){
		if(conn == null)
			return -1;
		Runnable commandTask = null;
		switch(inputPacket.getType()){
		case EngelInputPacket.TOUCH_CONTROL:{
			final int command = inputPacket.getCommand();
			commandTask = new Runnable(){
				@Override
				public void run() {
					if(conn!=null)
						switch(command){
						case EngelInputPacket.TOUCH_DOWN:
							conn.sendTouchDown(inputPacket.getCoorx(), inputPacket.getCoory());
							break;
						case EngelInputPacket.TOUCH_MOVE:
							conn.sendTouchMove(inputPacket.getCoorx(), inputPacket.getCoory());
							break;
						case EngelInputPacket.TOUCH_UP:
							conn.sendTouchUp(inputPacket.getCoorx(), inputPacket.getCoory());
						break;
						}
				}
			};
			break;
		}
		case EngelInputPacket.KEYBOARD: //Keyboard key
			commandTask = new Runnable(){
				public void run(){
					if(conn!=null){
						conn.sendKeyboardKey(inputPacket.getCommand(), inputPacket.getCoorx(), inputPacket.getCoory());
					}
				}
			};
			break;
		case EngelInputPacket.OTHER: //System button
			commandTask = new Runnable(){
				@Override
				public void run() {
					if(conn!=null)
						conn.sendSystemButton(inputPacket.getCommand());
				}
			};
			break;
		// PAD is sent exactly like OTHER, as a system button.
		case EngelInputPacket.PAD: //System button
			commandTask = new Runnable(){
				@Override
				public void run() {
					if(conn!=null)
						conn.sendSystemButton(inputPacket.getCommand());
				}
			};
			break;
		case EngelInputPacket.MOUSE: //Touchpad
			switch(inputPacket.getCommand()){
				case EngelInputPacket.MOUSE_MOVE:{
					final int x = inputPacket.getCoorx();
					final int y = inputPacket.getCoory();
					commandTask = new Runnable(){
						public void run(){
							if(conn!=null){
								int result = conn.sendMouseMove(x, y);
								// Only mouse moves check the result; a negative value makes the
								// client receive DataPacket(false).
								if(result<0){
									Log.e("MPB","Client disconnected");
									sendToActivity(new DataPacket(false));
								}
							}
						}
					};
				break;
				}
				case EngelInputPacket.MOUSE_CLICK:
					commandTask = new Runnable(){
						@Override
						public void run() {
							if(conn!=null)
								conn.sendMouseClick();
						}
					};
				break;
				case EngelInputPacket.MOUSE_TOUCH:
					commandTask = new Runnable(){
						@Override
						public void run() {
							if(conn!=null)
								conn.sendMouseTouch(inputPacket.getCoorx());
						}
					};
				break;
			}
		break;
		}
		if(commandTask != null){
			executor.submit(commandTask);
		}
        return 0;
	}
	/**
	 * Runs on the executor, so it comes after input tasks already queued; clearing conn makes
	 * later tasks and sendCommand see no device.
	 */
	Runnable closeMote = new Runnable(){
		public void run(){
			if(conn!=null)
				conn.finishInput();
			conn = null;
		}
	};
	
	Handler h = new Handler();
	public void onDestroy(){
		super.onDestroy();
		try{
			if(conn!=null && executor != null){
				executor.submit(closeMote);
			}
			mComThread = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	class IncomingHandler extends Handler { // Handler of incoming messages from clients.
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
            case CONNECT: {
            		// CONNECT is the only message that records replyTo, so a client must send it
            		// before any reply can reach it.
            		DataPacket d = (DataPacket)msg.getData().getSerializable("packet");
            		mIdentifier = d.getIdentifier();
            		mReplyMessenger = msg.replyTo;
            		connectToServer();
            break;}
            case INFO:{
            		sendCommand(MoteTypes.INFO.name(), null);
            break;
             }
            case COMMAND:{
            		DataPacket d = (DataPacket)msg.getData().getSerializable("packet");
            		// The command's getCmdOpt() string becomes the command name sent to the
            		// server.
            		sendCommand(d.getCommand().getCmdOpt(), d);
            break;}
            case INPUT: {
            	EngelMotePacket packet = (EngelMotePacket)msg.getData().getSerializable("packet");
            	// Payloads of any other type are ignored.
            	if(packet.getPayload() instanceof EngelInputPacket)
            		sendCommand((EngelInputPacket)packet.getPayload());
            break;}
            default:
            break;
            }
		}
	}
	@Override
	public boolean onUnbind(Intent intent) {
		// Called once the last client unbinds; stopping here ends the service even if it was also
		// started.
		stopSelf();
		return super.onUnbind(intent);
	}
	@Override
	public IBinder onBind(Intent arg0) { 
		return mMessenger.getBinder();
	}
	@Override
	public void onConnectToServer(boolean valid) {
		// On success, any old device is closed before a new InputDevice connects to the identified
		// IP, and the client is told whether startConnection succeeded.
		if(valid){
			Log.v("MPB","Connected!");
			if(conn!=null && executor != null){
				try{
					// Waits for the close, so it cannot end the device started below.
					executor.submit(closeMote).get();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			conn = new InputDevice();
			boolean hasstarted = conn.startConnection(mIdentifier.getIP(),MoteParams.PORT_ENGELMOTE);
			sendToActivity(new DataPacket(hasstarted));
		}else{
			Log.e("MPB","Could not connect!");
			sendToActivity(new DataPacket(false));
		}
	}
	@Override
	public void onRequestDone(DataPacket data) {
		// A null result counts as failure: the client receives false and any open input device is
		// closed.
		if(data == null){
			sendToActivity(new DataPacket(false));
			if(conn!=null && executor != null){
				executor.submit(closeMote);
			}
		}else
			sendToActivity(data);
	}
}
