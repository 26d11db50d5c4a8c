/*
 * Manages the background colour: it offers a fixed palette in a colour picker, stores the picked
 * colour through EngelSharedData, tells one registered listener about it, and turns a colour into
 * a horizontal dark-to-light gradient. The picker's selection handler stores the colour before it
 * calls the static callback, and it makes that call only when a callback is registered. Only one
 * callback is held at a time, and registering a new one replaces the previous one.
 */
package com.lanvatec.engelutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvatec.colorpicker.ColorPickerDialog;
import com.lanvatec.colorpicker.ColorPickerSwatch;
import com.lanvatec.engeldatalib.EngelSharedData;
import com.lanvatec.engeldatalib.R;

public class EngelBackground {
	public static final int DEFAULT_COLOR = android.graphics.Color
			.parseColor("#2d376c");
	/**
	 * Palette shown by the picker, with DEFAULT_COLOR first; it holds 15 entries, so colors.length
	 * / 5 gives 3.
	 */
	public static final int[] colors = { DEFAULT_COLOR,
			android.graphics.Color.parseColor("#0174DF"),
			android.graphics.Color.parseColor("#DBA901"),
			android.graphics.Color.parseColor("#FF8000"),
			android.graphics.Color.parseColor("#DF3A01"),
			android.graphics.Color.parseColor("#585858"),
			android.graphics.Color.parseColor("#1C1C1C"),
			android.graphics.Color.parseColor("#8A084B"),
			android.graphics.Color.parseColor("#8000FF"),
			android.graphics.Color.parseColor("#5FB404"),
			android.graphics.Color.parseColor("#0B6121"),
			android.graphics.Color.parseColor("#5E610B"),
			android.graphics.Color.parseColor("#0489B1"),
			android.graphics.Color.parseColor("#380B61"),
			android.graphics.Color.parseColor("#0B2F3A") };

	public interface ColorBackground {
		public void onColorChange(int color);
	}

	/**
	 * Static, so one listener serves the whole process, and it stays referenced until
	 * unRegisterCallback clears it.
	 */
	private static ColorBackground mCallback;

	public static void registerCallback(ColorBackground callback) {
		mCallback = callback;
	}
	
	public static void unRegisterCallback() {
		mCallback = null;
	}

	/**
	 * Builds a left-to-right gradient from the colour with its HSV value scaled by 0.6 to the same
	 * colour scaled by 1.3; for example a value of 0.5 becomes 0.3 on the left and 0.65 on the
	 * right. The context is not used.
	 */
	public static Drawable generateGradient(Context context, int color) {
		float[] hsv;
		hsv = new float[3];
		android.graphics.Color.colorToHSV(color, hsv); // output vector
        hsv[2] *= 0.6f; // value component
		int darkColor = android.graphics.Color.HSVToColor(hsv);

		// A fresh array is filled again because the first one already had its value component
		// scaled down.
		hsv = new float[3];
		android.graphics.Color.colorToHSV(color, hsv); // output vector
		hsv[2] *= 1.3f; // value component
		int lightColor = android.graphics.Color.HSVToColor(hsv);

		return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { darkColor, lightColor });
	}

	public static int getBackground(Context context) {
		EngelSharedData engeldata = new EngelSharedData(context);
		return engeldata.getBackgroundColor();
	}

	public static ColorPickerDialog showColorPicker(Context context) {
		final EngelSharedData engeldata = new EngelSharedData(context);

		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
		// The currently stored colour is passed as the selected one, and the palette is laid out
		// with 5 as one dimension and colors.length / 5 (3) as the other.
		colorPickerDialog.initialize(R.string.color_picker_default_title,
				colors, engeldata.getBackgroundColor(), 5, colors.length / 5);

		colorPickerDialog
				.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {

					@Override
					public void onColorSelected(int color) {
						// Stores the choice first, then notifies the listener only when one is
						// registered.
						engeldata.setBackgroundColor(color);
						if (mCallback != null) {
							mCallback.onColorChange(color);
						}
					}

				});
		return colorPickerDialog;

	}
}
