/*
 * Reads and writes the selected flag of file_catalog rows for one BackupType through the database
 * handle passed in. getDisplayData and getThumbnailData both order by FileID, so index i of the
 * array equals position i for the thumbnail. The updates write selected values back, either per
 * file or for the whole type.
 */
package com.welvaza.android.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The user's choice of catalogued files per backup item (e.g. 7 = images), kept in the selected
 * flag of the file catalog. Rows come in FileID order, so a position means the same row in
 * getDisplayData and getThumbnailData.
 */
public class DataSelection {
	/**
	 * checked holds the raw selected column, so callers may write back any int they put here.
	 */
	public static class DisplayData {
		public int fileId;
		public int checked;
	}

	private final SQLiteDatabase db;

	public DataSelection(SQLiteDatabase db) {
		this.db = db;
	}

	public DisplayData[] getDisplayData(int backupItem) {
		Cursor cur = db.rawQuery("SELECT FileID, selected FROM file_catalog WHERE BackupType=? ORDER BY FileID",
				new String[] { Integer.toString(backupItem) });
		try {
			// The array is sized from the row count, so the loop index follows the cursor
			// position.
			DisplayData[] data = new DisplayData[cur.getCount()];
			for (int i = 0; cur.moveToNext(); i++) {
				data[i] = new DisplayData();
				data[i].fileId = cur.getInt(0);
				data[i].checked = cur.getInt(1);
			}
			return data;
		} finally {
			cur.close();
		}
	}

	/**
	 * Runs one UPDATE per entry. An entry whose FileID is not of this backup type matches no row
	 * and changes nothing.
	 */
	public void updateDataSelection(int backupItem, DisplayData[] data) {
		for (DisplayData d : data) {
			ContentValues values = new ContentValues();
			values.put("selected", d.checked);
			db.update("file_catalog", values, "FileID=? AND BackupType=?",
					new String[] { Integer.toString(d.fileId), Integer.toString(backupItem) });
		}
	}

	/**
	 * Sets selected to 1 or 0 on every row of the type in one statement.
	 */
	public void updateDataSelection(int backupItem, boolean checked) {
		ContentValues values = new ContentValues();
		values.put("selected", checked ? 1 : 0);
		db.update("file_catalog", values, "BackupType=?", new String[] { Integer.toString(backupItem) });
	}

	public byte[] getThumbnailData(int backupItem, int position) {
		// With the same FileID order, position 3 skips three rows and returns the fourth row's
		// AclData, the blob for element 3 of getDisplayData; past the end, the result is null.
		Cursor cur = db.rawQuery("SELECT AclData FROM file_catalog WHERE BackupType=? ORDER BY FileID LIMIT 1 OFFSET ?",
				new String[] { Integer.toString(backupItem), Integer.toString(position) });
		try {
			return cur.moveToFirst() ? cur.getBlob(0) : null;
		} finally {
			cur.close();
		}
	}
}
