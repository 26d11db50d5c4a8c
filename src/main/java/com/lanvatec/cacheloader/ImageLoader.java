package com.lanvatec.cacheloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows images from URLs in ImageViews: the placeholder at once, the image once a background
 * thread has fetched it. Fetched images stay in a memory cache shared by all loaders, so a list
 * opened again shows them at once.
 */
public class ImageLoader {
	private static final int THREADS = 3;
	private static final int TIMEOUT = 5000;

	/**
	 * Sized in kilobytes: an eighth of the memory the VM may use.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024 + 1;
		}
	};

	/**
	 * Its threads end after 30 s without work, so an idle loader holds none.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	static {
		executor.allowCoreThreadTimeOut(true);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Must be called on the UI thread. The view's tag holds the URL it should show, so when a
	 * recycled view is given another URL before the first fetch ends, the late image is dropped.
	 * A failed fetch leaves the placeholder. AppList and AppFavList pass 0 and 1 for the two ints;
	 * nothing says what they select, so they change nothing here.
	 */
	public void displayImage(final String url, int arg1, int arg2, final ImageView imageView, int placeholderRes) {
		imageView.setTag(url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderRes);
		if (url == null)
			return;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Null on any status but 200, on a body that is not an image, or on an error.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("MPB", "Error " + conn.getResponseCode() + " for URL " + url);
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.w("MPB", "Could not load " + url + ": " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
