package com.welvaza.android;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * Backs up the call log. Voicemail records (call type 4) are dropped while reading and again
 * before insert.
 */
public class CallLogsData extends DataSerializer {
	public CallLogsData() {
		// Type codes follow readValues: 3 is read as Long, 1 and 2 as Integer, 4 as byte[],
		// anything else as String.
		MAPPING.put(CallLog.Calls._ID, 3);
		MAPPING.put(CallLog.Calls.DATE, 3);
		MAPPING.put(CallLog.Calls.CACHED_NUMBER_TYPE, 2);
		MAPPING.put(CallLog.Calls.DURATION, 3);
		MAPPING.put(CallLog.Calls.NEW, 2);
		MAPPING.put(CallLog.Calls.TYPE, 2);

		// _ID is not backed up, so the provider assigns fresh ids on restore.
		DO_NOT_BACKUP.add(CallLog.Calls._ID);
	}

	@Override
	public Uri getContentURI() {
		return CallLog.Calls.CONTENT_URI;
	}

	@Override
	public String getDataFilename() {
		return "clogs.data";
	}

	@Override
	public int getBackupItem() {
		return 2;
	}

	@Override
	protected void restoreData(final ContextWrapper cw, final Vector<ContentValues> v) throws Exception {
		try {
			Uri uri = getContentURI();
			for (int i = 0; i < v.size(); i++) {
				ContentValues values = v.elementAt(i);
				// Voicemail entries are skipped on insert. readRecord already filters them out, so
				// this is a second check.
				if(values.getAsInteger(CallLog.Calls.TYPE).intValue() != CallLog.Calls.VOICEMAIL_TYPE) {
					cw.getContentResolver().insert(uri, values);
					Log.d("CallLogsData", "Inserted data " + values.toString() + " @" + uri);					
				}        
			}
		} catch (Exception ex) {
			Log.e("restoreData", ex.toString());
			throw ex;
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void readRecord(Vector v, String[] columns, int[] types, ObjectInputStream is) throws Exception {
		ContentValues values = readValues(columns, is);
		if(values.getAsInteger(CallLog.Calls.TYPE).intValue() != CallLog.Calls.VOICEMAIL_TYPE) {
			v.add(values);
		}
	}

}
