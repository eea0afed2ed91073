/*
 * Backs up and restores calendar events and their reminders through the platform calendar
 * provider. Reflection picks between the android.provider.Calendar classes and the
 * CalendarContract classes. backup writes a version int, then an events section and a reminders
 * section, each a URI string plus rows from saveData, and records an MD5 digest of the written
 * bytes. restore reads that layout in the same order, deletes existing provider rows before
 * inserting, and switches off automatic calendar sync on each account while it runs. Events must
 * come before reminders, because eventsIdMap, filled while events are inserted, translates each
 * reminder's old event_id.
 */
package com.welvaza.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.welvaza.android.utils.MD5Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class CalendarData extends DataSerializer {
	private static final int STREAM_VERSION   = 1;
	/**
	 * Static and shared by all instances. Starts true, and detectICS in the constructor sets it
	 * false once CalendarContract loads, so instance methods see the detected value.
	 */
	private static boolean   preApiLevel14    = true; 

	/**
	 * Column whitelist answered by shouldBackup. It holds event columns and the reminder columns
	 * event_id, method and minutes, because one instance saves both sections.
	 */
	protected HashSet<String> TO_BACKUP_COL = new HashSet<String>();

	public CalendarData() {
		TO_BACKUP_COL.add("_id");
		TO_BACKUP_COL.add("calendar_id");
		TO_BACKUP_COL.add("organizer");
		TO_BACKUP_COL.add("title");
		TO_BACKUP_COL.add("eventLocation");
		TO_BACKUP_COL.add("description");
		TO_BACKUP_COL.add("eventColor");
		TO_BACKUP_COL.add("dtstart");
		TO_BACKUP_COL.add("dtend");
		TO_BACKUP_COL.add("eventTimezone");
		TO_BACKUP_COL.add("eventEndTimezone");
		TO_BACKUP_COL.add("duration");
		TO_BACKUP_COL.add("allDay");
		TO_BACKUP_COL.add("rrule");
		TO_BACKUP_COL.add("rdate");
		TO_BACKUP_COL.add("exrule");
		TO_BACKUP_COL.add("original_id");
		TO_BACKUP_COL.add("original_sync_id");
		TO_BACKUP_COL.add("originalInstanceTime");
		TO_BACKUP_COL.add("originalAllDay");
		TO_BACKUP_COL.add("accessLevel");
		TO_BACKUP_COL.add("availability");
		TO_BACKUP_COL.add("guestsCanModify");
		TO_BACKUP_COL.add("guestsCanInviteOthers");
		TO_BACKUP_COL.add("guestsCanSeeGuests");
		TO_BACKUP_COL.add("eventStatus");
		TO_BACKUP_COL.add("selfAttendeeStatus");
		TO_BACKUP_COL.add("visibility");
		TO_BACKUP_COL.add("transparency");
		TO_BACKUP_COL.add("event_id");
		TO_BACKUP_COL.add("method");
		TO_BACKUP_COL.add("minutes");
		// Runs before any URI or authority lookup so the reflected class names below match the
		// platform.
		detectICS();
	}

	@Override
	protected boolean shouldBackup(final String col) {
		return TO_BACKUP_COL.contains(col);
	}

	@Override
	int getBackupItem() {
		return 14;
	}

	@Override
	Uri getContentURI() {
		return getEventsContentURI();
	}

	/**
	 * Reads the static CONTENT_URI field of the chosen Events class by reflection. Any failure is
	 * logged and yields null.
	 */
	Uri getEventsContentURI() {
		Uri contentUri = null;
		try {
			String calendarClass = "android.provider.CalendarContract$Events";
			if (preApiLevel14) {
				calendarClass = "android.provider.Calendar$Events";
			}
			contentUri = (Uri) Class.forName(calendarClass).getField("CONTENT_URI").get(null);
		} catch (Throwable e) {
			Log.e("CalendarData", e.toString());
		}
		return contentUri;
	}

	/**
	 * Returns the provider's AUTHORITY constant by reflection, or an empty string when the lookup
	 * fails. restore passes it to the per-account sync settings.
	 */
	String getCalendarAuthority() {
		String authority = "";
		try {
			String calendarClass = "android.provider.CalendarContract";
			if (preApiLevel14) {
				calendarClass = "android.provider.Calendar";
			}
			authority = (String) Class.forName(calendarClass).getField("AUTHORITY").get(null);
		} catch (Throwable e) {
		}
		return authority;
	}

	Uri getRemindersContentURI() {
		Uri contentUri = null;
		try {
			String calendarClass = "android.provider.CalendarContract$Reminders";
			if (preApiLevel14) {
				calendarClass = "android.provider.Calendar$Reminders";
			}
			contentUri = (Uri) Class.forName(calendarClass).getField("CONTENT_URI").get(null);
		} catch (Throwable e) {
			Log.e("CalendarData", e.toString());
		}
		return contentUri;
	}

	@Override
	public String getDataFilename() {
		return "calendar.data";
	}

	/**
	 * Deletes each row the provider lists for uri, one delete per _id appended to the URI.
	 * Exceptions are logged and swallowed, so restoreEvents goes on inserting even if some old
	 * rows remain.
	 */
	protected void clearExistingDataEvents(final ContextWrapper cw, final Uri uri) {
		try {
			ContentResolver cr = cw.getContentResolver();
			String[] projection = new String[] {"_id"};

			Cursor cur = cr.query(uri, projection, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					// Guards getLong(0), which relies on the single _id column of the projection.
					if (cur.getColumnCount() > 0) {
						long eventID = cur.getLong(0);
						Uri deleteUri = ContentUris.withAppendedId(uri, eventID);
						int rows = cr.delete(deleteUri, null, null);
						if (rows > 0) {
							if (AppSettings.DEBUG_DATASERIALIZER)
							Log.d("CalendarData", "Deleted " + deleteUri);
						}
					}
				}
				cur.close();
			}
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to clear existing events data", ex);
			return;
		}
	}

	/**
	 * Same per-id delete as clearExistingDataEvents, applied to the reminders URI. Errors are
	 * logged and not passed on.
	 */
	protected void clearExistingDataReminders(final ContextWrapper cw, final Uri uri) {
		try {
			ContentResolver cr = cw.getContentResolver();
			String[] projection = new String[] {"_id"};
			Cursor cur = cr.query(uri, projection, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					if (cur.getColumnCount() > 0) {
						long reminderID = cur.getLong(0);
						Uri deleteUri = ContentUris.withAppendedId(uri, reminderID);
						int rows = cr.delete(deleteUri, null, null);
						if (rows > 0) {
							if (AppSettings.DEBUG_DATASERIALIZER)
							Log.d("CalendarData", "Deleted " + deleteUri);
						}
					}
				}
				cur.close();
			}
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to clear existing reminders data", ex);
			return;
		}
	}

	/**
	 * Each section is the URI string followed by the rows from saveData. When the query returns
	 * null, nothing at all is written for that URI and the backup fails.
	 */
	private boolean backupInternal(final ContentResolver cr, final Uri uri, ObjectOutputStream os) {
		try {
			Cursor cur = null;
			Log.d("CalendarData", "== Backup data @" + uri);
			// A null projection asks the provider for every column of the table.
			cur = cr.query(uri, null, null, null, null);
			if (cur != null) {
				// cursor contains valid calendar data
				os.writeUTF(uri.toString());
				saveData(cur, os);
				cur.close();
			} else {
				return false;
			}
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to backup data", ex);
			return false;
		}
		return true;
	}

	/**
	 * Writes STREAM_VERSION, then the events section, then the reminders section, all through a
	 * DigestOutputStream so the MD5 covers every byte written. The digest is added to Signatures
	 * only after a complete close. A false section or an exception returns false, the finally
	 * block closes the stream, and no signature is recorded.
	 */
	@Override
	public boolean backup(final ContextWrapper cw) {
		ContentResolver cr = cw.getContentResolver();
		try {
			String filename = getDataFilename();
			Log.d("CalendarData", "== Backup data to " + filename);
			ObjectOutputStream os = null;
			try {
				MessageDigest md5 = new MD5Utils().getMD5();
				DigestOutputStream dios = new DigestOutputStream(cw.openFileOutput(filename, Context.MODE_PRIVATE), md5);
				os = new ObjectOutputStream(dios);
				os.writeInt(STREAM_VERSION);
				if (!backupInternal(cr, getEventsContentURI(), os) || !backupInternal(cr, getRemindersContentURI(), os))
					return false;
				os.flush();
				os.close();
				Signatures.add(md5.digest());
				// Cleared so the finally block does not close the already closed stream a second
				// time.
				os = null;
				return true;
			} catch (Exception e) {
				Log.e("CalendarData", "Failed to backup data to " + filename, e);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to backup data", ex);
		}
		return false;
	}

	/**
	 * readUTF skips the stored URI string, then readData fills v, and existing provider events are
	 * deleted before insert. Each _id is removed so the provider assigns a new one, and
	 * eventsIdMap keeps old id to new id; a backed-up event 7 inserted as row 31 stores "7" ->
	 * "31". An exception stops the loop and returns false, and rows already inserted stay.
	 */
	public boolean restoreEvents(final ContextWrapper cw, ObjectInputStream is) {
		try {
			is.readUTF();
			Vector<ContentValues> v = new Vector<ContentValues>();
			readData(v, is);
			Uri uri = getEventsContentURI();
			clearExistingDataEvents(cw, uri);
			eventsIdMap.clear();			
			for (int i = 0; i < v.size(); i++) {
				ContentValues values = v.elementAt(i);
				String oldId = values.getAsString("_id");
				values.remove("_id");
				// An exception of a recurring event is pointed at its original's new id, which is
				// mapped once the original has come earlier in the backup.
				if (values.containsKey("original_id"))
					values.put("original_id", eventsIdMap.get(values.getAsString("original_id")));
				Uri newUri = cw.getContentResolver().insert(uri, values);
				long newId = ContentUris.parseId(newUri);
				eventsIdMap.put(oldId, "" + newId);
				Log.d("CalendarData", "Inserted data " + values.toString() + " @" + uri + " newUri @" + newUri);
			}
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to restore data ", ex);
			return false;
		}
		return true;
	}

	/**
	 * Filled by restoreEvents and read by restoreReminders, so reminder ids map correctly only
	 * when both run on this instance in that order.
	 */
	private Hashtable<String,String> eventsIdMap = new Hashtable<String,String>();		

	/**
	 * Expects the stream positioned just past the events section. Each reminder's event_id is
	 * rewritten through eventsIdMap, so a reminder stored with event_id 7 is inserted with 31 in
	 * the example above.
	 */
	public boolean restoreReminders(final ContextWrapper cw, ObjectInputStream is) {
		try {
			is.readUTF();
			Vector<ContentValues> v = new Vector<ContentValues>();
			readData(v, is);
			Uri uri = getRemindersContentURI();
			clearExistingDataReminders(cw, uri);					
			for (int i = 0; i < v.size(); i++) {
				ContentValues values = v.elementAt(i);
				String eid = values.getAsString("event_id");
				values.remove("_id");
				
				String newEid = eventsIdMap.get(eid);
				Log.d("CalendarData", "Mapped " + eid + " to " + newEid);
				values.put("event_id", newEid);
				
				Uri newUri = cw.getContentResolver().insert(uri, values);
				Log.d("CalendarData", "Inserted data " + values.toString() + " @" + uri + " newUri @" + newUri);
			}
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to restore data ", ex);
			return false;
		}
		return true;
	}

	/**
	 * Reads the file in the layout backup writes. The version int is read and not checked, then
	 * events, then reminders follow. Automatic sync for the calendar authority is recorded per
	 * account and switched off before any provider write, then set back to the recorded value.
	 * Exceptions are logged and rethrown, and a failed section returns false.
	 */
	@Override
	public boolean restore(final ContextWrapper cw) throws Exception {
		String calendarAuthority = getCalendarAuthority();
		boolean[] accSyncStatus = null;
		Account[] accounts = null;

		ObjectInputStream is = null;			
		String from = getDataFilename();
		Log.d("CalendarData", "== Restore data from " + from);
		try {
			is = new ObjectInputStream(cw.openFileInput(from));
			is.readInt();

			accounts = AccountManager.get(cw.getBaseContext()).getAccounts();
			if (accounts != null) {
				accSyncStatus = new boolean[accounts.length];
				int i = 0;
				for (Account account : accounts) {
					// Stored by index so the same position in accounts gets its own setting back
					// later.
					accSyncStatus[i] = 
							ContentResolver.getSyncAutomatically(account,
									calendarAuthority);
					ContentResolver.setSyncAutomatically(account, 
							calendarAuthority, false);
					i++;
				}
			}

			// A failed section fails the restore; the reminders would not line up after failed events.
			if (!restoreEvents(cw, is) || !restoreReminders(cw, is))
				return false;
			// Puts each account's sync setting back. The finally block applies the same values
			// again, which also covers the exception path and a failed section.
			int i = 0;
			for (Account account : accounts) {
				ContentResolver.setSyncAutomatically(account, 
						calendarAuthority,
						accSyncStatus[i]);
				i++;
			}
			is.close();
		} catch (Exception ex) {
			Log.e("CalendarData", "Failed to restore data from " + from, ex);
			throw ex;
		} finally {
			// accounts is still null when opening the data file failed
			if (accounts != null && accSyncStatus != null) {
				int i = 0;
				for (Account account : accounts) {
					ContentResolver.setSyncAutomatically(account, 
							calendarAuthority,
							accSyncStatus[i]);
					i++;
				}
			}
			if (is != null) {
				is.close();
			}
		}
		return true;
	}

	/**
	 * Class.forName succeeds only where CalendarContract exists; on failure preApiLevel14 keeps
	 * its true value.
	 */
	private static void detectICS() {
		try {
			Class<?> c = Class.forName("android.provider.CalendarContract");
			if (c != null) {
				preApiLevel14 = false;
				Log.d("CalendarData", "API level 14 and up detected");
			}
		} catch (Throwable e) {
			Log.d("CalendarData", "API level 13 and below detected");
		}
	}

}
