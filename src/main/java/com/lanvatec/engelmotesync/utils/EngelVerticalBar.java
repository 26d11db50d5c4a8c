package com.lanvatec.engelmotesync.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the horizontal bar is measured with width and height swapped and
 * drawn turned 90 degrees to the left, so 0 is at the bottom and max at the top. Touches are read
 * along Y.
 */
public class EngelVerticalBar extends SeekBar {

	public EngelVerticalBar(Context context) {
		super(context);
	}

	public EngelVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EngelVerticalBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The bar underneath lays out along its width, which here is the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/**
	 * The bar's own X runs from the bottom up, so a touch at Y is at getHeight() - Y on it. Its
	 * left and right padding are the bottom and top ends of the track.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			// fall through: the touched point sets the progress
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int track = getHeight() - getPaddingLeft() - getPaddingRight();
			if (track > 0) {
				float scale = (getHeight() - event.getY() - getPaddingLeft()) / track;
				setProgressAndThumb(Math.round(scale * getMax()));
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
				setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}

	/**
	 * setProgress places the thumb along getWidth(), the short side here; laying out again with the
	 * sides swapped puts it at the new progress.
	 */
	public void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
