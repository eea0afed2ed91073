/*
 * Keeps one writable SQLite handle in a static field and answers config, event-log, quota and ACL
 * lookups from it. Every static accessor runs against that handle. Calling init again closes the
 * earlier handle and replaces dataSelection, which is built on the same handle.
 */
package com.welvaza.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaza.android.data.model.DataSelection;
import com.welvaza.android.data.model.QuotaInfo;

/**
 * Application-wide settings and the tables of the app's database that the screens and
 * serializers share. init must run first, with the application's Context.
 */
public class AppSettings {
	public static boolean forceBackup = false;
	public static String ERROR_MESSAGE = "";
	/**
	 * When true, DataSerializer.readValues logs every restored column and its value.
	 */
	public static boolean DEBUG_DATASERIALIZER = false;
	/**
	 * 1 deletes every contact before a restore; any other value merges into the existing ones.
	 */
	public static int RestoreContactMode = 0;
	/**
	 * A new instance is made on each init call and shares the handle of that call.
	 */
	public static DataSelection dataSelection;

	private static SQLiteDatabase db;

	public static void init(Context context) {
		if (db != null)
			db.close();
		// The application context is used so that the handle is not tied to the Activity passed
		// in.
		db = new DBHelper(context.getApplicationContext()).getWritableDatabase();
		dataSelection = new DataSelection(db);
	}

	public static String getConfigInfo(String name) {
		Cursor cur = db.rawQuery("SELECT value FROM config WHERE name=?", new String[] { name });
		try {
			// A missing name gives "" instead of null, so callers cannot tell an absent entry from
			// an empty value.
			return cur.moveToFirst() ? cur.getString(0) : "";
		} finally {
			cur.close();
		}
	}

	public static void updateConfigInfoByName(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// CONFLICT_REPLACE overwrites an existing row only when the table's constraints make name
		// clash; getConfigInfo reads the first matching row.
		db.insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void addLogs(int category, int eventId) {
		// Info entries from addLogs always carry empty text.
		addLog(category, eventId, DSEventLog.TYPE_INFO, "");
	}

	public static void addErrLogs(int eventId, String text) {
		addLog(DSEventLog.CATEGORY_APP, eventId, DSEventLog.TYPE_ERROR, text);
	}

	private static void addLog(int category, int eventId, int type, String text) {
		ContentValues values = new ContentValues();
		values.put("Category", category);
		values.put("SystemId", eventId);
		values.put("Type", type);
		// EVTime is stored as epoch milliseconds.
		values.put("EVTime", System.currentTimeMillis());
		values.put("EXText", text);
		db.insert("event_log", null, values);
	}

	/**
	 * kind 1 is the client quota, kind 2 the customer quota; all fields are 0 when there is no row.
	 */
	public static QuotaInfo getQuotaInfo(int kind) {
		// A fresh QuotaInfo starts with every field at 0, and that is what the caller gets when no
		// row has this kind.
		QuotaInfo info = new QuotaInfo();
		Cursor cur = db.rawQuery("SELECT flag, method, total, totalUnit, warningLevel1, warningLevel2,"
				+ " warningLevel3, stopLevel, usage FROM quota_info WHERE kind=?",
				new String[] { Integer.toString(kind) });
		try {
			if (cur.moveToFirst()) {
				info.flag = cur.getInt(0);
				info.method = cur.getInt(1);
				// total and usage are read as long and the levels as int, matching the QuotaInfo
				// fields.
				info.total = cur.getLong(2);
				info.totalUnit = cur.getInt(3);
				info.warningLevel1 = cur.getInt(4);
				info.warningLevel2 = cur.getInt(5);
				info.warningLevel3 = cur.getInt(6);
				info.stopLevel = cur.getInt(7);
				info.usage = cur.getLong(8);
			}
		} finally {
			cur.close();
		}
		return info;
	}

	public static byte[] getACLDataByFileID(int fileId) {
		Cursor cur = db.rawQuery("SELECT AclData FROM file_catalog WHERE FileID=?",
				new String[] { Integer.toString(fileId) });
		try {
			// Returns null when no catalog row has this FileID.
			return cur.moveToFirst() ? cur.getBlob(0) : null;
		} finally {
			cur.close();
		}
	}
}
