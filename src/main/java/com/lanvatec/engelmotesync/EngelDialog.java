/*
 * Dialog fragment that lists the devices carried in an EngelList and reports the tapped one to the
 * host activity. newInstance stores the list as a serializable argument, onCreate reads it back
 * into droidList, and onCreateDialog turns each entry into one label. The click index maps
 * straight back into droidList, so the labels and the list must keep the same order.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanvatec.engelpackets.EngelDroidIdentifyer;
import com.lanvatec.engelpackets.EngelList;

import java.util.ArrayList;

public class EngelDialog extends DialogFragment {

	EngelDialogListener mCallback;
	ArrayList<EngelDroidIdentifyer> droidList;

	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive the selected droid. */
	public interface EngelDialogListener {
		public void onItemSelected(EngelDroidIdentifyer droid);
	}

	static public EngelDialog newInstance(EngelList input){
		EngelDialog nd = new EngelDialog();
		Bundle args = new Bundle();
		args.putSerializable("list", input);
		nd.setArguments(args);
		return nd;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// The host activity must implement EngelDialogListener; otherwise a ClassCastException
			// with a message is thrown.
			mCallback = (EngelDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// newInstance always sets the arguments, so droidList is filled when the dialog is created
		// through it.
		if (args != null)
			droidList = ((EngelList)args.getSerializable("list")).getEngelList();

	}

	private String[] getItemsFromList(){
		String[] list = new String[droidList.size()];
		int i = 0;
		for (EngelDroidIdentifyer item : droidList){
			// Each label is the droid id, then " @IP:", then the host address of its InetAddress.
			list[i++] = item.getIdDroid() +" @IP:" + item.getInetAddress().getHostAddress();
		}
		return list;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String[] items = getItemsFromList();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.txt_dialog_pick_droid)
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row, which is the same index in droidList.
				mCallback.onItemSelected(droidList.get(which));
			}
		});


		return builder.create();
	}
}
