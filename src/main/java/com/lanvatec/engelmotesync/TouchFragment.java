/*
 * A transparent touch surface that forwards raw touches as TOUCH_CONTROL packets to a host
 * implementing MouseMote.MouseInterface. onTouch maps down, move and up to TOUCH_DOWN, TOUCH_MOVE
 * and TOUCH_UP, using view-relative coordinates cut to int, and consumes every event.
 * onSingleTapUp sends code 4 only for events passed to the public mDetector; onTouch does not pass
 * events to it.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatec.engelpackets.EngelInputPacket;

public class TouchFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener{
	private MouseMote.MouseInterface mCallback;
	public GestureDetectorCompat mDetector;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    View v = inflater.inflate(R.layout.mouse_view, container, false);
	    v.setBackgroundColor(Color.parseColor("#cccccc"));
	    v.setOnTouchListener(this);
	    // This call replaces the one at 719, leaving a background with alpha 00, so it is fully
	    // transparent.
	    v.setBackgroundColor(Color.parseColor("#00ffffff"));
	    mDetector =  new GestureDetectorCompat(getActivity(), this);
	    return v;
	} 
	
	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
	    try {
	        // The host must implement MouseMote.MouseInterface, the same callback MouseMote uses.
	        mCallback = (MouseMote.MouseInterface) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
				
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("MPB", "Send touch");
		// Code 4 is sent with the tap position, cut to whole pixels.
		mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.TOUCH_CONTROL, 4, (int)e.getX(), (int)e.getY()));
		return true;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		
		// getAction is compared directly, so secondary-pointer actions and ACTION_CANCEL match no
		// case and send nothing.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Log.v("MPB", "Send Command Down");
			mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.TOUCH_CONTROL, EngelInputPacket.TOUCH_DOWN, (int)event.getX(), (int)event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			Log.v("MPB", "Send Command Move");
			mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.TOUCH_CONTROL, EngelInputPacket.TOUCH_MOVE, (int)event.getX(), (int)event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			Log.v("MPB", "Send Command UP");
			mCallback.sendMouseAction(new EngelInputPacket(0, EngelInputPacket.TOUCH_CONTROL, EngelInputPacket.TOUCH_UP, (int)event.getX(), (int)event.getY()));
			break;
		}
			
		// Returning true consumes the down event, so this view keeps receiving the move and up
		// events of the same gesture.
		return true;
	}
	
}
