/*
 * One tutorial page. It reads its "id" argument and inflates the matching layout for ids 0 to 11,
 * while id 12 gets an empty View. On large and extra-large screens it sets textView1 and textView2
 * to 25sp, and page 11 makes lblLink's links clickable.
 */
package com.lanvatec.engelmotesync;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;

public class StepFragment extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must contain "id"; LauncherActivity sets it when it builds each page.
		int id = getArguments().getInt("id");

		View v=null;
		int idView=0;
		switch (id) {
		case 0:
			idView = R.layout.intro_tutorial_view;
			break;
		case 1:
			idView = R.layout.discovery_tutorial_view;
			break;
		case 2:
			idView = R.layout.connection_state_view;
			break;
		case 3:
			idView = R.layout.android_control_panel_view;
			break;
		case 4:
			idView = R.layout.media_control_panel_view;
			break;
		case 5:
			idView = R.layout.engelmote_options_view;
			break;
		case 6:
			idView = R.layout.volume_controller_view;
			break;
		case 7:
			idView = R.layout.mouse_controller_view;
			break;
		case 8:
			idView = R.layout.keyboard_controller_view;
			break;
		case 9:
			idView = R.layout.voice_controller_view;
			break;
		case 10:
			idView = R.layout.view_tuto_portrait;
			break;
		case 11:
			idView = R.layout.end_tutorial_view;
			break;
		case 12:
			// The blank last page skips inflation and text resizing.
			v = new View(getActivity());
			 break;
		}
		if(v==null){ 
			v = inflater.inflate(idView, container, false);
			if(screenSize()){
				Log.v("is big?");
				// Any exception while resizing is swallowed, for example when a layout has no
				// textView1 or textView2 and findViewById returns null.
				try{
					((TextView)v.findViewById(R.id.textView1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
					((TextView)v.findViewById(R.id.textView2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				}catch(Exception e){}
			}
		}
		
		if(id==11){
			TextView lblLink = (TextView) v.findViewById(R.id.lblLink);
			// LinkMovementMethod lets the user tap links in the label's text.
			lblLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		return v;
	}
	
	private boolean screenSize(){
		 // Keeps only the screen size bits of screenLayout; true only for LARGE or XLARGE.
		 int cond = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		 return (((cond & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) 
					|| (cond & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

	}
}
