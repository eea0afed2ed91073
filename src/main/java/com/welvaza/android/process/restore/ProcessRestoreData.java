package com.welvaza.android.process.restore;

import android.content.ContextWrapper;

import com.welvaza.android.DSFileInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Restores one file: initRestore opens the output, writeData writes each received chunk, and
 * finishRestore closes it and puts the final file in place.
 */
public abstract class ProcessRestoreData {
	protected String tmpFileName;
	protected DSFileInfo curFileInfo;
	protected boolean isRegular;
	/** 2 = the data is zlib-compressed. */
	protected int compressType;
	protected FileOutputStream tmpOutFile;

	protected abstract void openOutputFile(ContextWrapper context_) throws Exception;

	protected abstract void writeFinalFile(ContextWrapper context_) throws Exception;

	public void initRestore(ContextWrapper context_, boolean isRegular_, int compressType_) throws Exception {
		isRegular = isRegular_;
		compressType = compressType_;
		openOutputFile(context_);
	}

	public void writeData(byte[] data, int offset, int length) throws IOException {
		tmpOutFile.write(data, offset, length);
	}

	public void finishRestore(ContextWrapper context_) throws Exception {
		tmpOutFile.close();
		writeFinalFile(context_);
	}
}
