package com.welvaza.android;

import android.content.ContextWrapper;
import android.provider.MediaStore;

import java.io.File;

/**
 * Music files: a restored file is registered in the audio media store, whatever its extension.
 */
public class MusicFilesData {
	public void writeFile(ContextWrapper cw, File file) throws Exception {
		MediaFile.addFileToMediaStore(cw, file, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}
}
