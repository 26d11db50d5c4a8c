/*
 * Maps gestures seen by a GestureDetectorCompat to MOUSE packets for the host's MouseInterface.
 * Scroll distances become moves. Confirmed single taps, clicks on the view and double taps become
 * clicks, and a press being shown becomes a touch. The detector is public, so events reach it
 * through whatever code passes them to mDetector.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatec.engelpackets.EngelInputPacket;

public class MouseMote extends Fragment implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
    /**
     * Limit used by delimitMove to clamp a value in either direction.
     */
    public static final int MAX = 80;
	public static final int MAX_X = 25;
	public static final int MAX_Y = 25;
	public static final int CLICK_TIME = 100;
	
	public interface MouseInterface {
	    public void sendMouseAction(EngelInputPacket action);
	}
	
	MouseInterface mCallback;
	public GestureDetectorCompat mDetector;
	boolean isTouched=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    View v = inflater.inflate(R.layout.mouse_view, container, false);
	    
	    mDetector =  new GestureDetectorCompat(getActivity(), this);
	    // With long press off, onLongPress is not called; a held finger is reported only through
	    // onShowPress.
	    mDetector.setIsLongpressEnabled(false);
	    // Setting the double-tap listener makes the detector hold back single taps until
	    // onSingleTapConfirmed, so a double tap does not also send single clicks.
	    mDetector.setOnDoubleTapListener(this);
	    
	    return v;
	} 
	
	@Override
	public void onClick(View view) {
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_CLICK, 0, 0));
	}

	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
	    try {
	        mCallback = (MouseInterface) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}
	
	/**
	 * Clamps to the range -80..80 and keeps the sign: 120 gives 80, -95 gives -80, 30 stays 30.
	 */
	private int delimitMove(int x){
		int m = 1;
		if(x<0) m = -1;
		if((x*m)>MAX) return m*MAX;
		
		return x;
	}
	
	public boolean onDown(MotionEvent event) {
		// True is passed back as the detector's result for the down event, so the rest of the
		// gesture is tracked as usual.
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	public void onLongPress(MotionEvent e) {
		isTouched =true;
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_TOUCH, 1, 0));
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scroll distances are old position minus new, so negating them follows the finger. A 12
		// px move to the right gives distanceX -12 and sends x = 12. Fractions are cut off, so 3.7
		// becomes 3.
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_MOVE, (int)(-1*distanceX), (int)(-1*distanceY)));
		return true;
	}

	public void onShowPress(MotionEvent e) {
		isTouched =true;
		// Same touch packet as onLongPress, with value 1 in the first coordinate.
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_TOUCH, 1, 0));
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	public boolean onDoubleTap(MotionEvent e) {
		// A double tap sends two click packets back to back.
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_CLICK, 0, 0));
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_CLICK, 0, 0));
		return true;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d("MPB", "onSingleTapConfirmed: ");
		// Fires only after the double-tap timeout has passed with no second tap.
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.MOUSE, EngelInputPacket.MOUSE_CLICK, 0, 0));
		return true;
	}
	
}
