/*
 * Stand-in, for tests under Robolectric, of Android's calendar provider (authority
 * "com.android.calendar", tables events and reminders).
 */
package systemproviders;

public class CalendarProviderStub extends SQLiteProviderStub {
	@Override
	protected String[] schema() {
		return new String[] {
				"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
						+ " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER,"
						+ " eventTimezone TEXT, allDay INTEGER, original_id INTEGER)",
				"CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER,"
						+ " minutes INTEGER)" };
	}
}
