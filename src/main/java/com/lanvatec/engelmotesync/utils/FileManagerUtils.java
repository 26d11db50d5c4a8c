package com.lanvatec.engelmotesync.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a picker returns into a file path that can be uploaded.
 */
public class FileManagerUtils {

	private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

	/**
	 * file: URIs give their path; content: URIs give MediaStore's DATA column of the row. From
	 * KitKat on the picker may hand a media document instead, e.g. .../document/image:42, which is
	 * row 42 of the external images. Anything else, or no such row, gives null.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme()))
			return null;

		String selection = null;
		String[] selectionArgs = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length < 2 || !"image".equals(split[0]))
				return null;
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.MediaColumns._ID + "=?";
			selectionArgs = new String[] { split[1] };
		}

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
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
