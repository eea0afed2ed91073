/*
 * Stand-in, for tests under Robolectric, of the Android system content providers that Robolectric
 * lacks: the base of the stubs in this folder. Rows are kept in an in-memory SQLite database;
 * the first path segment names the table, and a numeric last segment names one row by _id.
 */
package systemproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

public abstract class SQLiteProviderStub extends ContentProvider {
	protected SQLiteDatabase db;

	/** The CREATE statements of the provider's tables. */
	protected abstract String[] schema();

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : schema())
			db.execSQL(sql);
		return true;
	}

	protected String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	/** The table a query reads; a view where the platform exposes one. */
	protected String queryTable(Uri uri) {
		return table(uri);
	}

	protected static boolean isItem(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}

	protected String where(Uri uri, String selection) {
		if (!isItem(uri))
			return selection;
		return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	protected String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isItem(uri))
			return selectionArgs;
		String[] args = selectionArgs == null ? new String[0] : selectionArgs;
		args = Arrays.copyOf(args, args.length + 1);
		args[args.length - 1] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(queryTable(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
