/*
 * Stand-in, for tests under Robolectric, of Android's contacts provider (authority
 * "com.android.contacts"): raw_contacts, data and groups. As on the platform, a delete of raw
 * contacts only marks them deleted unless the caller is a sync adapter, and data rows are read
 * with their raw contact's display_name.
 */
package systemproviders;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProviderStub extends SQLiteProviderStub {
	@Override
	protected String[] schema() {
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
		for (int i = 1; i <= 14; i++)
			data.append(", data").append(i).append(" TEXT");
		data.append(", data15 BLOB)");
		return new String[] {
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
						+ " account_type TEXT, deleted INTEGER DEFAULT 0, display_name TEXT, starred INTEGER DEFAULT 0)",
				data.toString(),
				"CREATE VIEW view_data AS SELECT data.*, raw_contacts.display_name AS display_name"
						+ " FROM data LEFT JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id",
				"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, deleted INTEGER DEFAULT 0)" };
	}

	@Override
	protected String queryTable(Uri uri) {
		String table = table(uri);
		return table.equals("data") ? "view_data" : table;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		boolean syncAdapter = "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
		if (table(uri).equals("raw_contacts") && !syncAdapter) {
			ContentValues values = new ContentValues();
			values.put("deleted", 1);
			return update(uri, values, selection, selectionArgs);
		}
		return super.delete(uri, selection, selectionArgs);
	}
}
