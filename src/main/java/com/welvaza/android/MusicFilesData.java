package com.welvaza.android;

import android.content.ContextWrapper;

import java.io.File;

/**
 * Music files: a restored file is registered in the audio media store.
 */
public class MusicFilesData {
	public void writeFile(ContextWrapper cw, File file) throws Exception {
		MediaFile.addFileToMediaStore(cw, file);
	}
}
