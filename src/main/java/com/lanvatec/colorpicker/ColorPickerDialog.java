package com.lanvatec.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvatec.engeldatalib.R;

/**
 * Dialog showing colours as swatches in rows, the selected one checked. Tapping one reports it to
 * the listener and closes the dialog. The caller shows it with its FragmentManager.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {
	private static final String KEY_TITLE_ID = "title_id";
	private static final String KEY_COLORS = "colors";
	private static final String KEY_SELECTED_COLOR = "selected_color";
	private static final String KEY_COLUMNS = "columns";

	private ColorPickerSwatch.OnColorSelectedListener mListener;

	/**
	 * Kept in the arguments, so the dialog is rebuilt the same after a rotation. rows is what the
	 * caller worked out from the colours; the palette takes as many rows of columns swatches as the
	 * colours fill, so a short last row still shows.
	 */
	public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int rows) {
		Bundle args = new Bundle();
		args.putInt(KEY_TITLE_ID, titleResId);
		args.putIntArray(KEY_COLORS, colors);
		args.putInt(KEY_SELECTED_COLOR, selectedColor);
		args.putInt(KEY_COLUMNS, columns);
		setArguments(args);
	}

	public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		Bundle args = getArguments();
		int[] colors = args.getIntArray(KEY_COLORS);
		int selectedColor = args.getInt(KEY_SELECTED_COLOR);
		int columns = Math.max(1, args.getInt(KEY_COLUMNS));
		int size = getResources().getDimensionPixelSize(R.dimen.color_swatch_large);
		int margin = getResources().getDimensionPixelSize(R.dimen.color_swatch_margins_large);

		View view = LayoutInflater.from(activity).inflate(R.layout.color_picker_dialog, null);
		ViewGroup palette = (ViewGroup) view.findViewById(R.id.color_picker);
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++) {
			if (i % columns == 0) {
				row = new LinearLayout(activity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER);
				palette.addView(row);
			}
			boolean checked = colors[i] == selectedColor;
			ColorPickerSwatch swatch = new ColorPickerSwatch(activity, colors[i], checked, this);
			swatch.setContentDescription(getString(checked ? R.string.color_swatch_description_selected
					: R.string.color_swatch_description, i + 1));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			row.addView(swatch, params);
		}

		return new AlertDialog.Builder(activity)
				.setTitle(args.getInt(KEY_TITLE_ID))
				.setView(view)
				.create();
	}

	@Override
	public void onColorSelected(int color) {
		if (mListener != null)
			mListener.onColorSelected(color);
		dismiss();
	}
}
