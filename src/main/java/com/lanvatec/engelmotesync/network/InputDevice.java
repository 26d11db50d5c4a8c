/*
 * Turns remote-control actions into Linux input events passed to the native library loaded as
 * EventInjector, after startConnection has opened a connection to an address and port. Each action
 * is a burst of intSendEvent(type, code, value) calls. Key and button presses and releases use
 * type 1, absolute touch coordinates use type 3, and relative pointer motion uses type 2. A type 0
 * event with all zeros closes a report, so the receiver applies the queued events together. Many
 * methods return the native result of the release event, and closeSocket ends the connection.
 */
package com.lanvatec.engelmotesync.network;

public class InputDevice
{
	private static final String TAG = "MPB";
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int RIGHT = 2;
	public static final int LEFT = 3;
	
	private static native int closeSocket();
	private static native int intSendEvent(int type, int code, int value);
	private static native int init(String address, int port);
	
	public boolean startConnection(String address, int port) {
		// The native init signals success with a positive value, so zero or a negative value gives
		// false.
		return init(address, port) > 0;
	}
	
	public boolean isConnected() {
		// Reads the public field below, so any value of 1 or more counts as connected.
		return isConnected >= 1;
	}
	
	public int isConnected = 0;
	
	static
	{
		// Runs once when the class loads, so the native methods are bound before any instance can
		// call them; a missing library fails here with an UnsatisfiedLinkError.
		System.loadLibrary("EventInjector");
	}

	public int sendKeyboardKey(int ev, int shift_down, int special)
	{
		// When shift_down is 1, code 42 is held down around the key, after the optional right-Alt
		// sequence. A single sync ends the whole burst. With shift_down 1 the returned value comes
		// from releasing 42, otherwise it comes from releasing ev. The results of the other sends
		// are dropped.
		int result;
		
		if(shift_down == 1)	 {
			intSendEvent(1, 42, 1);
		}

		sendSpecialChar(special);
		intSendEvent(1, ev, 1);
		result = intSendEvent(1, ev, 0);

		if(shift_down == 1) {
			result = intSendEvent(1, 42, 0);
		}

		intSendEvent(0, 0, 0);

		return result;		 
	}
	
	public int sendBlockRemoteControl() {
		int result;
		
		// This uses the same press, sync, release, sync pattern as sendOtherKey, with the fixed
		// code 85. The result comes from the release.
		intSendEvent(1, 85, 1);		
		intSendEvent(0, 0, 0);		
		result = intSendEvent(1, 85, 0);
		intSendEvent(0, 0, 0);
		
		return result;
	}
	
	public int sendMenu() {
		int result;
		
		intSendEvent(1, 59, 1);		
		intSendEvent(0, 0, 0);		
		result = intSendEvent(1, 59, 0);
		intSendEvent(0, 0, 0);
		
		return result;
	}
	
	// ESC key
	public int sendBackPress() {
		int result;
		
		intSendEvent(1, 1, 1);		
		intSendEvent(0, 0, 0);		
		result = intSendEvent(1, 1, 0);
		intSendEvent(0, 0, 0);
		
		return result;
	}	
	
	public int sendHome() {
		
		int result;
		
		intSendEvent(1, 60, 1);		
		intSendEvent(0, 0, 0);		
		result = intSendEvent(1, 60, 0);
		intSendEvent(0, 0, 0);
		
		return result;
	}
	
	public int sendOtherKey(int ev) {
		
		int result;
		
		// The sync after the press makes the receiver see a separate down report before the up
		// report, instead of both in one report.
		intSendEvent(1, ev, 1);		
		intSendEvent(0, 0, 0);		
		result = intSendEvent(1, ev, 0);
		intSendEvent(0, 0, 0);
		
		return result;
	}
	
	public int sendMouseClick()
	{
		int result;
		
		// BTN_LEFT(0x110)
		intSendEvent(1, 272, 1);
		intSendEvent(0, 0, 0);
		result = intSendEvent(1, 272, 0);
		intSendEvent(0, 0, 0);
		
		return result;
	}
	
	// BTN_LEFT(0x110)
	public int sendMouseTouch(int flag) {
		int result;
		
		// A flag of 1 presses and any other value releases. No coordinates are sent with it.
		if (flag == 1) {
			result = intSendEvent(1, 272, 1);
		} else
			result = intSendEvent(1, 272, 0);
		
		intSendEvent(0, 0, 0); 
		
		return result;
	}

	public int sendTouch(int flag) {
		int result;
		
		if (flag == 1) {
			// Same as sendMouseTouch but with code 330, the touch-contact button marked BTN_TOUCH
			// further down.
			result = intSendEvent(1, 330, 1);
		} else
			result = intSendEvent(1, 330, 0);
		
		intSendEvent(0, 0, 0); 

		return result;
	}
	
	public void sendTouchDown(int x, int y) {
		int result;
		
		// X (axis 0) and Y (axis 1) are set before the press, so the contact starts at that point,
		// and all four events form one report. The summed result is not returned.
		result = intSendEvent(3, 0, x);
		result += intSendEvent(3, 1, y);
		result += intSendEvent(1, 330, 1);
		result += intSendEvent(0, 0, 0);
       
	}

	public void sendTouchMove(int x, int y) {
		// Moves a contact that is already down; only the coordinates change and no button event is
		// sent.
		intSendEvent(3, 0, x);
		intSendEvent(3, 1, y);
		intSendEvent(0, 0, 0);
	}

	public void sendTouchUp(int x, int y) {
		int result;
		
		result = intSendEvent(3, 0, x);
		result += intSendEvent(3, 1, y);
		result += intSendEvent(1, 330, 0);
		result += intSendEvent(0, 0, 0);
	}	
	
	
	public int sendSingleTapTouch(int x, int y) {

		int result;
		
		result = intSendEvent(3, 0, x);
		result += intSendEvent(3, 1, y);			
		// The press uses value 255 rather than 1. The sum restarts at the release, so the return
		// counts only the release and the final sync: results 0 and 0 give 0, and a release result
		// of -1 gives -1.
		result += intSendEvent(1, 330, 255); // BTN_TOUCH
		result += intSendEvent(0, 0, 0);
		result = intSendEvent(1, 330, 0);	
		result += intSendEvent(0, 0, 0);
		
		return result;
	}
	
	
	public int sendMouseMove(int x, int y)
	{
		int result;
		
		// REL_X, REL_Y
		result = intSendEvent(2, 0, x);
		// Stops at the first negative result. If X fails, that value is returned and neither Y nor
		// a sync is sent. If Y fails, no sync is sent.
		if(result >= 0)
		{
			result = intSendEvent(2, 1, y);
			if(result >= 0) intSendEvent(0, 0, 0);
		}

		return result;
	}
	
	public int sendPositionMove(int x, int y) {
		int result;
		
		// Unlike sendMouseMove, all three events go out whatever they return, and the Y result is
		// returned.
		intSendEvent(2, 0, x);
		result = intSendEvent(2, 1, y); 
		intSendEvent(0, 0, 0);

		return result;
	}

	public int sendMovePad(int pos)
	{
		int code = 0;
		int result;

		// UP, DOWN, RIGHT and LEFT map to arrow-key codes. Any other pos returns -2 before
		// anything is sent.
		switch(pos)
		{
		case UP:// up
			code = 103;// KEY_UP
			break;
		case DOWN:// down
			code = 108;// KEY_DOWN
			break;
		case RIGHT:// Right
			code = 106;// KEY_RIGHT
			break;
		case LEFT:// left
			code = 105;// KEY_LEFT 		    
			break;
		default:
			return -2;
		}
		intSendEvent(1, code, 1);
		intSendEvent(0, 0, 0);

		result = intSendEvent(1, code, 0);
		intSendEvent(0, 0, 0);

		return result;
	}
	

	public int sendVolume(int flag) {

		int code = 0;
		int result;

		// Any flag outside 0 to 2 returns -2 with nothing sent.
		switch (flag) {
		case 0:// mute
			code = 113;
			break;
		case 1:// up
			code = 115;
			break;
		case 2:// down
			code = 114;
			break;
		default:
			return -2;
		}
		intSendEvent(1, code, 1);
		intSendEvent(0, 0, 0);

		result = intSendEvent(1, code, 0);
		intSendEvent(0, 0, 0);

		return result;
	}
	
	// Sends a key combination held with right Alt (KEY_RIGHTALT = 100)
	public void sendSpecialChar(int spec)
	{		
		// Cases 1 to 7 each hold right Alt, tap one key code and release Alt. No sync is sent
		// here, so the closing sync in sendKeyboardKey flushes these events. Any other spec,
		// including 0, sends nothing.
		switch(spec)
		{		
		case 1:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 41, 1);
			intSendEvent(1, 41, 0);
			intSendEvent(1, 100, 0);								
			break;
			
		case 2:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 18, 1);
			intSendEvent(1, 18, 0);
			intSendEvent(1, 100, 0);
			break;
			
		case 3:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 22, 1);
			intSendEvent(1, 22, 0);
			intSendEvent(1, 100, 0);
			break;
			
		case 4:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 46, 1);
			intSendEvent(1, 46, 0);
			intSendEvent(1, 100, 0);
			break;
			
		case 5:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 23, 1);
			intSendEvent(1, 23, 0);
			intSendEvent(1, 100, 0);
			break;
			
		case 6:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 49, 1);
			intSendEvent(1, 49, 0);
			intSendEvent(1, 100, 0);
			break;
			
		case 7:
			intSendEvent(1, 100, 1);
			intSendEvent(1, 31, 1);
			intSendEvent(1, 31, 0);
			intSendEvent(1, 100, 0);
			break;
		}	
	}
	
	public int sendSystemButton(int comm) {
		int result;
		
		// A type 4 event with code 4 and a fixed value goes before both the press and the release.
		// Each of those is then followed by a sync, and the release result is returned.
		intSendEvent(4, 4, 0x00070028);
		intSendEvent(1, comm, 1);						
		intSendEvent(0, 0, 0);
	    intSendEvent(4, 4, 0x00070028);		
		result = intSendEvent(1, comm, 0);		
		intSendEvent(0, 0, 0);
		
		return result;
	}

	public void stopSocket() {
		closeSocket();
	}
	
	public void finishInput() {
		// Same effect as stopSocket: both only call the native close.
		closeSocket();
	}
	

}
