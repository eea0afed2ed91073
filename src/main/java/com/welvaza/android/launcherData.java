/*
 * Backs up the launcher's home-screen favorites table to a private file and restores it. backup()
 * reads every row of the favorites provider through checkFavData() into thisLauncher.
 * writeBackupFav() then streams those rows into the file through an MD5 digest and adds the digest
 * to Signatures. restore() first reads the file back into thisLauncher, then deletes all current
 * rows and writes the saved ones, either by direct insert or, from HONEYCOMB_MR2 on, through
 * shortcut broadcasts whose rows are then overwritten. FAV_URI_WORKING is shared state: each
 * verify method overwrites it, and every provider call after that uses it.
 */
package com.welvaza.android;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.welvaza.android.utils.MD5Utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class launcherData extends DataSerializer {
    /**
     * Value of itemType that readRestoreFav() drops, so saved rows of this type are never written
     * back.
     */
    static final int ITEM_TYPE_APPWIDGET = 4;
    public static String FAV_URI_0 = "content://settings/favorites";
	public static String FAV_URI_1 = "content://com.android.launcher2.settings/favorites";
	public static String FAV_URI_2 = "content://com.android.launcher.settings/favorites";
	public static String FAV_URI_3 = "content://com.sec.android.app.twlauncher.settings/favorites";
	/**
	 * Rows read from the provider or from the backup file, kept in cursor or file order; restore()
	 * relies on that order when it pairs saved rows with newly created ones.
	 */
	ArrayList<launcherItem> thisLauncher = new ArrayList<launcherItem>();
	
	/**
	 * Overwritten by verifyFavURI() in checkFavData() and by verifyFavWritableURI() in
	 * deleteAllLauncherData(), which restore() calls before any insert, so all restore writes go
	 * to the provider found by the write permission.
	 */
	public String FAV_URI_WORKING = FAV_URI_1;
	
	/**
	 * SDK level of the running device; restore() picks its write path by comparing it with
	 * HONEYCOMB_MR2.
	 */
	Integer currentVersion = Build.VERSION.SDK_INT;
	
	public launcherData(){
	}
	
	Uri getContentURI()
	{
		return null;
	}
	public String getDataFilename()
	{
	 // The same name is opened for writing by writeBackupFav() and for reading by restore().
	 return "launcher.data";	
	}
	  // Decide what data to backup within the application
	public int getBackupItem()
	{
	  return 15;
	}
	
	//data backup
	public boolean backup(ContextWrapper cw)
	 {
		 
		 // Appends the current rows to thisLauncher; if the provider can't be read, the list keeps
		 // what it already held, and that is what gets written.
		 checkFavData(cw);
		 return writeBackupFav(cw);
	 }
	
	private boolean writeBackupFav(ContextWrapper cw)
	{
		
	   ObjectOutputStream fileOutput = null;
	   
	   MessageDigest md5;
		try {
					String filename = getDataFilename();
					md5 = new MD5Utils().getMD5();
					// Every byte the object stream writes, its header included, also passes
					// through md5, so the digest covers the whole file.
					DigestOutputStream out = new DigestOutputStream(cw.openFileOutput(filename, Context.MODE_PRIVATE), md5);
					fileOutput = new ObjectOutputStream(out);
					// Format version; readRestoreFav() reads and discards it, so the field order
					// below is the only format that both sides share.
					fileOutput.writeInt(1); // version 
						
					int siz = thisLauncher.size();	
					fileOutput.writeInt(siz);
					if (thisLauncher != null && thisLauncher.size() > 0)
					{
						for(int i = 0; i < thisLauncher.size(); i++)
						{
							fileOutput.writeInt(thisLauncher.get(i)._id);
							// writeUTF throws on null and on strings whose encoded form exceeds
							// 65535 bytes; checkFavData() and launcherItem's defaults keep the
							// strings non-null, and any throw ends in the catch below, which
							// returns false.
							fileOutput.writeUTF(thisLauncher.get(i).title);
							fileOutput.writeUTF(thisLauncher.get(i).intent);
							fileOutput.writeInt(thisLauncher.get(i).container);
							fileOutput.writeInt(thisLauncher.get(i).screen);
							fileOutput.writeInt(thisLauncher.get(i).cellX);
							fileOutput.writeInt(thisLauncher.get(i).cellY);
							fileOutput.writeInt(thisLauncher.get(i).spanX);
							fileOutput.writeInt(thisLauncher.get(i).spanY);
							fileOutput.writeInt(thisLauncher.get(i).itemType);
							fileOutput.writeInt(thisLauncher.get(i).appWidgetId);
							fileOutput.writeInt(thisLauncher.get(i).isShortcut);
							fileOutput.writeInt(thisLauncher.get(i).iconType);
							fileOutput.writeUTF(thisLauncher.get(i).iconPackage);
							fileOutput.writeUTF(thisLauncher.get(i).iconResource);
							fileOutput.writeUTF(thisLauncher.get(i).icon);
							fileOutput.writeUTF(thisLauncher.get(i).uri);
							fileOutput.writeInt(thisLauncher.get(i).displayMode);
							}
						}
					fileOutput.flush();
					fileOutput.close();
					// Taken only after close() has pushed every byte through the digest stream, so
					// a failure earlier adds no signature.
					Signatures.add(md5.digest());
		        } catch (Exception e) {
		            Log.e("launcherData", "Failed to backup " + e.toString());
		            return false;
		        }
				finally {
		            try {
		            	if (fileOutput != null)
							fileOutput.close();
		            } catch (IOException e) {
		            }
		        }
		return true;
	}
	
	/**
	 * Replaces the list so that rows from an earlier backup or restore don't mix with the ones
	 * read from the file.
	 */
	private void resetArrayListFav(){
		thisLauncher = new ArrayList<launcherItem>();
	}
	private void readRestoreFav(ContextWrapper cw, String filename) throws Exception
	{
		ObjectInputStream fileInput = null;
		Log.d("launcherData", "== Restore app data from " + filename);
		resetArrayListFav();
		try {
            fileInput = new ObjectInputStream(cw.openFileInput(filename));
			
			if (fileInput != null) {
				launcherItem newLauncher;
				fileInput.readInt();
				// Count written by writeBackupFav(); the loop reads exactly that many records, and
				// a short file ends in EOFException.
				int siz = fileInput.readInt(); // array size
				for(int i = 0; i < siz; i++)
				{
					 newLauncher = new launcherItem();
					newLauncher._id = fileInput.readInt();
					newLauncher.title = fileInput.readUTF();
					newLauncher.intent = fileInput.readUTF();
					newLauncher.container = fileInput.readInt();
					newLauncher.screen = fileInput.readInt();
					newLauncher.cellX = fileInput.readInt();
					newLauncher.cellY = fileInput.readInt();
					newLauncher.spanX = fileInput.readInt();
					newLauncher.spanY = fileInput.readInt();
					newLauncher.itemType = fileInput.readInt();
					newLauncher.appWidgetId = fileInput.readInt();
					newLauncher.isShortcut = fileInput.readInt();
					newLauncher.iconType = fileInput.readInt();
					newLauncher.iconPackage = fileInput.readUTF();
					newLauncher.iconResource = fileInput.readUTF();
					newLauncher.icon = fileInput.readUTF();
					newLauncher.uri = fileInput.readUTF();
					newLauncher.displayMode = fileInput.readInt();
					// App widget rows are dropped, so thisLauncher can end up shorter than siz;
					// restore() compares provider row counts against this filtered size.
					if (newLauncher.itemType != ITEM_TYPE_APPWIDGET)
					{
						thisLauncher.add(newLauncher);
						
					}
				}
				Log.d("launcherData", "thisLauncher: " + thisLauncher.toString());
				
			}
			fileInput.close();
							
		} catch (EOFException ex) {
			Log.d("launcherData", "readRestoreFav" + filename, ex);
			// Rethrown so that restore() stops before deleteAllLauncherData() runs and the current
			// favorites stay untouched.
			throw ex;
	    } catch (Exception ex) {
			Log.e("launcherData", "readRestoreFav " + filename, ex);
			throw ex;
		} finally {
			try {
				if (fileInput != null)
					fileInput.close();
			} catch (IOException ex) {
				throw ex;
			}
		}
		
	}
	
	 public void checkFavData(ContextWrapper cw){
		// Points FAV_URI_WORKING at the provider guarded by the launcher's read permission; if
		// none matches, string concatenation puts the text null in the authority part.
		verifyFavURI(cw);
		try{
			launcherItem newLauncher;
			 Cursor curLauncher = 
				 cw.getContentResolver().query(
					Uri.parse(FAV_URI_WORKING),
			 null, null, null, null );
			 while (curLauncher != null && curLauncher.moveToNext()) {
				 newLauncher = new launcherItem();
				 newLauncher._id = curLauncher.getInt(curLauncher.getColumnIndex("_id")); 
				 // Null text becomes an empty string so writeUTF() never receives null.
				 if(curLauncher.getString(curLauncher.getColumnIndex("title"))!= null)
					 newLauncher.title =curLauncher.getString(curLauncher.getColumnIndex("title")); 
				 else 
					 newLauncher.title = "";
				 if(curLauncher.getString(curLauncher.getColumnIndex("intent")) != null)
					 newLauncher.intent = curLauncher.getString(curLauncher.getColumnIndex("intent")); 
				 else 
					 newLauncher.intent = "";
				 newLauncher.container = curLauncher.getInt(curLauncher.getColumnIndex("container")); 
				 newLauncher.screen = curLauncher.getInt(curLauncher.getColumnIndex("screen")); 
				 newLauncher.cellX = curLauncher.getInt(curLauncher.getColumnIndex("cellX")); 
				 newLauncher.cellY = curLauncher.getInt(curLauncher.getColumnIndex("cellY")); 
				 newLauncher.spanX = curLauncher.getInt(curLauncher.getColumnIndex("spanX")); 
				 newLauncher.spanY = curLauncher.getInt(curLauncher.getColumnIndex("spanY")); 
				 // Where a column is null the launcherItem default is kept: -1 for itemType,
				 // appWidgetId and isShortcut, and an empty string for iconPackage and
				 // iconResource.
				 if (!curLauncher.isNull(curLauncher.getColumnIndex("itemType")))
					 newLauncher.itemType = curLauncher.getInt(curLauncher.getColumnIndex("itemType")); 
				 if (!curLauncher.isNull(curLauncher.getColumnIndex("appWidgetId")))
					 newLauncher.appWidgetId = curLauncher.getInt(curLauncher.getColumnIndex("appWidgetId"));
				 		if (!curLauncher.isNull(curLauncher.getColumnIndex("isShortcut")))
				 				 newLauncher.isShortcut = curLauncher.getInt(curLauncher.getColumnIndex("isShortcut")); 
				 		newLauncher.iconType = curLauncher.getInt(curLauncher.getColumnIndex("iconType")); 
				 		if (!curLauncher.isNull(curLauncher.getColumnIndex("iconPackage")))
				 			newLauncher.iconPackage = curLauncher.getString(curLauncher.getColumnIndex("iconPackage")); 
				 		if (!curLauncher.isNull(curLauncher.getColumnIndex("iconResource")))
				 			newLauncher.iconResource = curLauncher.getString(curLauncher.getColumnIndex("iconResource")); 
				 		// ISO-8859-1 makes each byte of the icon one char, and restore() turns them back
				 		// into the same bytes.
				 		if (!curLauncher.isNull(curLauncher.getColumnIndex("icon")))
				 			newLauncher.icon = new String(curLauncher.getBlob(curLauncher.getColumnIndex("icon")), "ISO-8859-1"); 
				 		else 
				 			newLauncher.icon = "";
				 		if (!curLauncher.isNull(curLauncher.getColumnIndex("uri")))
				 			newLauncher.uri = curLauncher.getString(curLauncher.getColumnIndex("uri")); 
				 		else 
				 			newLauncher.uri = "";
				 		newLauncher.displayMode = curLauncher.getInt(curLauncher.getColumnIndex("displayMode")); 
				 		  thisLauncher.add(newLauncher);
		      }
			 curLauncher.close();
	  	} catch (Exception e) {
	  		// Any failure, including a provider that can't be found, is only logged; backup()
	  		// still writes whatever rows were collected.
	  		Log.d("launcherData", "fail to open " + this.FAV_URI_WORKING + e.toString());
	  	}
	} 	
	
	 // Restore the application data
	 public boolean restore(ContextWrapper cw) throws Exception
	 {
		 // The backup file is read before the existing favorites are deleted, so a failed read
		 // leaves them as they are.
		 readRestoreFav(cw,getDataFilename());
		 // Resolves the provider by its write permission, which also leaves FAV_URI_WORKING
		 // pointing at it for all the writes below.
		 deleteAllLauncherData(cw);
		 try{
			 Uri uri1;
			 // Below HONEYCOMB_MR2 rows are inserted directly; otherwise the launcher is asked to
			 // create them through shortcut broadcasts.
			 if(currentVersion < Build.VERSION_CODES.HONEYCOMB_MR2){
				 for(int i=0;i< thisLauncher.size();i++){
					 
					 ContentValues values = new ContentValues();
					 values.put("title", thisLauncher.get(i).title);
					 values.put("intent", thisLauncher.get(i).intent);
					 values.put("container", thisLauncher.get(i).container);
					 values.put("screen", thisLauncher.get(i).screen);
					 values.put("cellX", thisLauncher.get(i).cellX);
					 values.put("cellY", thisLauncher.get(i).cellY);
					 values.put("spanX", thisLauncher.get(i).spanX);
					 values.put("spanY", thisLauncher.get(i).spanY);
					 values.put("itemType", thisLauncher.get(i).itemType);
					 values.put("appWidgetId", thisLauncher.get(i).appWidgetId);
					 values.put("isShortcut", thisLauncher.get(i).isShortcut);
					 values.put("iconType", thisLauncher.get(i).iconType);
					 values.put("iconPackage", thisLauncher.get(i).iconPackage);
					 values.put("iconResource", thisLauncher.get(i).iconResource);
					 values.put("icon", thisLauncher.get(i).icon.getBytes("ISO-8859-1"));
					 
					 values.put("uri", thisLauncher.get(i).uri);
					 values.put("displayMode", thisLauncher.get(i).displayMode);
					 
					 // The insert leaves out _id, so the provider assigns one; the update below
					 // then moves the row to its saved _id, for example from an assigned 1 to a
					 // saved 7.
					 uri1 = cw.getContentResolver().insert(Uri.parse(FAV_URI_WORKING), values);
					 Log.d("launcherData", "Inserted row " + uri1);
					 if(uri1 != null){
					 	 values.clear();
					 	 values.put("_id", thisLauncher.get(i)._id);
					 	 int r = cw.getContentResolver().update(uri1, values, null, null);
					 	 
                          // There's no row at that URI, print an error message.
                            if (r == 0) {
                                Log.e("launcherData", "update id failed: " + values.get("_id"));

                           }
					 }else {
						 Log.e("launcherData", "Inserted row failed" + uri1);
					 }
				 }
	       }else{
	    	   // Largest saved _id, used below to move the launcher's new rows out of the saved id
	    	   // range. Saved ids 3, 7 and 12 give maxID 12, so a new row 5 becomes 17 and can't
	    	   // collide with any positive saved id.
	    	   int maxID=0;
	    	   for(int i=0;i< thisLauncher.size();i++){
					maxID = Math.max(maxID, thisLauncher.get(i)._id);
					// The inner intent names no component; every stored column of the row the
					// launcher creates is overwritten from thisLauncher further down.
					Intent shortcutIntent = new Intent();
					shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					shortcutIntent.addCategory(Intent.ACTION_PICK_ACTIVITY);

					Intent intent = new Intent();
					intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
					intent.putExtra("android.intent.extra.shortcut.NAME", thisLauncher.get(i).title);
                    Log.d("launcherData", "Inserted row " + thisLauncher.get(i).title);
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, thisLauncher.get(i).iconResource);
					 intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
					// sendBroadcast returns before the launcher has handled the intent, which is
					// why the row count is polled below.
					cw.getBaseContext().sendBroadcast(intent);
	    	}
	    	   Uri favUri=Uri.parse(this.FAV_URI_WORKING);
	    	   Cursor cur = 
					 cw.getContentResolver().query(
							 favUri,
						 null, null, null, null );
	    	   
	    	   // If the count never matches, the code goes on after the last try with whatever
	    	   // rows the provider holds.
	    	   int i=0;
	    	   // wait up to 10s for the launcher to hold all the restored rows
	    	   while (i<100 && cur.getCount()!=this.thisLauncher.size()) {
	    		   cur.close();
	    		   // sleep 100ms then loop
	    		   Thread.sleep(100);
	    		   cur = 
		    		   cw.getContentResolver().query(
		    				   favUri,
		    			 null, null, null, null );
	    		   i++;
	    	   }
				 String pid;
				// Shifts every current row's _id up by maxID, taking column 0 to be _id, as
				// deleteAllLauncherData() also does.
				while (cur != null && cur.moveToNext()) {
				  ContentValues values = new ContentValues();
				  pid = cur.getString(0);
				  values.put("_id", Integer.parseInt(pid)+maxID);
				  uri1 = Uri.parse(FAV_URI_WORKING + "/" + pid);

				  cw.getContentResolver().update(uri1, values, null, null);
			   }
				cur.close();
				cur = cw.getContentResolver().query(
	    				   favUri,
	    				   null, null, null, null );
				// count advances only by the rows an update reports, so saved item n goes onto the
				// n-th row in cursor order; an update that changes nothing makes the same item go
				// onto the next row, and the loop ends when the items or the rows run out.
				int count = 0;
				while (cur != null && cur.moveToNext() && count < this.thisLauncher.size()) {
					   ContentValues values = new ContentValues();
					   // For positive ids this can't clash with a current row, since every current
					   // row was shifted past maxID above.
					   values.put("_id", this.thisLauncher.get(count)._id);
					   values.put("title", this.thisLauncher.get(count).title);
					   values.put("intent", this.thisLauncher.get(count).intent);
					   values.put("container", this.thisLauncher.get(count).container);
					   values.put("screen", this.thisLauncher.get(count).screen);
					   values.put("cellX", this.thisLauncher.get(count).cellX);
					   values.put("cellY", this.thisLauncher.get(count).cellY);
					   values.put("spanX", this.thisLauncher.get(count).spanX);
					   values.put("spanY", this.thisLauncher.get(count).spanY);
					   values.put("itemType", this.thisLauncher.get(count).itemType);
					   values.put("appWidgetId", this.thisLauncher.get(count).appWidgetId);
					   values.put("isShortcut", this.thisLauncher.get(count).isShortcut);
					   values.put("iconType", this.thisLauncher.get(count).iconType);
					   values.put("iconPackage", this.thisLauncher.get(count).iconPackage);
					   values.put("iconResource", this.thisLauncher.get(count).iconResource);
					   values.put("icon", this.thisLauncher.get(count).icon.getBytes("ISO-8859-1"));
					   values.put("uri", this.thisLauncher.get(count).uri);
					   values.put("displayMode", this.thisLauncher.get(count).displayMode);
					   pid = cur.getString(0);
					   uri1 = Uri.parse(FAV_URI_WORKING + "/" + pid);
					   count+=cw.getContentResolver().update(uri1, values, null, null);
				}
				cur.close();
				// kill the launcher process so that it reloads the data
				ActivityManager am = (ActivityManager) cw.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				// Kills the launcher process again every 100 ms while it is still listed, up to
				// 1000 times (about 100 s), and stops at the first scan that doesn't find it.
				int c = 0;
				while (c<1000) { 
				    // get a list of running apps
				    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
				    boolean found=false;
				    for (ActivityManager.RunningAppProcessInfo proc : procList) {
				    	Log.i("launcherData", "Processes: "+proc.processName);
				        // Only a process named exactly com.android.launcher is matched; a launcher
				        // under any other package name keeps running.
				        if (proc.processName.equals("com.android.launcher")) {
				        	am.killBackgroundProcesses("com.android.launcher");
				        	found=true;
				        	break;
				        }
				    }
				    if (found==false)
				    	break;
				    c++;
				    Thread.sleep(100);
				}
	    	   
	       }
		 }catch (SQLException e) {
			 // Only SQLException is caught here; other exceptions, such as an interrupted sleep or
			 // a failed file read, reach the caller.
			 Log.d("launcherData", "fail to open insert " + this.FAV_URI_WORKING + e.toString());
		  	}
		    // Returns true even when inserts or updates failed; those failures only appear in the
		    // log.
		    return true;
	  }
	 
	 /**
	  * Probes the fixed URIs in turn: FAV_URI_1, then FAV_URI_3 on Gingerbread, falling back to 2,
	  * 3 and 0 when a probe throws. A query returning null fails at getCount() and counts as a
	  * failure, and the last probe is unguarded, so its failure reaches the caller.
	  */
	 public String verifyFavURI_old(ContextWrapper cw){
		try{
			 Cursor cur = 
			 cw.getContentResolver().query(
                  Uri.parse(FAV_URI_1),
			 null, null, null, null );
			 cur.getCount();
			 cur.close();
			 FAV_URI_WORKING = FAV_URI_1;
			 // On these two levels a readable FAV_URI_3 replaces FAV_URI_1; if that probe throws,
			 // the outer catch starts the fallbacks from FAV_URI_2.
			 if(currentVersion == Build.VERSION_CODES.GINGERBREAD || currentVersion == Build.VERSION_CODES.GINGERBREAD_MR1){
				  cur = 
				 cw.getContentResolver().query(
	               Uri.parse(FAV_URI_3),
				 null, null, null, null );
				  cur.getCount();
				  cur.close();
				 FAV_URI_WORKING = FAV_URI_3;}
		}catch (Exception ex1){
			 try{
				 Cursor cur = 
				 cw.getContentResolver().query(
	                 Uri.parse(FAV_URI_2),
				  null, null, null, null );
				 cur.getCount();
				 cur.close();
				 FAV_URI_WORKING = FAV_URI_2;}
			 catch(Exception ex2){
				 try{
				     Cursor cur = 
				   	 cw.getContentResolver().query(
				   	   	   Uri.parse(FAV_URI_3),
				   		 null, null, null, null );
				     cur.getCount();
				     cur.close();
				     FAV_URI_WORKING = FAV_URI_3;
				 }catch(Exception ex){
				   	 Cursor cur = 
				   	 cw.getContentResolver().query(
				    	  Uri.parse(FAV_URI_0),
				   		  null, null, null, null );
				   	 cur.getCount();
				   	 cur.close();
				   	 FAV_URI_WORKING = FAV_URI_0;
				 	}
			}
		}
		return FAV_URI_WORKING ;
	}
	 
	/**
	 * Returns the number of rows the provider reports deleted, or 0 if there were none or an
	 * SQLException ended the scan.
	 */
	private int deleteAllLauncherData(ContextWrapper cw) {
			String pid;
			int count = 0;

		    try{
		    	verifyFavWritableURI(cw);
		    	Uri deleteUri=Uri.parse(this.FAV_URI_WORKING);
				Cursor cur = 
			   	 cw.getContentResolver().query(
			    	  deleteUri,
			   		 null, null, null, null );
				// The getCount() check keeps moveToFirst() off an empty cursor; rows are then
				// deleted one id URI at a time.
				if(cur.getCount() > 0){
					cur.moveToFirst();
					do {					
						pid = cur.getString(0);
						Uri uri = Uri.parse(FAV_URI_WORKING + "/" + pid);
						count+= cw.getContentResolver().delete(uri, null, null);
					}while (cur.moveToNext());
			    }
				cur.close();
		    }
		    catch (SQLException e) {
		    	Log.d("launcherData", "fail to open delete " + this.FAV_URI_WORKING + e.toString());
		  	}
		  	return count;
	}

	public String verifyFavURI(ContextWrapper cw){
		FAV_URI_WORKING = "content://"+getAuthorityFromPermission(cw, "com.android.launcher.permission.READ_SETTINGS")+"/favorites";
		return FAV_URI_WORKING ;
	}
	
	public String verifyFavWritableURI(ContextWrapper cw){
		FAV_URI_WORKING = "content://"+getAuthorityFromPermission(cw, "com.android.launcher.permission.WRITE_SETTINGS")+"/favorites";
		return FAV_URI_WORKING ;
	}
	
	/**
	 * Returns the content provider authority for a given permission.  Assumes there is only
	 * one; the first match is returned.
	 * @param permission the read or write permission of the provider
	 * @return the authority or null if none
	 */
	static String getAuthorityFromPermission(Context context, String permission) {
	        if (permission == null) return null;
	        // A provider matches when either its read or its write permission equals the argument,
	        // and the first match in package-manager order wins, so verifyFavURI() and
	        // verifyFavWritableURI() may resolve to the same authority.
	        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
	        if (packInfos != null) {
	            for (PackageInfo info : packInfos) {
	                ProviderInfo[] providers = info.providers;
	                if (providers != null) {
	                    for (ProviderInfo provider : providers) {
	                        if (permission.equals(provider.readPermission)) return provider.authority;
	                        if (permission.equals(provider.writePermission)) return provider.authority;
	                    }
	                }
	            }
	        }
	        return null;
	}

}
