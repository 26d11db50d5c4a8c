/*
 * Built once per colour by ColorPickerDialog, which passes itself as the listener, so a tap here
 * ends in the dialog's onColorSelected, which reports the colour on and dismisses. The view
 * inflates its layout into itself, tints its own copy of the swatch drawable and shows the check
 * mark only when the colour is the selected one.
 */
package com.lanvatec.colorpicker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvatec.engeldatalib.R;

/**
 * One colour of the picker: the swatch drawable tinted with the colour, with a check mark when it
 * is the selected one. A tap reports the colour.
 */
public class ColorPickerSwatch extends FrameLayout implements View.OnClickListener {

	public interface OnColorSelectedListener {
		public void onColorSelected(int color);
	}

	private final int mColor;
	private final OnColorSelectedListener mListener;

	public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
		super(context);
		mColor = color;
		mListener = listener;

		LayoutInflater.from(context).inflate(R.layout.color_picker_swatch, this);
		// mutate() gives this swatch its own drawable state, so the colour filter set next does
		// not tint the other swatches loaded from the same resource.
		Drawable swatch = context.getResources().getDrawable(R.drawable.color_picker_swatch).mutate();
		// SRC_ATOP paints the colour only where the drawable has pixels, keeping its shape.
		swatch.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.color_picker_swatch)).setImageDrawable(swatch);
		ImageView checkmark = (ImageView) findViewById(R.id.color_picker_checkmark);
		checkmark.setImageResource(R.drawable.ic_colorpicker_swatch_selected);
		checkmark.setVisibility(checked ? View.VISIBLE : View.GONE);

		// The whole frame takes the tap, not only the image inside it.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, a tap does nothing.
		if (mListener != null)
			mListener.onColorSelected(mColor);
	}
}
