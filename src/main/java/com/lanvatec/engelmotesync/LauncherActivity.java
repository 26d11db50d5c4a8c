/*
 * Shows a first-run tutorial or skips it, based on the "first_time" preference, which defaults to
 * true. On a first run it builds a pager of StepFragment pages, each told its own index. It also
 * starts a repeating slide animation on a finger image. Otherwise it opens DiscoverActivity and
 * finishes at once. As pages change, it hides the finger hint and updates the page counter.
 * Reaching the last page stores the flag as false and moves on to DiscoverActivity.
 */
package com.lanvatec.engelmotesync;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lanvatec.engelmotesync.comunication.DiscoverActivity;
import com.lanvatec.engelmotesync.comunication.NetworkService;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelutils.EngelDeviceInfo;

public class LauncherActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
    /**
     * Pages are indices 0 to 12, one for each case in StepFragment; the last is a blank page whose
     * selection ends the tutorial.
     */
    private static final int MAX_PAGES=13;
    /**
     * Filled once in onCreate and handed out by WizardStepsAdapter by index, so the pager always
     * gets these same instances.
     */
    public Fragment[] fragments = new Fragment[MAX_PAGES];
    private ViewPager pager;
    private TextView lblCounter;
    private TranslateAnimation mAnim;
    private View vAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(Preference.readBoolean(getApplicationContext(), "first_time" , true)){
			//first_time
			setContentView(R.layout.view_tutorial_main); 
		    
	        // Each page gets its index under "id", which StepFragment reads to choose its layout.
	        for(int i =0; i < MAX_PAGES; i++){
	        	Fragment f = new StepFragment();
    			Bundle b = new Bundle();
    			b.putInt("id", i);
    			f.setArguments(b);
   			 	fragments[i] = f;
	        }
	        
	        lblCounter = (TextView) findViewById(R.id.lblPageCounter);

	        WizardStepsAdapter adapter = new WizardStepsAdapter(getSupportFragmentManager());

	        pager = (ViewPager) findViewById(R.id.pager);
	        // Keeps up to three pages on each side of the current one alive, so nearby steps are
	        // not rebuilt while swiping.
	        pager.setOffscreenPageLimit(3);
	        pager.setAdapter(adapter);

	        pager.setOnPageChangeListener(this);

	        lblCounter.setText("P\u00e1gina 1/12");
	        
	        //Set anim
	        Point wsize = EngelDeviceInfo.getWindowsSize(this);
	        // Slide distance is half the window width; for example, a 1080 px wide window gives a
	        // 540 px move to the left.
	        float xMove=(float) (wsize.x*0.5);
	        vAnim = findViewById(R.id.img_finger);
	        ViewGroup.LayoutParams params = vAnim.getLayoutParams();
	        // The finger image is sized to 40% of the window height and 25% of its width before
	        // the animation is built.
	        params.height= (int) (wsize.y * 0.4);
	        params.width = (int) (wsize.x * 0.25);
	        vAnim.setLayoutParams(params);
	        mAnim = new TranslateAnimation(
			         vAnim.getPivotX(),
			         vAnim.getPivotX()-xMove,
			         vAnim.getPivotY(), vAnim.getPivotY());
	        // Restarts from the start every 2000 ms with no end, until onPageSelected clears it.
	        mAnim.setRepeatMode(Animation.RESTART);
	        mAnim.setRepeatCount(Animation.INFINITE);
	        mAnim.setDuration(2000);
	        mAnim.setFillAfter(false);
	        vAnim.startAnimation(mAnim);
		}else{
			// Returning users skip the tutorial, and finish() removes this activity from the back
			// stack.
			startActivity(new Intent(this, DiscoverActivity.class));
			finish();
		}
	}
	
	/**
	 * Scans every running service reported by the system, using Integer.MAX_VALUE as the limit,
	 * and matches NetworkService by its full class name.
	 */
	private boolean isNetworkServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (NetworkService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * getItem returns the prebuilt instance for a position. The state adapter may destroy a page's
	 * view and ask for it again later.
	 */
	public class WizardStepsAdapter extends FragmentStatePagerAdapter {
		
        public WizardStepsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
        	return MAX_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Tab " + position;
        }
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int numPag) {
		Log.v("MPB", "Numpage: "+numPag+"  MAX_PAGES: "+(MAX_PAGES));
		// Any page after the first removes the finger hint.
		if(numPag > 0){
			findViewById(R.id.img_finger).clearAnimation();
			findViewById(R.id.img_finger).setVisibility(View.GONE);
		}
		if(numPag == 11){
			vAnim.startAnimation(mAnim);
		}
		// Index 12 is the blank page. It stores first_time as false so later launches go straight
		// to DiscoverActivity, then closes the tutorial.
		if(numPag == MAX_PAGES-1){
			findViewById(R.id.img_finger).clearAnimation();
			findViewById(R.id.img_finger).setVisibility(View.GONE);
			Preference.writeBoolean(this, "first_time", false);
			startActivity(new Intent(this, DiscoverActivity.class));
			finish();
		}
		// Shows the 1-based page number; for example, index 3 shows "Pag: 4/12".
		lblCounter.setText("Pag: "+(numPag+1)+"/12");
		
	}

}
