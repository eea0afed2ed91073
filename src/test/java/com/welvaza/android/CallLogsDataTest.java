/*
 * Checks that a call-log backup survives the prepareBackup and prepareRestore round trip and that
 * only types 2 and 3 come back after restore, with type 4 left out.
 */
package com.welvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import systemproviders.CallLogProviderStub;

@RunWith(RobolectricTestRunner.class)
public class CallLogsDataTest {

	@Test
	public void voicemailIsDroppedOnRestore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildContentProvider(CallLogProviderStub.class).create(CallLog.AUTHORITY);
		// Each type, 2 to 4, gets its own number, date (base plus type) and duration (60 times
		// type).
		for (int type = 2; type <= 4; type++) {
			ContentValues v = new ContentValues();
			v.put(CallLog.Calls.NUMBER, "555-010" + type);
			v.put(CallLog.Calls.TYPE, type);
			v.put(CallLog.Calls.DATE, 1700000000000L + type);
			v.put(CallLog.Calls.DURATION, 60 * type);
			app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
		}
		CallLogsData calls = new CallLogsData();
		assertTrue(calls.backup(app));
		app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
		// the data file travels to the server and back as a zlib blob
		byte[] blob = calls.prepareBackup(app);
		// Removing the data file means restore can read only what prepareRestore wrote from the
		// blob.
		app.deleteFile(calls.getDataFilename());
		new CallLogsData().prepareRestore(app, blob);

		assertTrue(new CallLogsData().restore(app));
		Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("555-0102", c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)));
		// Date 1700000000002 and duration 120 (60 × 2) are the values of the type 2 entry, the
		// earliest by DATE.
		assertEquals(1700000000002L, c.getLong(c.getColumnIndex(CallLog.Calls.DATE)));
		assertEquals(120, c.getInt(c.getColumnIndex(CallLog.Calls.DURATION)));
		c.moveToNext();
		assertEquals(3, c.getInt(c.getColumnIndex(CallLog.Calls.TYPE)));
		c.close();
	}
}
