/*
 * Handles image data, item code 7, for backup. backup, restore and prepareRestore do no work and
 * report success. writeImage registers a file with the media store through MediaFile, and logs and
 * rethrows any failure. isImageExists asks the external image store whether a row holds exactly
 * the given file path.
 */
package com.welvaza.android;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class ImagesData extends DataSerializer {
	public Uri getContentURI() {
		return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	}
	public String getDataFilename() {
		return "";
	}	
	/**
	 * 7 is the same item code that the image selection screen passes to the data selection.
	 */
	public int getBackupItem(){
		return 7;
	}
	
	public boolean backup(ContextWrapper cw){
		return true;
	}
	public void writeImage(ContextWrapper cw, File file)throws Exception{
		try{
			MediaFile.addFileToMediaStore(cw, file);
		} catch (Exception ex){
			Log.d("Image Writer", "Problem with the image. Stacktrace: ", ex);
			throw ex;
		}
	}
	public void prepareRestore(ContextWrapper cw, byte[] data){
		
	}
	public boolean restore(ContextWrapper cw){
		 return true; 
	}
	public boolean isImageExists(ContextWrapper cw, String strImagePath){
		boolean bExists = false;
		try{
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String [] projection ={ MediaStore.Images.Media.DATA };
			String selection = MediaStore.Images.Media.DATA + "=?";
			
			
			// Execute and getthe cursor.
			Cursor cur = cw.getContentResolver().query(uri, projection, selection, new String[]{ strImagePath }, null);
			// The path must match a stored DATA value exactly. A null cursor or any exception
			// gives false, and exceptions are logged.
			if (cur != null && cur.getCount() >0){
				bExists = true;
			}
			if (cur != null)
				cur.close();
			
		} catch (Exception e){
			Log.e(this.getClass().getSimpleName(),"Problem with the image. Stacktrace: ", e);
		}
		return bExists;
	}
}
