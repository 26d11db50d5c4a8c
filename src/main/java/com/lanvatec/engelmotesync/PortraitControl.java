/*
 * Portrait control surface. Touches on the centre arrow button go to a gesture detector. The first
 * scroll of a gesture picks a side and anchors the app list panel there, later scrolls set the
 * panel width from the finger position, and a fling decides through showListApp whether the panel
 * stays shown. A single tap sends command 28 to the host. Gesture state is shared between onScroll
 * and onFling: firstMove, fragMoved, and p, the window size. p is set in onHiddenChanged when the
 * fragment is shown, and both gesture handlers read it. setTabSelected, setNetState and
 * setMaxSizeListLayout let the host update tabs, the network icon and the panel width.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvatec.engelutils.EngelDeviceInfo;

public class PortraitControl extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener{
	protected GestureDetectorCompat mDetector;
	/**
	 * Set by an unchecked cast in onAttach, so a host that lacks PortraitInterface fails there
	 * with ClassCastException.
	 */
	private PortraitInterface mCallback;
	private LinearLayout controlLy;
	private RelativeLayout listFrag;
	/**
	 * Tab bar height as a share of the longer window side.
	 */
	private static final double VIEW_TAB_PERCENTAGE = 0.12;
	/**
	 * Stays false until the first scroll picks a side. Only onFling resets it, and only in its
	 * closing branches.
	 */
	private boolean firstMove=false;
	Point p;
	/**
	 * Which list, LIST_ALL or LIST_FAV, the current drag is sizing.
	 */
	private int fragMoved;

    /**
     * These ids are also the values passed to showListApp and setTabSelected.
     */
    private static final int LIST_ALL= 0;
    private static final int LIST_FAV= 1;
	
	public interface PortraitInterface {
	    public void onPortraitCommand(int keyactionid);
		public void showListApp(int id, boolean show);
	}
	
	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    mCallback = (PortraitInterface) activity;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Each time the fragment is shown again, it refreshes the window size, bar heights and
		// network icon.
		if(!hidden){
			p = EngelDeviceInfo.getWindowsSize(getActivity());
			setUpView(getView());
			setState(getView());
		}
		
	}
	
	/**
	 * Copies the selected state of the host's itemNetstat. If that lookup throws
	 * NullPointerException, the icon is shown as not selected.
	 */
	private void setState(View v){
		boolean state=false;
		try{
			state=((EngelMote)getActivity()).itemNetstat.isSelected();
		}catch(NullPointerException npe){}
		v.findViewById(R.id.netstatIcon).setSelected(state);
	}
	
	/**
	 * Does nothing before the view exists.
	 */
	public void setNetState(boolean state){
		if(getView()!=null)
			getView().findViewById(R.id.netstatIcon).setSelected(state);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    View v = inflater.inflate(R.layout.portrait_view, container, false);

	    // Only the centre arrow button feeds the gesture detector.
	    v.findViewById(R.id.bt_portrait_arrow_center).setOnTouchListener(this);
	    mDetector = new GestureDetectorCompat(getActivity(), this);
	    
	    listFrag=(RelativeLayout)v.findViewById(R.id.ly_portrait_list);
	    controlLy=(LinearLayout)v.findViewById(R.id.ly_portrait_control);
	    
	    setState(v);
	    
	    return v;
	} 

	/**
	 * Both bars get 12% of the longer window side in either orientation; for example, 1080x1920
	 * gives 230 px.
	 */
	private void setUpView(View v) {
		LinearLayout down = (LinearLayout)v.findViewById(R.id.ly_portrait_buttons);
		LinearLayout ly = (LinearLayout)v.findViewById(R.id.ly_portrait_apps);
		Point p =EngelDeviceInfo.getWindowsSize(getActivity());
		ViewGroup.LayoutParams params = down.getLayoutParams();
		if(p.y>=p.x){
			params.height = (int)(p.y*VIEW_TAB_PERCENTAGE);
		}else{
			params.height = (int)(p.x*VIEW_TAB_PERCENTAGE);
		}
		down.setLayoutParams(params);
		
		params = ly.getLayoutParams();
		if(p.y>=p.x){
			params.height = (int)(p.y*VIEW_TAB_PERCENTAGE);
		}else{
			params.height = (int)(p.x*VIEW_TAB_PERCENTAGE);
		}
		ly.setLayoutParams(params);
	}

	public boolean onDown(MotionEvent e) {
		  return false;
    }

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// For LIST_ALL with a width of 1000, lifting at 500 while moving right keeps the panel
		// open. Lifting at 400 or less closes it and resets firstMove. Lifting at 500 while moving
		// left makes neither call.
		switch(fragMoved){
		case LIST_ALL:
			if(e2.getX()>p.x*0.4 && (e2.getX()-e1.getX())>0){
				mCallback.showListApp(fragMoved, true);
			}else if(e2.getX()<=p.x*0.4){
				firstMove=false;
				mCallback.showListApp(fragMoved, false);
			}
			break;
		case LIST_FAV:
			// The mirror case for the right-side panel, with its threshold at 60% of the width.
			if(e2.getX()<p.x*0.6 && (e2.getX()-e1.getX())<0){
				mCallback.showListApp(fragMoved, true);
			}else if(e2.getX()>=p.x*0.6){
				firstMove=false;
				mCallback.showListApp(fragMoved, false);
			}
			break;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
		  
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listFrag.getLayoutParams();
		
		// The first scroll of a gesture picks the side from its direction and anchors the panel
		// there. Later scrolls only resize it. TRUE sets an alignment rule and 0 clears it.
		if(!firstMove){
			firstMove=true;
			// A rightward first scroll anchors the panel to the left for LIST_ALL. No movement or
			// a leftward scroll anchors it to the right for LIST_FAV.
			if((e2.getX()-e1.getX())>0){
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				fragMoved=LIST_ALL;
				mCallback.showListApp(LIST_ALL, true);
			}else{
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				fragMoved=LIST_FAV;
				mCallback.showListApp(LIST_FAV, true);
				
			}
		}
		
		switch(fragMoved){
			case LIST_ALL:
				// The width follows the finger. LIST_ALL uses the finger's x directly. LIST_FAV
				// measures from the right edge, so a width of 1000 with the finger at 700 gives
				// 300.
				params.width = (int)e2.getX();
				break;
			case LIST_FAV:
				params.width = (int)(p.x-e2.getX());
				break;
		}

		listFrag.setLayoutParams(params);
		return false;
	}

	public void onShowPress(MotionEvent e) {
		  
	}

	public boolean onSingleTapUp(MotionEvent e) {
		mCallback.onPortraitCommand(28);
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the button still does its own touch
		// handling.
		mDetector.onTouchEvent(event);
		return false;
	}
	
	/**
	 * Selecting either tab hides the control layer. It is shown again only once both tabs are
	 * unselected.
	 */
	public void setTabSelected(int id, boolean state){		
		if(getView()!=null && controlLy!=null){
			View allapps = getView().findViewById(R.id.bt_portrait_apps_all);
			View favapps = getView().findViewById(R.id.bt_portrait_apps_fav);		
			
			switch(id){
				case LIST_ALL:
					allapps.setSelected(state);
					break;
				case LIST_FAV:
					favapps.setSelected(state);
					break;
			}
	
			if(state){
				controlLy.setVisibility(View.INVISIBLE);
			}else if(!favapps.isSelected() && !allapps.isSelected()){
				controlLy.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Expands the list panel to the full width of its parent; does nothing before the view exists.
	 */
	public void setMaxSizeListLayout() {
		if(listFrag!=null){
			ViewGroup.LayoutParams params = listFrag.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			listFrag.setLayoutParams(params);
		}
	}
	
}
