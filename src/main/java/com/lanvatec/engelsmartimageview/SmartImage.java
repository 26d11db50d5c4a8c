/*
 * Contract for an image source that yields a bitmap from a context and exposes its URL string.
 */
package com.lanvatec.engelsmartimageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
	public String getUrl();
}
