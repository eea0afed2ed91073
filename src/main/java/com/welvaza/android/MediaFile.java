package com.welvaza.android;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

/**
 * Registers files in the media store, under images, audio or video by their type.
 */
public class MediaFile {
	public static Uri addFileToMediaStore(ContextWrapper cw, File file) {
		String mimeType = URLConnection.guessContentTypeFromName(file.getName());
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (mimeType != null && mimeType.startsWith("audio/")) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else if (mimeType != null && mimeType.startsWith("video/")) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		return addFileToMediaStore(cw, file, uri);
	}

	/** Registers the file under the given store, whatever its name says. */
	public static Uri addFileToMediaStore(ContextWrapper cw, File file, Uri uri) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
		return cw.getContentResolver().insert(uri, values);
	}
}
