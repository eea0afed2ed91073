/*
 * Robolectric tests of CalendarData against stub providers. The first test checks that restored
 * events and reminders get new ids while reminders and moved instances still point at the right
 * restored event, and that a truncated file fails the restore. The second test checks that a
 * provider refusing reads makes backup return false.
 */
package com.welvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import systemproviders.CalendarProviderStub;

@RunWith(RobolectricTestRunner.class)
public class CalendarDataTest {

	@Test
	public void remindersFollowTheirEventsNewIds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver cr = app.getContentResolver();
		// Registers the stub under the calendar authority, so the resolver sends Events and
		// Reminders calls to it.
		Robolectric.buildContentProvider(CalendarProviderStub.class).create(CalendarContract.AUTHORITY);
		long first = 0;
		for (int i = 1; i <= 2; i++) {
			ContentValues event = new ContentValues();
			event.put(Events.CALENDAR_ID, 1);
			event.put(Events.TITLE, "Meeting " + i);
			// DTSTART grows with i, so sorting by DTSTART later gives Meeting 1 first and Meeting
			// 2 second.
			event.put(Events.DTSTART, 1700000000000L * i);
			// the second meeting is a moved instance of the first
			if (i == 2)
				event.put(Events.ORIGINAL_ID, first);
			long id = ContentUris.parseId(cr.insert(Events.CONTENT_URI, event));
			if (i == 1)
				first = id;
			ContentValues reminder = new ContentValues();
			reminder.put(Reminders.EVENT_ID, id);
			// The reminder minutes, 10 and 20, show which event each reminder was attached to.
			reminder.put(Reminders.MINUTES, 10 * i);
			cr.insert(Reminders.CONTENT_URI, reminder);
		}
		assertTrue(new CalendarData().backup(app));

		assertTrue(new CalendarData().restore(app));
		Cursor events = cr.query(Events.CONTENT_URI, null, null, null, Events.DTSTART);
		assertEquals(2, events.getCount());
		while (events.moveToNext()) {
			long id = events.getLong(events.getColumnIndex(Events._ID));
			// the restored events got new ids
			assertTrue(id > 2);
			// Because the query sorts by DTSTART, position 0 is Meeting 1 and position 1 is
			// Meeting 2.
			int i = events.getPosition() + 1;
			assertEquals("Meeting " + i, events.getString(events.getColumnIndex(Events.TITLE)));
			// The restored id of Meeting 1 is kept so that Meeting 2's ORIGINAL_ID is checked
			// against the new id and not the one from before the backup.
			if (i == 1)
				first = id;
			else
				assertEquals(first, events.getLong(events.getColumnIndex(Events.ORIGINAL_ID)));
			Cursor reminders = cr.query(Reminders.CONTENT_URI, null, Reminders.EVENT_ID + "=?",
					new String[] { Long.toString(id) }, null);
			// Exactly one reminder must follow each restored event, with 10 minutes for Meeting 1
			// and 20 for Meeting 2.
			assertEquals(1, reminders.getCount());
			reminders.moveToFirst();
			assertEquals(10 * i, reminders.getInt(reminders.getColumnIndex(Reminders.MINUTES)));
			reminders.close();
		}
		events.close();

		// a truncated backup file fails the restore
		File file = app.getFileStreamPath("calendar.data");
		byte[] data = Files.readAllBytes(file.toPath());
		// Cutting off the last 20 bytes must make restore return false. An exception would fail
		// the test instead, because it declares throws Exception.
		Files.write(file.toPath(), Arrays.copyOf(data, data.length - 20));
		assertFalse(new CalendarData().restore(app));
	}

	/** A calendar provider that refuses reads, as without the READ_CALENDAR permission. */
	public static class DeniedCalendar extends CalendarProviderStub {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Refuses every query with a SecurityException.
			throw new SecurityException("Permission Denial: reading " + uri);
		}
	}

	@Test
	public void unreadableCalendarFailsTheBackup() {
		Robolectric.buildContentProvider(DeniedCalendar.class).create(CalendarContract.AUTHORITY);
		// backup has to handle the refused read itself and report false.
		assertFalse(new CalendarData().backup(RuntimeEnvironment.getApplication()));
	}
}
