/*
 * Lets the user pick a server to control, either from those a DiscoveryThread reports through
 * DiscoveryInterface or by typing an address. Found servers go into mList, which ItemsFoundAdapter
 * displays; the thread's callbacks hop to the UI thread with runOnUiThread, so mList is only
 * changed there. Picking a server stops discovery, stores its IP as last_ip and starts EngelMote
 * with the packet as the connect extra. A multicast lock is taken on first start and released in
 * onDestroy. Discovery starts in onResume when Wi-Fi is up; otherwise a hint points at the Wi-Fi
 * button.
 */
package com.lanvatec.engelmotesync.comunication;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.conn.util.InetAddressUtils;

import com.lanvatec.engelmotesync.EngelMote;
import com.lanvatec.engelmotesync.R;
import com.lanvatec.engelmotesync.network.DiscoveryThread;
import com.lanvatec.engelmotesync.utils.ClingerView;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.lanvatec.engelpackets.MoteParams;

import java.util.ArrayList;

public class DiscoverActivity extends Activity implements DiscoveryThread.DiscoveryInterface, AdapterView.OnItemClickListener {

	/**
	 * Request code for the Wi-Fi picker; onActivityResult checks for it.
	 */
	private static final int WIFI_SETTINGS = 10;
	/**
	 * Non-null while a search runs; closeThread resets it, and onResume starts a new search only
	 * when it is null.
	 */
	private DiscoveryThread mDiscoverThread;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	WifiManager.MulticastLock multicastLock;
	/**
	 * Shared by the discovery callbacks and the adapter; changed only on the UI thread.
	 */
	private ArrayList<IdentifierPacket> mList;
	private ItemsFoundAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.view_discover_activity);

		mList = new ArrayList<IdentifierPacket>();

		mTitle = (TextView) findViewById(R.id.w_tev_discover_title);
		mProgressBar = (ProgressBar) findViewById(R.id.w_prb_discover);

		mAdapter = new ItemsFoundAdapter(this);

		mListView = (ListView) findViewById(R.id.w_liv_discover);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("MPB", "ON start");
		// Wi-Fi filters multicast packets unless a multicast lock is held; the first start takes
		// one, held until onDestroy.
		if (multicastLock == null) {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			multicastLock = wm.createMulticastLock("mydebuginfo");
			multicastLock.acquire();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the lock created in onStart, then stops any running search.
		multicastLock.release();
		closeThread();
	}

	/**
	 * Discovery is stopped before leaving, and finish removes this screen so Back does not return
	 * to it. The stored IP prefills the manual-input dialog next time.
	 */
	private void connectAndStartActivity(IdentifierPacket pkt) {
		closeThread();
		Preference.writeString(DiscoverActivity.this, "last_ip", pkt.getIP());
		Intent i = new Intent(this, EngelMote.class);
		Bundle b = new Bundle();
		b.putSerializable("connect", pkt);
		i.putExtras(b);
		startActivity(i);

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without Wi-Fi no search starts and onDiscoveryFinish stops the spinner. The null check
		// keeps a running search alive across pause and resume instead of restarting it.
		if (!isConnectedToWifi()) {
			onDiscoveryFinish();
		} else if (mDiscoverThread == null) {
			onRefresh(null);
		}
	}

	/**
	 * Clears the listen flag, closes the socket and interrupts the thread, then drops the
	 * reference so the next onRefresh or onResume can start a fresh one.
	 */
	private void closeThread() {
		if (mDiscoverThread != null) {
			mDiscoverThread.canListen = false;
			mDiscoverThread.socket.close();
			mDiscoverThread.interrupt();
			mDiscoverThread = null;
		}

	}

	/**
	 * Also called with null from onResume and onActivityResult. Any running search is stopped and
	 * the list emptied before a new DiscoveryThread starts.
	 */
	public void onRefresh(View view) {
		if (mDiscoverThread != null) {
			closeThread();
		}

		mList.clear();
		mAdapter.notifyDataSetChanged();

		if (mTitle != null)
			mTitle.setText(R.string.txt_info_discovery);

		mProgressBar.setProgress(0);
		mProgressBar.setIndeterminate(true);
		mDiscoverThread = new DiscoveryThread(getApplicationContext(), this);
		mDiscoverThread.start();
	}

	/**
	 * Besides answering, shows the no-network hint when Wi-Fi is neither connected nor connecting,
	 * and hides it otherwise.
	 */
	private boolean isConnectedToWifi() {
		boolean ret = true;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.v("MPB", "is wifi on: " + mWifi.isConnectedOrConnecting());
		if (!mWifi.isConnectedOrConnecting()) {
			askForWifi();
			ret = false;
		} else
			findViewById(R.id.clingerView1).setVisibility(View.GONE);

		return ret;
	}

	@SuppressWarnings("deprecation")
	private void askForWifi() {

		// The hint is placed after the next layout pass, once the Wi-Fi button has a size and
		// window position to point at.
		ViewTreeObserver vto = findViewById(R.id.frame_root).getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so it runs once; the removal method was
				// renamed in API 16, hence the version check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					findViewById(R.id.frame_root).getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					findViewById(R.id.frame_root).getViewTreeObserver().removeGlobalOnLayoutListener(this);

				findViewById(R.id.clingerView1).setVisibility(View.VISIBLE);
				ClingerView clin = (ClingerView) findViewById(R.id.clingerView1);
				int[] location = new int[2];
				findViewById(R.id.w_imb_discover_wifi).getLocationInWindow(location);

				clin.setPosition(location[0], location[1], findViewById(R.id.w_imb_discover_wifi).getWidth(), findViewById(R.id.w_imb_discover_wifi).getHeight(),
						getString(R.string.txt_info_no_network));

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("MPB", "ON result");
		// Only a successful return restarts discovery. onResume runs next, sees the new thread and
		// does not start a second one.
		if (requestCode == WIFI_SETTINGS && resultCode == RESULT_OK) {
			Log.v("MPB", "ON ok");
			onRefresh(null);
		}
	}

	public void onWifiState(View view) {
		// The request code ties the picker's result back to onActivityResult.
		Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
		intent.putExtra("only_access_points", true);
		intent.putExtra("extra_prefs_show_button_bar", true);
		intent.putExtra("wifi_enable_next_on_connect", true);
		startActivityForResult(intent, WIFI_SETTINGS);
	}

	public void onManualInput(View view) {
		final EditText input = new EditText(this);
		input.setHint("i.e: 192.168.1.10");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		input.setText(Preference.readString(this, "last_ip", ""));

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.txt_info_input_manual_ip_address);
		alertDialog.setMessage(R.string.txt_info_discovery_input_manual);
		alertDialog.setView(input);

		// No listener is given here; the real one is set after show so an invalid address keeps
		// the dialog open instead of closing it.
		alertDialog.setPositiveButton(R.string.txt_connect, null);

		alertDialog.setNegativeButton(android.R.string.cancel, null);

		final AlertDialog dialog = alertDialog.create();
		dialog.show();

		// getButton returns the button only after show, so this must follow it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String ip = input.getText().toString().trim();
				if (InetAddressUtils.isIPv4Address(ip) || InetAddressUtils.isIPv6Address(ip)) {// We allow IPv6 addresses
					IdentifierPacket pkt = new IdentifierPacket();
					pkt.setIP(ip);
					// A typed address gets PORT_DISCOVERY as its port; ComunicationThread then
					// connects one port above it.
					pkt.setPORT(MoteParams.PORT_DISCOVERY);
					connectAndStartActivity(pkt);
					dialog.dismiss();
				} else {
					input.setError(getString(R.string.txt_info_must_be_an_ip_address));
				}
			}
		});
	}

	@Override
	public void onDiscoveryFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressBar != null) {
					mProgressBar.setIndeterminate(false);
					mProgressBar.setMax(100);
					mProgressBar.setProgress(100);
				}

				if (mTitle != null)
					mTitle.setText(mList.isEmpty() ? R.string.txt_info_discovery_not_found : R.string.txt_discovery_finished);
			}
		});

	}

	@Override
	public void onEngeldroidFound(final IdentifierPacket engeldroid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A server reported more than once is added only once, as judged by
				// IdentifierPacket.equals.
				if (!mList.contains(engeldroid)) {
					mList.add(engeldroid);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Reads the outer activity's mList directly instead of keeping its own list; positions serve
	 * as item ids.
	 */
	public class ItemsFoundAdapter extends BaseAdapter {

		private Context mContext;

		public class CategoryHolder {

			public TextView txt;
		}

		public ItemsFoundAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Replaces the outer activity's list with the given one and refreshes the view.
		 */
		public void setData(ArrayList<IdentifierPacket> data) {
			mList = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public IdentifierPacket getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View iconView, ViewGroup parent) {
			CategoryHolder holder;

			// Rows are recycled: a row is inflated only when none is offered, and its TextView is
			// cached in the tag to skip findViewById later.
			if (iconView == null) {
				iconView = LayoutInflater.from(mContext).inflate(R.layout.item_discover, parent, false);
				holder = new CategoryHolder();
				holder.txt = (TextView) iconView.findViewById(R.id.w_tev_discover_item);

				iconView.setTag(holder);
			} else {
				holder = (CategoryHolder) iconView.getTag();
			}

			holder.txt.setText("   " + mList.get(position).getIP() + " (" + mList.get(position).getDeviceType() + ")");
			return iconView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList, the same list the adapter displays.
		connectAndStartActivity(mList.get(position));
	}

}
