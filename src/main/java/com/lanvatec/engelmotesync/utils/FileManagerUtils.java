package com.lanvatec.engelmotesync.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri a picker returns into a file path that can be uploaded.
 */
public class FileManagerUtils {

	/**
	 * file: URIs give their path; content: URIs give MediaStore's DATA column of the row. Anything
	 * else, or no such row, gives null.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme()))
			return null;

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column >= 0)
					return cursor.getString(column);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
