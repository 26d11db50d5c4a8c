/*
 * Runs the remote-control screen. It hosts four hidden control fragments and two app-list
 * fragments and shows one of them at a time, depending on orientation and menu taps. User actions
 * are forwarded to NetworkService through a Messenger that becomes available when the bound
 * service connects, and the connect request is sent at that same moment. While mService is null,
 * each of the four send helpers silently skips sending. Replies come back on IncomingHandler,
 * which updates the connection icon, the stored device identity, the list of remote apps and the
 * volume bar. Binding follows onStart/onStop, a screen wake lock follows onResume/onPause, and the
 * isResumed flag gates fragment switching.
 */
package com.lanvatec.engelmotesync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatec.engelexceptions.MissingVoiceParameters;
import com.lanvatec.engelmotesync.comunication.DiscoverActivity;
import com.lanvatec.engelmotesync.comunication.NetworkService;
import com.lanvatec.engelmotesync.utils.EngelVerticalBar;
import com.lanvatec.engelmotesync.utils.EngelVoiceService;
import com.lanvatec.engelmotesync.utils.FileManagerUtils;
import com.lanvatec.engelmotesync.utils.KeyCodeComp;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.CommandPacket;
import com.lanvatec.engelpackets.DataPacket;
import com.lanvatec.engelpackets.EngelDroidIdentifyer;
import com.lanvatec.engelpackets.EngelEnum;
import com.lanvatec.engelpackets.EngelInputPacket;
import com.lanvatec.engelpackets.EngelLaunchData;
import com.lanvatec.engelpackets.EngelList;
import com.lanvatec.engelpackets.EngelMotePacket;
import com.lanvatec.engelpackets.EngelNetPacket;
import com.lanvatec.engelpackets.EngelType;
import com.lanvatec.engelpackets.EngelVoiceData;
import com.lanvatec.engelpackets.EnumCommand;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.lanvatec.engelpackets.InfoPacket;
import com.lanvatec.engelpackets.MoteTypes;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements the callback interfaces of its fragments and dialogs, so every callback lands here
 * and is forwarded through the single service Messenger.
 */
public class EngelMote extends Activity implements View.OnClickListener,
		MouseMote.MouseInterface, KeyboardMote.KeyboardInterface, PadMote.PadInterface, MediaMote.MediaInterface,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EngelDialog.EngelDialogListener,
		PortraitControl.PortraitInterface, AppListInterface {

	
    /**
     * Indexed by the TAB_ constants. All four fragments are added hidden in onCreate, and
     * showFragment only toggles which one is visible.
     */
    protected Fragment[] fragments = new Fragment[4];
    /**
     * Indexed by LIST_ALL and LIST_FAV. Unlike the tab fragments, these are added on demand by
     * showListFragments into the portrait list container, each with a back stack entry.
     */
    private Fragment[] appFragments = new Fragment[2];
        
    private InputMethodManager imm;
    private TextView infoTxt;
    /**
     * Identity of the device to control. It is read from the "connect" extra in onCreate and again
     * in onStart, and replaced by each TYPE_INFO reply. It stays null when the activity starts
     * without extras, which is why the home-key calls guard it.
     */
    protected IdentifierPacket mEngeldroid;
    private ImageButton menuMouse, menuKeyb, menuPad, menuDlna, menuBack,
	menuHome, menuRTasks, menuMenu, menuApp, menuNext, menuPlay,menuPrev;
    private EngelVerticalBar volumBar;
    private RelativeLayout menuRightLayout, menuLeftLayout, menuRightPane;
	private LinearLayout menuLeftPane;
	int rX;
	int rY;
	
	/**
	 * True between onResume and onPause. showFragment ignores requests while it is false, so no
	 * fragment transaction is committed after the state has been saved.
	 */
	private boolean isResumed = false;
    /**
     * Set only by the platform-saved state, under the "onChanging" key written in
     * onSaveInstanceState.
     */
    private boolean isRecreated = false;
    /**
     * Restored from "onChanging": true when the previous instance was torn down by a configuration
     * change.
     */
    private boolean isFromChange = false;
    /**
     * True until the first touch of a landscape gesture starts the shrink animation. ACTION_UP
     * sets it back so the next gesture animates again.
     */
    boolean isFirst = true;
    /**
     * Request code for speech recognition. The image picker uses the separate literal 1714, and
     * onActivityResult tells the two apart by these values.
     */
    private static final int REQUEST_CODE = 0;

    public static final int TAB_MOUSE = 0;
    public static final int TAB_KEYBOARD = 1;
    public static final int TAB_PAD = 2;
    public static final int TAB_PORTRAIT = 3;
    /**
     * Same value as TAB_PAD, so both names address the TouchFragment slot of fragments.
     */
    public static final int TAB_TOUCH=2;
	private static final int LIST_ALL = 0;
	private static final int LIST_FAV = 1;

	/**
	 * A new lock is created and acquired in every onResume and released in onPause, so one lock is
	 * held at a time while the screen is in front.
	 */
	protected PowerManager.WakeLock mWakeLock;
	
    private Tracker tracker;
    private String android_id;
    /**
     * Package name probed by hasEngelInstaller. Whether it is present only changes the analytics
     * event action, "si" or "no".
     */
    private static final String ENGEL_INSTALLER="com.android.engelinstaller";
    
    /**
     * Next notification id. showNotification wraps it back to 0 after 4.
     */
    private int notificationCount = 0;
    /**
     * Device type string taken from mEngeldroid in setEngelState. It stays null until the first
     * TYPE_INFO reply, and KeyCodeComp receives it as is.
     */
    protected String devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Bit test on the size field. XLARGE is 4 and LARGE is 3, so an xlarge screen gives 4 & 4
    	// = 4 > 0, while a large one gives 3 & 4 = 0. Only xlarge screens on Honeycomb or later
    	// enable the menu-button workaround.
    	requireDirtyMenuButtonHack = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE)
                    > 0;
    	EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
		// This phone's identifier, sent in every CONNECTION packet: logout, keyboard dismissal and
		// device pick.
		android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID); 

        setContentView(R.layout.engelmote_view);
        // Any exception while setting the background is swallowed, so the screen still opens
        // without it.
        try{
            findViewById(R.id.root).setBackgroundResource(R.drawable.bg_main);
            
            
        }catch (Exception e) {
		}
       
        
        // With no extras, mEngeldroid stays null, and connectToServer later sends a DataPacket
        // built from null.
        if (getIntent().getExtras() != null)
            mEngeldroid = (IdentifierPacket) getIntent().getExtras()
                    .getSerializable("connect");

       
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        
        // With attachToRoot set to true, inflate returns the container itself, so the button is
        // looked up by id inside it afterwards.
        mMenuButton = (ImageButton)inflater.inflate(R.layout.float_button, (ViewGroup)findViewById(R.id.container), true)
                .findViewById(R.id.float_button);
        mMenuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Edits the shared Configuration in place, changing xlarge to large before
                // openOptionsMenu. onPrepareOptionsMenu switches it back to xlarge.
                if(requireDirtyMenuButtonHack) {
                    Configuration config = getResources().getConfiguration();
                    config.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_XLARGE;
                    config.screenLayout |= Configuration.SCREENLAYOUT_SIZE_LARGE;
                }
                openOptionsMenu();
            }

        });
        // The cast holds because the button was attached to the container, so its params are
        // RelativeLayout params; it is then pinned to the bottom centre.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMenuButton.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mMenuButton.setLayoutParams(params);
        mMenuButton.bringToFront();

        setupActionBar();
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        MouseMote mouseFrag = new MouseMote();
        // The mouse and keyboard fragments receive the same extras bundle the activity was started
        // with.
        mouseFrag.setArguments(getIntent().getExtras());

        KeyboardMote keybFrag = new KeyboardMote();
        keybFrag.setArguments(getIntent().getExtras());

        PortraitControl pfrag = new PortraitControl();
        
        fragments[TAB_MOUSE] = mouseFrag;
        fragments[TAB_KEYBOARD] = keybFrag;
        fragments[TAB_PAD] = new TouchFragment();
        fragments[TAB_PORTRAIT] = pfrag;
        
// controlamos el tipo de lista de apps que queremos.
        appFragments[LIST_ALL]=new AppList();
        appFragments[LIST_FAV]=new AppFavList();

        // All four fragments are added and hidden in one transaction, tagged FRAG0 to FRAG3. Later
        // switching only shows and hides them; it never adds them again.
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fragmentLayout, fragments[i], "FRAG" + i);
            transaction.hide(fragments[i]);
        }
        transaction.commit();
        // Null on a first launch, so isFromChange keeps false.
        if (savedInstanceState != null)
        	isFromChange=savedInstanceState.getBoolean("onChanging");
        
        // estadisticas de uso de google analytics
        int result=screenSize();
        // The counter is read before being incremented. The first launch reads 0 and stores 1, so
        // the vote dialog cannot appear on the very first launch.
        int counter = Preference.readInteger(getApplicationContext(),"start_app_counter",0);
        Preference.writeInteger(getApplicationContext(), "start_app_counter", counter+1);
        Random random = new Random();
        // Event label is the screenSize code and value is the launch count before this one. For
        // example, the third launch on a normal-size screen sends label "1" and value 2.
        if(hasEngelInstaller()){
        	tracker.sendEvent("isFromEngel", "si", result+"", (long)counter);
        }else{
        	tracker.sendEvent("isFromEngel", "no", result+"", (long)counter);
        }
        //Se lanza la votación
        if(counter > 0 && !Preference.readBoolean(getApplicationContext(), "user_has_vote", false)){
        	// nextInt(3) yields 0, 1 or 2, and two of the three pass. From the second launch on,
        	// until the user picks Yes or Never, the dialog appears with two-in-three chance.
        	if( random.nextInt(3) <= 1 ){
        		showVotePlayStore();
        	}
        }
        
    }
    /**
     * Returns true when getPackageInfo finds the package. The absent case is detected by the
     * NameNotFoundException it throws.
     */
    private boolean hasEngelInstaller(){
    	PackageManager packageManager=getPackageManager();
    	boolean app_installed;
    	try {
    		packageManager.getPackageInfo(ENGEL_INSTALLER, PackageManager.GET_ACTIVITIES);	
    		app_installed=true;
		} catch (PackageManager.NameNotFoundException e) {
		
			app_installed=false;
		}
    	
    	return app_installed;
    }
    /**
     * Yes and Never both set user_has_vote, which stops onCreate from offering the dialog again.
     * Not now leaves the flag unset, so it may return on a later launch.
     */
    private void showVotePlayStore(){
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	builder.setMessage(R.string.txt_dialog_vote)
    	.setTitle(getString(R.string.txt_dialog_vote_title))
    	.setIcon(R.drawable.ic_launcher)
    	.setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				tracker.sendEvent("votación", "si", "", 0L);
				 Preference.writeBoolean(getApplicationContext(), "user_has_vote", true);
				try {
				    // Tries the store app's market URI first. When no activity handles that
				    // scheme, the catch opens the web page instead.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanvatec.engelmotesync")));
				} catch (android.content.ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lanvatec.engelmotesync")));
				}
			}
		})
    	.setNeutralButton(R.string.txt_no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				tracker.sendEvent("votación", "ahora_no", "", 0L);
				dialog.dismiss();
			}
		});
    	builder.setNegativeButton(R.string.txt_never, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tracker.sendEvent("votación", "nunca", "", 0L);
				 Preference.writeBoolean(getApplicationContext(), "user_has_vote", true);
				 dialog.dismiss();
			}
		});
    	builder.create().show();
    	
    }
    /**
     * Maps the screen-size bits to an analytics code: large gives 2, normal 1, small 0, and
     * anything else (xlarge or undefined) 3. For example, a normal-size phone reports 1.
     */
    private int screenSize(){
    	int result=getResources().getConfiguration().screenLayout;
    	if((result & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
    		// is Tablet
    		return 2;
    	}else if((result & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
    		//is phablet
    		return 1;
    	}else if((result & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
    		//is phone
    		return 0;
    	}else {
    		//is bigger than large
    		return 3;
    	}
    }
    /**
     * Yes starts DiscoverActivity and finishes this screen to look for a device again. No does
     * nothing beyond letting the dialog close.
     */
    private void searchAgainDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.txt_dialog_no_connection)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(EngelMote.this,DiscoverActivity.class);
								startActivity(i);
								EngelMote.this.finish();

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).create();
		builder.show();
	}

    /**
     * Back first pops the fragment back stack, which closes an open app list or device dialog.
     * Only with an empty stack does it ask whether to exit.
     */
    public void onBackPressed() {
	   if (getFragmentManager().getBackStackEntryCount() > 0) {
		getFragmentManager().popBackStack();
	   } else {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.txt_dialog_exit)
			.setPositiveButton(R.string.txt_dialog_exit_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int id) {
						// Exit queues a LOGOUT packet while the service is still bound, then stops
						// the service and finishes.
						sendPacketToService(new EngelMotePacket(  
								EngelType.CONNECTION,new EngelNetPacket(android_id, EngelEnum.LOGOUT, null)));
						stopService(new Intent(EngelMote.this,NetworkService.class));
						EngelMote.this.finish();
						
					}
				})
				.setNeutralButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				})
			.setNegativeButton(R.string.txt_dialog_exit_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int id) {
						// The negative choice only brings up the home screen. The activity and the
						// service are left as they are.
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						startActivity(i);	
						
					}
				}).create();
		builder.show();
	}
    }

	
	// Show the fragment when needed
    private void showFragment(int tab, boolean addToBackStack) {
    // An IllegalStateException from the fragment manager is swallowed, and that switch is simply
    // lost.
    try{
		if (isResumed) {
		    // In portrait, requests for any tab other than the portrait one are ignored, so the
		    // landscape controls never appear there.
		    if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT && tab!=TAB_PORTRAIT){
		    	
		    }else {
		    	// The connection icon is hidden on the portrait tab and shown on the others.
		    	if(tab==TAB_PORTRAIT){
		    		itemNetstat.setVisibility(View.INVISIBLE);
		    	}else{
		    		itemNetstat.setVisibility(View.VISIBLE);
		    	}
				// Closes any open app list or device dialog from the back stack before switching
				// tabs.
				getFragmentManager().popBackStackImmediate();
				
				FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
	
				transaction.setCustomAnimations(R.animator.card_flip_right_in,
					R.animator.card_flip_right_out,
					R.animator.card_flip_left_in,
					R.animator.card_flip_left_out);
	
				// Shows the requested slot and hides every other non-null one, so exactly one tab
				// fragment is visible afterwards.
				for (int i = 0; i < fragments.length; i++) {
					if (fragments[i] != null && i == tab)
						transaction.show(fragments[i]);
					else if (fragments[i] != null) {
						transaction.hide(fragments[i]);
					}
				}
	
				if (addToBackStack)
					transaction.addToBackStack(null);
				transaction.commit();
			}
		} 
    }catch (IllegalStateException e) {
	}
	}

    /**
     * True when an active network exists and reports itself connected. A missing network gives
     * false instead of a null dereference.
     */
    private boolean isNetworkAvailable() {
	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetworkInfo = connectivityManager
		.getActiveNetworkInfo();
	return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Builds the touch area from the view's hit rect. Both left and right move 50 px right and the
     * bottom grows 50 px. For example, a rect from 0 to 100 wide becomes 50 to 150.
     */
    private void setupbounds(View v){
    	Rect bounds = new Rect();
    	v.getHitRect(bounds);
    	bounds.right+=50;
    	bounds.left+=50;
    	bounds.bottom+=50;
    	TouchDelegate touchDelegate = new TouchDelegate(bounds, v);
    	v.setTouchDelegate(touchDelegate);
    }
    /**
     * Wires the bar buttons, volume bar and menu panels to this activity's listeners. The info
     * text starts GONE until a tip is shown.
     */
    private void setupActionBar() {
	//Menu Main and Portrait 
    	infoTxt=(TextView)findViewById(R.id.txt_click_for_info);
    	infoTxt.setOnClickListener(this);
    	infoTxt.setVisibility(View.GONE);
    	itemNetstat=(ImageButton)findViewById(R.id.netstatIcon);
	//Menu Item Main
 
	menuMouse = (ImageButton) findViewById(R.id.bt_menu_mouse);
	// Only the mouse button gets the adjusted touch area.
	setupbounds(menuMouse);
	menuKeyb = (ImageButton) findViewById(R.id.bt_menu_keyboard);
	menuPad = (ImageButton) findViewById(R.id.bt_menu_pad);
	menuDlna = (ImageButton) findViewById(R.id.bt_menu_dlna);
	menuBack = (ImageButton) findViewById(R.id.bt_menu_back);
	menuHome = (ImageButton) findViewById(R.id.bt_menu_home);
	menuMenu=(ImageButton)findViewById(R.id.bt_menu_menu);
	menuPlay=(ImageButton)findViewById(R.id.bt_menu_play);
	menuNext=(ImageButton)findViewById(R.id.bt_menu_next);
	menuPrev=(ImageButton)findViewById(R.id.bt_menu_prev);
	volumBar=(EngelVerticalBar)findViewById(R.id.engelVerticalBar1);
	
	menuRTasks = (ImageButton) findViewById(R.id.bt_menu_recent_tasks);

	// Iniacio layouts para action del menu.
	menuLeftLayout = (RelativeLayout) findViewById(R.id.ly_menu_left);
	menuRightLayout = (RelativeLayout) findViewById(R.id.ly_menu_right);
	menuRightPane = (RelativeLayout) findViewById(R.id.ly_menu_right_pane);

	menuLeftPane = (LinearLayout) findViewById(R.id.ly_menu_left_pane);
	
	// onTouch returns true for these four panels, so touches on them are consumed and never reach
	// the views beneath.
	menuRightLayout.setOnTouchListener(this);
	menuLeftLayout.setOnTouchListener(this);
	menuRightPane.setOnTouchListener(this);
	menuLeftPane.setOnTouchListener(this);
	
	menuMouse.setOnClickListener(this);
	menuKeyb.setOnClickListener(this);
	menuPad.setOnClickListener(this);
	menuBack.setOnClickListener(this);
	menuHome.setOnClickListener(this);
	itemNetstat.setOnClickListener(this);
	menuMenu.setOnClickListener(this);
	menuRTasks.setOnClickListener(this);
	menuDlna.setOnClickListener(this);
	menuPlay.setOnClickListener(this);
	menuNext.setOnClickListener(this);
	menuPrev.setOnClickListener(this);
	volumBar.setOnSeekBarChangeListener(this);
	
	// Click sounds are turned off only for the mouse and keyboard buttons.
	menuMouse.setSoundEffectsEnabled(false);
	menuKeyb.setSoundEffectsEnabled(false);
    }
    

    @Override
    protected void onDestroy() {
	super.onDestroy();
	System.gc();
	
    }

    /**
     * Pairs with the bind in onStart. After this, the activity keeps its mService Messenger until
     * onServiceDisconnected clears it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        doUnbindService();
    }
    
    /**
     * Clearing isResumed blocks showFragment, and the lock from onResume is released.
     */
    @Override
    protected void onPause() {
	super.onPause();
	isResumed = false;
	mWakeLock.release();
    }

    
    /**
     * Rebinds on each start. The connection callback then sends CONNECT with the mEngeldroid read
     * just before.
     */
    @Override
	protected void onStart() {
		super.onStart();
		
		if (getIntent().getExtras() != null)
            mEngeldroid = (IdentifierPacket) getIntent().getExtras()
                    .getSerializable("connect");
		
		doBindService();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isFromChange=savedInstanceState.getBoolean("onChanging");
	}
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Records whether this teardown is caused by a configuration change, for onCreate and
		// onRestoreInstanceState to read back.
		outState.putBoolean("onChanging", isChangingConfigurations());
	}
    /**
     * Keeps the screen on at dim level while in front, waking it if needed. Then it picks the
     * portrait or mouse tab from the current orientation and hides the float menu button in
     * portrait.
     */
    @Override
    protected void onResume() {
	super.onResume();
	isResumed = true;
	PowerManager mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
	mWakeLock = mPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
		| PowerManager.ACQUIRE_CAUSES_WAKEUP, "wake_lock");
	mWakeLock.acquire();
	
	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
		if(mMenuButton!=null)
			mMenuButton.setVisibility(View.GONE);
		 showFragment(EngelMote.TAB_PORTRAIT, false);
	}
	else{
		 if(mMenuButton!=null)
			 mMenuButton.setVisibility(View.VISIBLE);
			showFragment(EngelMote.TAB_MOUSE, false);
		}
	}
    /**
     * Its selected state is the connection state. setConnected writes it, and onClick reads it to
     * choose between an info request and a reconnect.
     */
    public ImageButton itemNetstat;
    /**
     * Null until the service connects and again after a disconnect. Every send helper checks it
     * first.
     */
    Messenger mService = null;
    /**
     * Passed as replyTo, so service replies are handled by IncomingHandler on the thread that
     * created this activity.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

	private ImageButton mMenuButton;

	boolean requireDirtyMenuButtonHack=false;

	/**
	 * The connect request goes out as soon as binding yields the service, so every bind in onStart
	 * triggers a CONNECT.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
        
        public void onServiceConnected(ComponentName className,IBinder service) {
            mService = new Messenger(service);
            connectToServer();
        }
        
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    

    /**
     * Receives touches that no view consumed. In portrait it reports them unhandled; in landscape
     * they drive the mouse gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
    		return false;
    	else{
    		if(isFirst){
    			// All four panels shrink to 40% over 400 ms, each toward its own corner. The
    			// pivots are bottom-left and bottom-right for the wheels and top-left and
    			// top-right for the panes. fillAfter keeps them shrunk until ACTION_UP clears the
    			// animations.
    			ScaleAnimation animLeftWheel = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
        		  Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        		  ScaleAnimation animRightWheel = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
        		  Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        		  ScaleAnimation animLeftPane = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
        		  Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        		  ScaleAnimation animRightPane= new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
        		  Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        		  animLeftWheel.setFillAfter(true);
        		  animLeftWheel.setDuration(400);
        		  animRightWheel.setFillAfter(true);
        		  animRightWheel.setDuration(400);
        		  animLeftPane.setFillAfter(true);
        		  animLeftPane.setDuration(400);
        		  animRightPane.setFillAfter(true);
        		  animRightPane.setDuration(400);
        		  menuLeftLayout.startAnimation(animLeftWheel);
        		  menuRightLayout.startAnimation(animRightWheel);
        		  menuLeftPane.startAnimation(animLeftPane);
        		  menuRightPane.startAnimation(animRightPane);
    			isFirst=false;
    		}
    		((MouseMote)fragments[TAB_MOUSE]).mDetector.onTouchEvent(event);
    		if(event.getAction() == MotionEvent.ACTION_UP){
    			
    			menuLeftLayout.clearAnimation();
    			menuRightLayout.clearAnimation();
    			menuLeftPane.clearAnimation();
    			menuRightPane.clearAnimation();
    			isFirst=true;
    		}
    	// When the mouse fragment has flagged a touch, the lift sends one MOUSE_TOUCH input with
    	// zero values. The flag is cleared so a later lift does not send it again.
    	if( event.getAction() == MotionEvent.ACTION_UP &&((MouseMote)fragments[TAB_MOUSE]).isTouched){
    			((MouseMote)fragments[TAB_MOUSE]).isTouched=false;
    			sendPacketToService(new EngelMotePacket(
    		    		EngelType.INPUT, new EngelInputPacket(
    		    			0, EngelInputPacket.MOUSE,
    		    			EngelInputPacket.MOUSE_TOUCH, 0, 0)));
    		}
	return super.onTouchEvent(event);
    	}
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
		 case R.id.bt_menu_back:
			 // Key codes come from KeyCodeComp by device type. devType is null until the first
			 // TYPE_INFO reply.
			 sendAction(KeyCodeComp.getBack(devType));
			 
		 break;
	
		 case R.id.bt_menu_recent_tasks:
			 sendAction(KeyCodeComp.getApps(devType));
			 
		 break;
		 
		 case R.id.bt_menu_menu:
			sendAction(KeyCodeComp.getMenu(devType));
		 break;
	
		 case R.id.bt_menu_home:
			 // The home code depends on both the device type and the build of the connected
			 // device; with no device yet, both are unknown.
			 sendAction(KeyCodeComp.getHome(devType,mEngeldroid==null?null:mEngeldroid.getBuild()));
		 break;
		 case R.id.bt_menu_next:
			 // Fixed key code sent for this button, independent of device type.
			 sendAction(163);
		 break;
		 case R.id.bt_menu_prev:
			 sendAction(165);
		 break;
		 case R.id.bt_menu_play:
			 sendAction(164);
		 break;
		 
		case R.id.bt_menu_mouse:
	
		showFragment(TAB_MOUSE, false);
	
		break;
		
		case R.id.bt_menu_keyboard:
			
			showFragment(TAB_KEYBOARD, false);
		
		break;
	
		// Voice recognition starts only if some installed activity handles the speech intent;
		// otherwise the tap does nothing.
		case R.id.bt_menu_pad:
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
				startVoiceRecognitionActivity();
			}
		break;
		
		case R.id.bt_menu_dlna:
	        // Opens an image chooser. The result comes back to onActivityResult under request code
	        // 1714 and is sent as a FILE command.
	        Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        startActivityForResult(Intent.createChooser(intent,
	                "Select Picture"), 1714);
			break;
		case R.id.netstatIcon:
				// Selected means connected, so the tap asks the service for INFO; otherwise it
				// sends a fresh CONNECT.
				if (itemNetstat.isSelected()) {
					showInfoTip(getString(R.string.txt_info_request_state));
					sendDataPacket(new DataPacket(), NetworkService.INFO);
				} else {
					showInfoTip(getString(R.string.txt_info_discovery));
					connectToServer();
				}
		break;
		case R.id.txt_click_for_info:
			ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    
		    // Opens the Wi-Fi picker only when Wi-Fi is unavailable or neither connected nor
		    // connecting.
		    boolean isConnected = mWifi.isAvailable() && mWifi.isConnectedOrConnecting();
		    if(!isConnected)
		    	startActivity( new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
		break;
	
		default:
		break;
	}
    }

    /**
     * Wraps the code as an OTHER input packet. It uses the same message type as
     * sendPacketToService but also sets replyTo. Nothing is sent while unbound.
     */
    private void sendAction(int keyCode) {
    	try {
    	    Message msg = Message.obtain();
    	    msg.what = NetworkService.INPUT;
    	    msg.replyTo = mMessenger;
    	    Bundle data = new Bundle();
    	    
    	    
    	    EngelInputPacket packet = new EngelInputPacket(0,
    	    		EngelInputPacket.OTHER, keyCode, 0,
    	    	    		0);
    	    data.putSerializable("packet", new EngelMotePacket(
    	    		    EngelType.INPUT, packet));
    	    msg.setData(data);
    	    if(mService!=null){
    	    	mService.send(msg);
    	    }
    	    
    	} catch (RemoteException e) {
    	    e.printStackTrace();
    	}
    }
    
    /**
     * Title is the name followed by a fixed suffix, text is the device type. The default
     * notification sound is attached only when the system reports one.
     */
    private void showNotification(String name, String deviceType) {
	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
		this)
		.setSmallIcon(R.drawable.ic_engel_notification)
		.setContentTitle(
			name + " " + getString(R.string.txt_notification_title))
		.setContentText(deviceType);
	Uri alarmSound = RingtoneManager
		.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	if (alarmSound != null)
	    mBuilder.setSound(alarmSound);
	NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	// the id cycles through 0..4 so at most five notifications are kept
	mNotificationManager.notify(notificationCount++, mBuilder.build());
	if (notificationCount > 4)
	    notificationCount = 0;
    }

    /**
     * Leaves the tip visible until something else hides it. showInfoTipAndHide below is the timed
     * variant.
     */
    public void showInfoTip(String info) {
    	
	    infoTxt.setText(info);
	    infoTxt.setVisibility(View.VISIBLE);
		infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }
    private void showInfoTipAndHide(String info) {
    	
	    infoTxt.setText(info);
	    infoTxt.setVisibility(View.VISIBLE);
		infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// Hides the tip after 2500 ms. INVISIBLE keeps its layout space, unlike the GONE used at
		// setup.
		infoTxt.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				infoTxt.setVisibility(View.INVISIBLE);
				
			}
		}, 2500);
    }


    
    /**
     * The portrait fragment is told about the new state only while it is visible. When showInfo is
     * true, a self-hiding tip names the state.
     */
    private void setConnected(boolean connected, boolean showInfo) {
    	itemNetstat.setSelected(connected);
    	if(fragments[TAB_PORTRAIT]!=null&&fragments[TAB_PORTRAIT].isVisible())
    		((PortraitControl)fragments[TAB_PORTRAIT]).setNetState(connected);
    	if (showInfo) {
		showInfoTipAndHide(connected ? getString(R.string.txt_info_connected)
			: getString(R.string.txt_info_disconnected));
	} 
    }

    private void setEngelState(InfoPacket info) {
	// Requires mEngeldroid to be non-null; IncomingHandler assigns it just before calling this
	// method.
	devType=mEngeldroid.getDeviceType();
	// The recent-tasks button is made visible for these two type strings; for any other type its
	// visibility is left as it is.
	if(devType.equalsIgnoreCase("EN1004M")||devType.equalsIgnoreCase("EN1008")) {
		menuRTasks.setVisibility(View.VISIBLE);
	}

	// Setting the flag before each bar update marks the next onProgressChanged as coming from
	// code, so the level is stored without sending key presses.
	hasUiChangedBar=true;
	volumBar.setMax(info.getMaxVolum());
	hasUiChangedBar=true;
	volumBar.setProgressAndThumb(info.getCurrentVolum());
	// An unchanged max or level makes no callback to clear the flag, so it is cleared here.
	hasUiChangedBar=false;
	
	showInfoTipAndHide(getString(R.string.txt_info_request_state_good));

    }
    

    
        
    /**
     * Replaces any dialog tagged "dialog" with a new one on the back stack, so Back closes it. A
     * commit after state save is swallowed.
     */
    void showDialog(EngelList list) {
        try {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        EngelDialog.newInstance(list).show(ft, "dialog");
        }catch (IllegalStateException e) {
		}
    }
    
    /**
     * Sends CONNECT with a DataPacket built from mEngeldroid, which may be null, and sets replyTo
     * so the answer reaches IncomingHandler.
     */
    private void connectToServer(){
	try {
	    Message msg = Message.obtain();
	    msg.what = NetworkService.CONNECT;
	    msg.replyTo = mMessenger;
	    Bundle data = new Bundle();
	    data.putSerializable("packet",new DataPacket(mEngeldroid));
	    msg.setData(data);
	    if(mService!=null){
	    	mService.send(msg);
	    }

	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }
    /**
     * Each reply is expected to carry a DataPacket under "packet". IDENTIFY updates the connection
     * state with a tip. INFO replaces identity, app list and volume, and marks the connection as
     * up without a tip.
     */
    class IncomingHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    DataPacket packet = (DataPacket) msg.getData().getSerializable(
		    "packet");
	    Log.v("MPB", "received packet from service: " + packet.getType());
	    switch (packet.getType()) {
	    case DataPacket.TYPE_IDENTIFY:
		setConnected(packet.isConnected(), true);
		break;
	    case DataPacket.TYPE_INFO:
		// Assigned before setEngelState, which reads the device type from it.
		mEngeldroid = packet.getIdentifier();
		stbApps=packet.getInfo().getApps();
		setEngelState(packet.getInfo());
		setConnected(true, false);
	    break;
	    
	    default:
		break;
	    }
	}
    }

    void doBindService() {
	// Establish a connection with the service. We use an explicit
	// class name because we want a specific service implementation that
	// we know will be running in our own process (and thus won't be
	// supporting component replacement by other applications).
	Log.v("MPB", "Binding");
	Intent bind = new Intent(this, NetworkService.class);
	bindService(bind, mConnection,
		Context.BIND_AUTO_CREATE);
    }

    void doUnbindService() {
    	// Releases the binding made in onStart. The service connection object is reused on the
    	// next bind.
    	unbindService(mConnection);
    }

    /**
     * Mouse, keyboard, pad and media callbacks all wrap their packet the same way, as an INPUT
     * packet for the service.
     */
    @Override
    public void sendMouseAction(EngelInputPacket packet) {
	sendPacketToService(new EngelMotePacket(EngelType.INPUT, packet));
    }

	

    @Override
    public void sendKeyboardAction(EngelInputPacket packet) {
		
	sendPacketToService(new EngelMotePacket(EngelType.INPUT, packet));
	
    }

    @Override
    public void sendPadAction(EngelInputPacket packet) {
	sendPacketToService(new EngelMotePacket(EngelType.INPUT, packet));
    }


    /**
     * Returns to the mouse tab and sends a KEYBOARD connection event for this phone.
     */
    @Override
    public void dimissKeyboard() {
    	showFragment(TAB_MOUSE, false);
	sendPacketToService(new EngelMotePacket(
		EngelType.CONNECTION,new EngelNetPacket(android_id, EngelEnum.KEYBOARD, null)));

    }

    @Override
    public void sendMediaAction(EngelInputPacket packet) {
    	sendPacketToService(new EngelMotePacket(EngelType.INPUT, packet));
    }

    /**
     * Consumes every touch on the four menu panels it is attached to.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
	return true;
    }


	/**
	 * Flag set means the change came from setEngelState, so the new level is only stored.
	 * Otherwise one key packet is sent per step moved. For example, stored "5" dragged to 8 sends
	 * 115 three times and stores "8"; dragged to 2, it sends 114 three times.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(hasUiChangedBar){
			hasUiChangedBar=false;
		Preference.writeString(getApplicationContext(), "preference_volume", progress+"");
		}
		else {
			// The level is stored as a string, with "0" when no value has been saved yet.
			int vol=Integer.parseInt(Preference.readString(getApplicationContext(), "preference_volume", "0"));
			if(vol>progress){
				while(vol>progress){
					vol--;
					sendPacketToService(new EngelMotePacket(EngelType.INPUT,new EngelInputPacket(0, EngelInputPacket.OTHER,
						114, 0, 0)));	
				}
			}
			else if(vol<progress){
				while(vol<progress){
					vol++;
					sendPacketToService(new EngelMotePacket(EngelType.INPUT,new EngelInputPacket(0, EngelInputPacket.OTHER,
					115, 0, 0)));
				}
			}
			Preference.writeString(getApplicationContext(), "preference_volume", progress+"");
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Sends ENGEL_PICKED with the identifier chosen in the device dialog.
	 */
	@Override
	public void onItemSelected(EngelDroidIdentifyer item) {
		EngelMotePacket p=new EngelMotePacket(
				EngelType.CONNECTION,new EngelNetPacket(android_id, EngelEnum.ENGEL_PICKED, item));
		sendPacketToService(p);
	}

	
    
	/**
	 * Sends input and connection packets without replyTo, so no reply is routed back. Any
	 * exception is printed and swallowed.
	 */
	private void sendPacketToService(EngelMotePacket packet) {
	try {
	   if(mService!=null){
		   Message msg = Message.obtain();
		msg.what = NetworkService.INPUT;
		Bundle data = new Bundle();
		data.putSerializable("packet", packet);
		msg.setData(data);
		mService.send(msg);
	   }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
	
  /**
   * Shows a two-button alert. The positive button starts an ACTION_VIEW intent with no data; the
   * negative button dismisses the dialog.
   */
  private void showEngelDialog(String title, String content) {

    AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title)
            .setMessage(content)
            .setPositiveButton(R.string.txt_info_dialog_info_see, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    startActivity(i);

                }
            })
            .setNegativeButton(R.string.txt_info_dialog_info_not_now, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            })
            .create();
    alertDialog.show();
}

	/**
	 * Set before code-driven bar updates and cleared by onProgressChanged or setEngelState, as
	 * described there.
	 */
	boolean hasUiChangedBar = false;
	
	
	// Portrait

	private void showListFragments(Fragment frag, int id) {
	    // For the requested list, it adds the list under tag "list" with a back stack entry unless
	    // it is already added. For the other list, if added, it pops the back stack. For example,
	    // with favourites open, asking for all pops favourites and adds all.
	    try{
		FragmentTransaction transaction = getFragmentManager()
			.beginTransaction();

		transaction.setCustomAnimations(R.animator.card_flip_right_in,
			R.animator.card_flip_right_out,
			R.animator.card_flip_left_in,
			R.animator.card_flip_left_out);
		for(int i=0;i<appFragments.length;i++){
			if(i==id){
				if(!appFragments[i].isAdded()){
					transaction.add(R.id.ly_portrait_list, frag, "list");
					transaction.addToBackStack(null);
				}
			}else {
				if(appFragments[i].isAdded()){
					getFragmentManager().popBackStack();
				}
			}
		}
		transaction.commit();
	    }catch (IllegalStateException e) {
		}
		
	}

    /**
     * Null until the first TYPE_INFO reply. The app-list buttons and showListApp do nothing until
     * then, and the voice service receives it as is.
     */
    ArrayList<EngelLaunchData> stbApps;
	
	/**
	 * Switches to the mouse tab for landscape or the portrait tab for portrait, toggling the float
	 * button to match. Other orientation values change nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if(newConfig.orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE){
			 if(mMenuButton!=null)
				 mMenuButton.setVisibility(View.VISIBLE);
			showFragment(EngelMote.TAB_MOUSE, false);
		}
		else if(newConfig.orientation==android.content.res.Configuration.ORIENTATION_PORTRAIT){
			 if(mMenuButton!=null)
				 mMenuButton.setVisibility(View.GONE);
			showFragment(EngelMote.TAB_PORTRAIT, false);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPortraitCommand(int action) {
		// Passes the fragment's raw code straight through as an OTHER input.
		sendAction(action);
	}

	/**
	 * In portrait, the connection icon closes an open app list instead of reconnecting. The two
	 * app buttons toggle their list, and the arrow buttons send fixed codes.
	 */
	public void onPortraitClick(View v) {
		switch (v.getId()) {
		
		case R.id.netstatIcon:
		if(appFragments[LIST_FAV] != null && appFragments[LIST_FAV].isVisible())
			getFragmentManager().popBackStack();
		else if(appFragments[LIST_ALL] != null && appFragments[LIST_ALL].isVisible())
				getFragmentManager().popBackStack();
		break;
		
		case R.id.bt_portrait_apps_all:
			// With no app list from the device yet, the button does nothing.
			if(stbApps!=null){
				((PortraitControl)fragments[TAB_PORTRAIT]).setMaxSizeListLayout();
				if(appFragments[LIST_ALL]!=null&&appFragments[LIST_ALL].isVisible())
					getFragmentManager().popBackStack();
				else {
					showListFragments(appFragments[LIST_ALL], LIST_ALL);
				}
			}
		break;
		
		case R.id.bt_portrait_apps_fav:
			if(stbApps!=null){
				((PortraitControl)fragments[TAB_PORTRAIT]).setMaxSizeListLayout();
				if(appFragments[LIST_FAV]!=null&&appFragments[LIST_FAV].isVisible())
					getFragmentManager().popBackStack();
				else
					showListFragments(appFragments[LIST_FAV], LIST_FAV);
			}
		break;

		
		case R.id.bt_portrait_back:
			sendAction(KeyCodeComp.getBack(devType));
		break;
		case R.id.bt_portrait_home:
			sendAction(KeyCodeComp.getHome(devType,mEngeldroid==null?null:mEngeldroid.getBuild()));
		break;
		
		case R.id.bt_portrait_menu:
			sendAction(KeyCodeComp.getMenu(devType));
		break;
		
		case R.id.bt_portrait_arrow_up:
			sendAction(103);
		break;
		
		case R.id.bt_portrait_arrow_left:
			sendAction(105);
		break;
		case R.id.bt_portrait_arrow_center:
			sendAction(28);
		break;
		case R.id.bt_portrait_arrow_right:
			sendAction(106);
		break;
		case R.id.bt_portrait_arrow_down:
			sendAction(108);
		break;	
		default:
			break;
		}
		
	}
	
	/**
	 * Uses free-form speech. Any failure to start it shows the missing-parameters tip instead.
	 */
	private void startVoiceRecognitionActivity() {
		
	try{
		
		Intent intent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.txt_speak_action));
		startActivityForResult(intent, REQUEST_CODE);
	}catch (Exception e) {
		showInfoTipAndHide(getString(R.string.txt_voice_missing_params));
	}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first speech match is parsed. An empty list or a MissingVoiceParameters error
		// shows the tip and leaves result null.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
		    ArrayList<String> matches = data
			    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		    EngelVoiceData result=null;
		    EngelVoiceService evs=new EngelVoiceService(getApplicationContext(), stbApps);
		    try{
		      result= evs.getResult(matches.get(0));
		    }catch(IndexOutOfBoundsException| MissingVoiceParameters e){
		    	showInfoTipAndHide(getString(R.string.txt_voice_missing_params));
		    }
		    if(result!=null){
		    	showInfoTipAndHide(getString(R.string.txt_voice_sending));
		    	tracker.sendEvent("voice_command", result.getmCommand().name(), result.getmOption(), 0L);
		    	// APAGAR is sent as the same keyboard code as the Shut Down menu item, not as a
		    	// command packet.
		    	if(result.getmCommand() == EnumCommand.APAGAR){
		    		Log.v("MPB", "Cerrar");
		    		sendKeyboardAction(new EngelInputPacket(0,
		    	    	    		EngelInputPacket.KEYBOARD, 116, 0,
		    	    	    		0));
		    		
		    	}
		    	else{
		    	// Any other command goes out as a COMMAND message, carrying the option text and
		    	// the enum name.
		    	CommandPacket cmd=new CommandPacket(result.getmOption(), result.getmCommand().name());
		    	sendDataPacket(new DataPacket(cmd), NetworkService.COMMAND);
		    	}
		    }else{
		    	showInfoTipAndHide(getString(R.string.txt_voice_missing_params));
		    }
		      
		}else if(requestCode==1714&&resultCode==RESULT_OK){
			Uri selectedImageUri = data.getData();
			
			// The picked image is sent as its resolved file path. A null or empty path shows an
			// error toast instead.
			String path = FileManagerUtils.getPath(getApplicationContext(), selectedImageUri);
			if(!(path==null||path.isEmpty())){
			    Log.v("MPB", "selected img: "+path);
			    CommandPacket cmd=new CommandPacket(path, MoteTypes.FILE.name());
	    		DataPacket p=new DataPacket(cmd);
	    		sendDataPacket(p, NetworkService.COMMAND);
			}else
				Toast.makeText(this, R.string.txt_info_error_geting_file, Toast.LENGTH_LONG).show();
		}
	}

	// app2client
	private void sendDataPacket(DataPacket packet, int action) {
	try {
	    Message msg = Message.obtain();
	    msg.what = action;
	    msg.replyTo = mMessenger;
	    Bundle data = new Bundle();
	    data.putSerializable("packet", packet);
	    msg.setData(data);
		 if(mService!=null){
			mService.send(msg);
		 }
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }

	/**
	 * Asks the device to open the app, then pops the back stack to close the list.
	 */
	@Override
	public void onAppClicked(String app) {
		CommandPacket cmd=new CommandPacket(app, EnumCommand.ABRIR.name());
		DataPacket data=new DataPacket(cmd);
		sendDataPacket(data, NetworkService.COMMAND);
		getFragmentManager().popBackStack();
	}
	/**
	 * Closes the list by popping when it is added, or opens it through showListFragments. Nothing
	 * happens before stbApps exists.
	 */
	@Override
	public void showListApp(int typeList,boolean show){
		if(stbApps!=null){
			if(!show)
			{
				if(appFragments[typeList].isAdded()){
					getFragmentManager().popBackStack();
				}
			}else{
				showListFragments(appFragments[typeList], typeList);
			}	
		}
	}
	
	/**
	 * Reverses the float button's change, restoring the xlarge size bit after the menu has been
	 * opened.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		if(requireDirtyMenuButtonHack) {
                        Configuration config = getResources().getConfiguration();
                        config.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_LARGE;
                        config.screenLayout |= Configuration.SCREENLAYOUT_SIZE_XLARGE;
                    }
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_engelmote, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Discovery asks before restarting the search. The tutorial item sets first_time and restarts
	 * LauncherActivity, finishing this screen. Rate uses the same store-then-web fallback as the
	 * vote dialog.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.menudiscovery:
			searchAgainDialog();
			 return true;

		case R.id.menuTuto: 
			Preference.writeBoolean(getApplicationContext(),"first_time",true);
			startActivity(new Intent(this,LauncherActivity.class));
			this.finish();
			return true;
		
		case R.id.menuManual:
			Intent intent = new Intent(Intent.ACTION_VIEW);            
		    intent.setData(Uri.parse("http://www.remote-manual.example/?wpfb_dl=18"));               
		    startActivity(intent);
			return true;
		case R.id.menuRate:
			try {
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse("market://details?id=com.lanvatec.engelmotesync"));
			    startActivity(i);
			} catch (android.content.ActivityNotFoundException anfe) {
				Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.lanvatec.engelmotesync"));
			    startActivity(i);
			}
			return true;
		case R.id.menuShutDown: 
			// Same keyboard code as the APAGAR voice command.
			sendKeyboardAction(new EngelInputPacket(0,
    	    	    		EngelInputPacket.KEYBOARD, 116, 0,
    	    	    		0));
			return true;

		default:
			return super.onOptionsItemSelected(item);
	}
	}

	
	
	
}
