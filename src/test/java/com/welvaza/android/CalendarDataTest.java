package com.welvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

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
		Robolectric.buildContentProvider(CalendarProviderStub.class).create(CalendarContract.AUTHORITY);
		for (int i = 1; i <= 2; i++) {
			ContentValues event = new ContentValues();
			event.put(Events.CALENDAR_ID, 1);
			event.put(Events.TITLE, "Meeting " + i);
			event.put(Events.DTSTART, 1700000000000L * i);
			long id = ContentUris.parseId(cr.insert(Events.CONTENT_URI, event));
			ContentValues reminder = new ContentValues();
			reminder.put(Reminders.EVENT_ID, id);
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
			int i = events.getPosition() + 1;
			assertEquals("Meeting " + i, events.getString(events.getColumnIndex(Events.TITLE)));
			Cursor reminders = cr.query(Reminders.CONTENT_URI, null, Reminders.EVENT_ID + "=?",
					new String[] { Long.toString(id) }, null);
			assertEquals(1, reminders.getCount());
			reminders.moveToFirst();
			assertEquals(10 * i, reminders.getInt(reminders.getColumnIndex(Reminders.MINUTES)));
			reminders.close();
		}
		events.close();
	}
}
