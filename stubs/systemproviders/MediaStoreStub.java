/*
 * Stand-in, for tests under Robolectric, of Android's media store (authority "media"). A URI
 * content://media/VOLUME/KIND/media[/ID] (e.g. external/images) reads and writes the rows of that
 * volume and kind.
 */
package systemproviders;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

public class MediaStoreStub extends SQLiteProviderStub {
	@Override
	protected String[] schema() {
		return new String[] { "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, kind TEXT,"
				+ " _data TEXT, _display_name TEXT, mime_type TEXT)" };
	}

	@Override
	protected String table(Uri uri) {
		return "files";
	}

	@Override
	protected String where(Uri uri, String selection) {
		// Any volume and kind pass as columns of one shared table; the platform's media store
		// rejects URIs it does not know.
		String kind = "volume=? AND kind=?";
		return super.where(uri, TextUtils.isEmpty(selection) ? kind : "(" + selection + ") AND " + kind);
	}

	@Override
	protected String[] whereArgs(Uri uri, String[] selectionArgs) {
		String[] args = selectionArgs == null ? new String[0] : selectionArgs;
		args = Arrays.copyOf(args, args.length + 2);
		args[args.length - 2] = uri.getPathSegments().get(0);
		args[args.length - 1] = uri.getPathSegments().get(1);
		return super.whereArgs(uri, args);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("volume", uri.getPathSegments().get(0));
		row.put("kind", uri.getPathSegments().get(1));
		return super.insert(uri, row);
	}
}
