/*
 * Restores one music file into a device directory built from DirName. When isRegular is set and
 * compressType is 2, the data goes to a cache temp file that writeFinalFile decompresses into
 * FilePath. Otherwise the data is written straight to FilePath. MusicFilesData then receives the
 * finished file.
 */
package com.welvaza.android.process.restore;

import android.content.ContextWrapper;
import android.util.Log;

import com.welvaza.android.DSFileInfo;
import com.welvaza.android.MusicFilesData;
import com.welvaza.android.Utils;
import com.welvaza.android.utils.CompressUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProcessMusicRestoreData extends ProcessRestoreData {
	/**
	 * Sets FilePath and FileDir and creates the directory when it is missing; any exception is
	 * only logged, so construction still succeeds.
	 */
	public ProcessMusicRestoreData(DSFileInfo fileInfo_){
		try {
			tmpFileName = "dsbm0001.tmp";
			curFileInfo = fileInfo_;
			String FileDir = Utils.getDeviceDir(curFileInfo.DirName); 
			curFileInfo.FilePath = FileDir + curFileInfo.FileName;
			curFileInfo.FileDir  = FileDir;
			File checkDir = new File(FileDir);
			if(!checkDir.exists()){
				Utils.createDeviceDir(FileDir);
			}
		}
		catch(Exception ex){
			Log.e("ProcessMusicRestoreData", ex.toString());
		}
	}
	
	@Override
	protected void openOutputFile(ContextWrapper context_) throws Exception{
		try {
			File impFile = null;
			// compressed data goes to a temp file in the cache first
			if(isRegular && (compressType==2)){
				impFile = new File(context_.getCacheDir(), tmpFileName);
			}
			else {
				checkTargetPath();
				impFile = new File(curFileInfo.FilePath);
			}
			tmpOutFile = new FileOutputStream(impFile);
		}
		catch(Exception ex){
			Log.e("initRestore", ex.toString());
			throw ex;
		}
	}
	
	@Override
	protected void writeFinalFile(ContextWrapper context_) throws Exception{
		try {
			checkTargetPath();
			// Decompresses the temp file that openOutputFile opened in the cache under this name,
			// which requires openOutputFile to have run first.
			if(isRegular && (compressType==2)){
				CompressUtils.decompressFile(context_.getCacheDir() + "/" + tmpFileName, curFileInfo.FilePath);
			}
			MusicFilesData musicFilesData = new MusicFilesData();
			musicFilesData.writeFile(context_, new File(curFileInfo.FilePath));
		}
		catch(Exception ex){
			Log.e("finishRestore", ex.toString());
			throw ex;
		}
	}
	
	private void checkTargetPath() throws IOException {
		String base = new File(curFileInfo.FileDir).getCanonicalPath();
		// Appending the separator keeps a sibling directory such as /a/bc from matching the base
		// /a/b.
		if(!base.endsWith(File.separator)){
			base += File.separator;
		}
		String target = new File(curFileInfo.FilePath).getCanonicalPath();
		// Both paths are canonical, so a FileName like ../x resolves outside FileDir and throws.
		if(!target.startsWith(base)){
			throw new IOException("Invalid file name: " + curFileInfo.FileName);
		}
	}
}
