/*
 * Draws a dimming overlay with a clear, ringed circle over a target rectangle, and writes a
 * caption on top. onMeasure records the size. setPosition stores the rectangle and text, then init
 * paints the dimmed layer into a full-size bitmap. onDraw copies that bitmap and draws the text
 * lines. setPosition must come after measuring, because creating the bitmap with zero width or
 * height throws.
 */
package com.lanvatec.engelmotesync.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

public class ClingerView extends RelativeLayout {
	
	Paint paint;
	/**
	 * The prerendered overlay, rebuilt on each setPosition; while it is null, onDraw draws
	 * nothing.
	 */
	Bitmap bitmap;
	int parentWidth, parentHeight;
	boolean draw = false;
	private int radius;
	int w, h, x,y;
	private String mText;

	public ClingerView(Context context) {
		super(context);
	}
	
	public ClingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		
        // The spec sizes are kept for the bitmap; super.onMeasure then lays out children and sets
        // the final measured size.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        setMeasuredDimension(parentWidth, parentHeight);
 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	public void init() {
		paint = new Paint();
		bitmap = Bitmap.createBitmap(parentWidth, parentHeight, Bitmap.Config.ARGB_8888);
		Canvas bgCanvas = new Canvas(bitmap);

		// Alpha 0xba out of 0xff, about 73% opaque black.
		paint.setColor(0xba000000);
		bgCanvas.drawRect(0, 0, bgCanvas.getWidth(), bgCanvas.getHeight(), paint);

		// Cut a transparent circle around the highlighted area
		Paint transparentPaint = new Paint();
		transparentPaint.setAntiAlias(true);
		transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
		// CLEAR resets the circle's pixels to fully transparent, so whatever lies beneath shows
		// through.
		transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The centre is the rectangle's midpoint and the radius is half its diagonal plus 10 px,
		// so the circle covers the whole rectangle.
		bgCanvas.drawCircle(x + w/2, y + h/2,radius + 10,transparentPaint);
		
		Paint ringPaint = new Paint();
		ringPaint.setColor(Color.parseColor("#a058D3F7"));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(5);
		ringPaint.setAntiAlias(true);
		bgCanvas.drawCircle(x + w/2, y + h/2, radius + 10, ringPaint);		
	}
	
	public void setPosition(int x, int y, int w, int h, String text) {
		
		draw = true;
		// A layout skips onDraw unless told that it draws.
		setWillNotDraw(false);
		
		mText = text;
		this.x = x;
		this.y = y;
		radius = getRadius(w, h);
		this.w = w;
		this.h = h;
		
		Log.v("MPB", x + " " + " " + y + " " + w + " " + h + " radius: " + radius);
		
		init();
		this.invalidate();
	}
	
	private int getRadius(int w, int h) {
		
		// Half the diagonal: w 60 and h 80 give sqrt(10000) / 2 = 50.
		return (int) (Math.sqrt(w * w + h * h) / 2.0f);
	}
	
	private float pxToDp(int pixels) {
		
		float scale = getContext().getResources().getDisplayMetrics().density;
		return pixels / scale;
	}
	
	private float pixelsToSp(int px) {

	    float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
	    return px / scaledDensity;
	}
	
	public int dpToPx(int dp) {
		
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// Scales by horizontal dpi over 160 rather than by density: an xdpi of 320 turns 25 dp
		// into 50 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	@Override
	protected void onDraw(Canvas c) {
		
		if (draw && c != null && bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, new Paint());
			// Reuses the overlay paint from init, switching it to a white fill for the caption.
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextSize(dpToPx(25));
			// Text starts 40 px from the left, with the first baseline at half the height.
			drawMultiline(c, mText, 40, parentHeight / 2, paint);
		}
	}
	
	public void drawMultiline(Canvas c, String str, int x, int y, Paint paint)
	{
	    String[] lines = str.split("\n");
	    // ascent is negative, so this gives the line height: ascent -20 and descent 5 make 25 px
	    // per line.
	    float txtSize = -paint.ascent() + paint.descent();

	    for (String line : lines)
	    {
	        c.drawText(line, x, y, paint);
	        y += (int) (txtSize);
	    }
	}
}
