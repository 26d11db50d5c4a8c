/*
 * Turns media button presses and volume bar movement into EngelInputPacket objects of type OTHER.
 * It passes each packet to the host activity through MediaInterface. onAttach requires the host to
 * implement that interface. Each button maps to a fixed code. The volume bar starts at the stored
 * "preference_volume". Each change sends one of two codes, chosen by comparing the new position
 * with the last one seen. The position is saved when the user lets go of the bar.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.EngelInputPacket;

public class MediaMote extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
    /**
     * Implemented by the host activity, which receives every packet this fragment builds.
     */
    public interface MediaInterface {
        public void sendMediaAction(EngelInputPacket action);
    }
	
	MediaInterface mCallback;
    /**
     * Last bar position seen, used to choose the code for the next change.
     */
    private int currentVolume = 0;

    @Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
	    try {
	        mCallback = (MediaInterface) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}  
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    View v = inflater.inflate(R.layout.media_controller_view, container, false);
	
	    ImageButton bPrevious = (ImageButton)v.findViewById(R.id.media_bt_previous);
	    ImageButton bNext = (ImageButton)v.findViewById(R.id.media_bt_next);
	    ImageButton bPause = (ImageButton)v.findViewById(R.id.media_bt_pause);
	    ImageButton bPlay = (ImageButton)v.findViewById(R.id.media_bt_play);
	    bPrevious.setOnClickListener(this);
	    bNext.setOnClickListener(this);
	    bPause.setOnClickListener(this);
	    bPlay.setOnClickListener(this);
	    
	    SeekBar bar = (SeekBar)v.findViewById(R.id.media_bar_volume);
	    // The saved position is restored before the listener is attached at 225, so this
	    // setProgress sends no packet.
	    bar.setProgress(Preference.readInteger(getActivity(), "preference_volume", 0));
	    currentVolume = bar.getProgress();
	    bar.setOnSeekBarChangeListener(this);
	    
	    return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.media_bt_previous:
			// All buttons send the same packet shape (0, OTHER, code, 0, 0) and differ only in the
			// code.
			mCallback.sendMediaAction(new EngelInputPacket(0, EngelInputPacket.OTHER, 0xA5,0,0));
			break;
		case R.id.media_bt_next:
			mCallback.sendMediaAction(new EngelInputPacket(0, EngelInputPacket.OTHER, 0xA3,0,0));
			break;
		case R.id.media_bt_pause:
			mCallback.sendMediaAction(new EngelInputPacket(0, EngelInputPacket.OTHER, 0x77,0,0));
			break;
		case R.id.media_bt_play:
			mCallback.sendMediaAction(new EngelInputPacket(0, EngelInputPacket.OTHER, 0xCF,0,0));
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Sends one packet per change, whatever the step size. A move from 5 to 8 sends a single
		// 0x73; a move to any value not above the last sends 0x72.
		if(progress>currentVolume)
			mCallback.sendMediaAction(new EngelInputPacket(0, EngelInputPacket.OTHER, 0x73,0,0));
		else			
			mCallback.sendMediaAction(new EngelInputPacket(0, EngelInputPacket.OTHER, 0x72,0,0));
		// Remembered so the next change is compared with this position.
		currentVolume=progress;
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The position is stored only when touch tracking stops, not on every step.
		Preference.writeInteger(getActivity(), "preference_volume", seekBar.getProgress());
	}	  
	
}
