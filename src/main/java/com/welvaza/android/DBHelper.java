package com.welvaza.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. It creates no tables itself: DBVersionManager builds the schema from
 * version 0 with the raw patches dbpatch1, dbpatch2, ...
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "welvaza.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
