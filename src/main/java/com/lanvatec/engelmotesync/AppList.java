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

/**
 * Fragment that shows every app in the host activity's stbApps as a grid of icons fetched over
 * HTTP from the device described by mEngeldroid. onCreate shares the activity's list and builds
 * the base URL, onCreateView creates the image loader and adapter, and AppsAdapter.getView
 * combines them for each cell. A tap forwards the package name through AppListInterface, while a
 * long press stores a true preference flag under the package name, which AppFavList reads to build
 * its favourites, and briefly highlights the cell. onAttach and onDetach toggle tab 0 on the
 * portrait control.
 */
public class AppList extends Fragment {
	private String mUrl;
	private ArrayList<EngelLaunchData> list;
	private ImageLoader mLoader;
	private AppListInterface mCallback;
	private String[] listApps;


	
	@Override
	public void onDetach() {
		// Clears the all-apps tab highlight (index 0). This assumes the portrait fragment exists.
		EngelMote act = (EngelMote) getActivity();
		((PortraitControl)act.fragments[EngelMote.TAB_PORTRAIT]).setTabSelected(0, false);
		super.onDetach();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(getView());
	}
	
	/**
	 * Depth-first walk that clears background drawable callbacks before each group's children are
	 * removed.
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
		// The host activity must implement AppListInterface or this cast throws.
		mCallback = (AppListInterface) activity;
		EngelMote act = (EngelMote) getActivity();
		// The portrait fragment may not exist yet during attach, so the highlight is set only when
		// it is present.
		if (act != null && act.fragments[EngelMote.TAB_PORTRAIT] != null)
			((PortraitControl)act.fragments[EngelMote.TAB_PORTRAIT]).setTabSelected(0, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_app_list, container, false);
		mLoader = new ImageLoader(getActivity());
		GridView gv = (GridView) v.findViewById(R.id.gv_portrait_all_apps);
		gv.setAdapter(new AppsAdapter(getActivity()));
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Shares the activity's list object rather than a filtered copy.
		list = ((EngelMote) getActivity()).stbApps;

		// get the stb IP address
		IdentifierPacket engeldroid = ((EngelMote) getActivity()).mEngeldroid;
		// Port is one above the identifier packet's port, e.g. 5000 becomes 5001, followed by "/?"
		// for the query.
		mUrl = "http://" + engeldroid.getIP() + ":"
				+ (engeldroid.getPORT() + 1);
		// add the ? to the communication
		mUrl += "/?";
		// A missing activity list becomes an empty one, giving an empty grid.
		if (list == null)
			list = new ArrayList<EngelLaunchData>();
	}
	
	/**
	 * generate url for app icon
	 * 
	 * @param packageName package of the app
	 * @return url of the icon on the stb
	 */
	public String getUrlIcon(String packageName) {

		// Produces "op=ICON&name=" plus the form-encoded package name, appended to the base URL.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("op", MoteTypes.ICON.name()));
		params.add(new BasicNameValuePair("name", packageName));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		return mUrl + paramString;
	}

	/**
	 * Click launches the app, long click adds it to the favourites
	 */
	class AppOnClickListener implements View.OnClickListener, View.OnLongClickListener {
		private final int position;

		public AppOnClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			String appName = list.get(position).getPackageName();
			mCallback.onAppClicked(appName);
		}

		@Override
		public boolean onLongClick(final View v) {
			// Marking the same app again just rewrites true.
			Preference.writeBoolean(getActivity(), list.get(position).getPackageName(), true);
			// The favourite background is shown at once and swapped back to the normal state
			// drawable 1000 ms later on the view's message queue.
			v.setBackgroundResource(R.drawable.bg_apps_fav);
			Toast.makeText(getActivity(), R.string.txt_app_added, Toast.LENGTH_SHORT).show();
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					v.setBackgroundResource(R.drawable.bg_app_state);
				}
			}, 1000);
			return true;
		}
	}

	/**
	 * Adapter for the grid of app icons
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
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView when given, otherwise inflates icon_view for the cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View previouslyDefined = convertView;
			if (previouslyDefined == null)
				previouslyDefined = LayoutInflater.from(mContext).inflate(
						R.layout.icon_view, parent, false);
			mLoader.displayImage(getUrlIcon(list.get(position).getPackageName()), 0, 1,
					(ImageView) previouslyDefined
							.findViewById(R.id.img_icon_view),
					R.drawable.ic_connected);
			String txt = list.get(position).getLabelName();
			// Over 18 characters the label is cut to 15 plus "..".
			if (txt.length() > 18)
				txt = txt.substring(0, 15) + "..";
			
			((TextView) previouslyDefined
					.findViewById(R.id.txt_icon_view)).setText(txt);
			// Fresh listeners each bind keep positions matched to the current row.
			previouslyDefined.setOnClickListener(new AppOnClickListener(position));
			previouslyDefined.setOnLongClickListener(new AppOnClickListener(position));
			return previouslyDefined;
		}
	}
	
}
