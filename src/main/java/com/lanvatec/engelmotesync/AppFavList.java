/*
 * Fragment that shows a grid of the host activity's stbApps, limited to apps whose package name
 * has a stored true preference flag, loading each icon over HTTP from the device described by
 * mEngeldroid. onCreate builds the base URL and the filtered list, onCreateView creates the image
 * loader and adapter, and AppsAdapter.getView uses all of them, so onCreate must run before the
 * grid binds. A tap forwards the package name to the host through AppListInterface; a long press
 * clears the flag, drops the entry and refreshes the grid. onAttach and onDetach toggle tab 1 on
 * the portrait control.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatec.cacheloader.ImageLoader;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.EngelLaunchData;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.lanvatec.engelpackets.MoteTypes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AppFavList extends Fragment {
	/**
	 * Kept so the long-click listener can refresh the grid after removing an entry.
	 */
	private AppsAdapter mAdapter;
	private String mUrl;
	/**
	 * Filtered favourites; stays null when the activity had no app list, which the adapter treats
	 * as an empty grid.
	 */
	private ArrayList<EngelLaunchData> list;
	private ImageLoader mLoader;
	private AppListInterface mCallback;


	
	 @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}


	@Override
	public void onDetach() {
		// Clears the favourites tab highlight (index 1) that onAttach set. This assumes the
		// activity is an EngelMote and the portrait fragment is already present.
		EngelMote act = (EngelMote) getActivity();
		((PortraitControl)act.fragments[EngelMote.TAB_PORTRAIT]).setTabSelected(1, false);
		super.onDetach();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(getView());
	}
	
	/**
	 * Walks the view tree depth-first and clears each background drawable's callback so it no
	 * longer references its view; children are visited before removeAllViews so the loop still
	 * sees them.
	 */
	private void unbindDrawables(View view) {
		if (view == null)
			return;
		
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement AppListInterface.
		mCallback = (AppListInterface) activity;
		EngelMote act = (EngelMote) getActivity();
		// The portrait fragment may not exist yet during attach, so the tab highlight is only set
		// when it is present.
		if (act != null && act.fragments[EngelMote.TAB_PORTRAIT] != null)
			((PortraitControl)act.fragments[EngelMote.TAB_PORTRAIT]).setTabSelected(1, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_app_list, container, false);
		mLoader = new ImageLoader(getActivity());
		GridView gv = (GridView) v.findViewById(R.id.gv_portrait_all_apps);
		mAdapter = new AppsAdapter(getActivity());
		gv.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		ArrayList<EngelLaunchData> temp = ((EngelMote) getActivity()).stbApps;
		if (temp != null) {


			// get the stb IP address
			IdentifierPacket engeldroid = ((EngelMote) getActivity()).mEngeldroid;
			// Icons are served one port above the port in the identifier packet, so port 5000
			// gives a base ending in ":5001/?".
			mUrl = "http://" + engeldroid.getIP() + ":"
					+ (engeldroid.getPORT() + 1);
			// add the ? to the communication
			mUrl += "/?";
			list = new ArrayList<EngelLaunchData>();
			for (EngelLaunchData data : temp) {
				// Unmarked apps read the default false and are left out; AppList writes true here
				// on a long press.
				if (Preference.readBoolean(getActivity(), data.getPackageName(), false))
					list.add(data);
			}
		}
	}
	
	/**
	 * generate url for app icon
	 * 
	 * @param packageName package of the app
	 * @return url of the icon on the stb
	 */
	public String getUrlIcon(String packageName) {

		// Form-encoded in UTF-8 and appended after "?", so package "a.b" yields a URL ending in
		// "/?op=ICON&name=a.b".
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("op", MoteTypes.ICON.name()));
		params.add(new BasicNameValuePair("name", packageName));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		return mUrl + paramString;
	}

	/**
	 * Click launches the app, long click removes it from the favourites
	 */
	class AppFavOnClickListener implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * Index into list captured when the view was bound.
		 */
		private final int position;

		public AppFavOnClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			String appName = list.get(position).getPackageName();
			mCallback.onAppClicked(appName);
		}

		@Override
		public boolean onLongClick(View v) {
			Preference.writeBoolean(getActivity(), list.get(position).getPackageName(), false);
			// Removal shifts later entries down one index; notifyDataSetChanged rebinds the views
			// so their listeners get fresh positions.
			list.remove(position);
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), R.string.txt_app_removed, Toast.LENGTH_SHORT).show();
			return true;
		}
	}
	

	/**
	 * Adapter for the grid of favourite app icons
	 */
	public class AppsAdapter extends BaseAdapter {
		private Context mContext;

		public AppsAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return ((list == null) ? 0 : list.size());
		}

		public Object getItem(int position) {
			// Items are read from list directly, so no item object is returned.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View previouslyDefined = convertView;
			if (previouslyDefined == null)
				previouslyDefined = LayoutInflater.from(mContext).inflate(
						R.layout.icon_view, parent, false);
			// Requests this package's icon from the device into the image view, passing
			// ic_connected as the drawable resource.
			mLoader.displayImage(getUrlIcon(list.get(position).getPackageName()), 0, 1,
					(ImageView) previouslyDefined
							.findViewById(R.id.img_icon_view),
					R.drawable.ic_connected);
			String txt = list.get(position).getLabelName();
			// Labels longer than 18 characters become their first 15 plus "..", so a 20-character
			// label shows as 17; labels of 16 to 18 characters are shown whole.
			if (txt.length() > 18)
				txt = txt.substring(0, 15) + "..";
			
			((TextView) previouslyDefined
					.findViewById(R.id.txt_icon_view)).setText(txt);
			// New listeners on every bind, so a recycled view does not keep the position of the
			// row it showed before.
			previouslyDefined.setOnClickListener(new AppFavOnClickListener(position));
			previouslyDefined.setOnLongClickListener(new AppFavOnClickListener(position));
			return previouslyDefined;
		}
	}
	
}
