/*
 * Stand-in, for tests under Robolectric, of a home-screen launcher: its favorites provider, which
 * the app finds by the READ_SETTINGS and WRITE_SETTINGS permissions, and its receiver of
 * INSTALL_SHORTCUT broadcasts, which adds a shortcut row for each.
 */
package systemproviders;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LauncherProviderStub extends SQLiteProviderStub {
	public static final String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Override
	protected String[] schema() {
		return new String[] { "CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, intent TEXT,"
				+ " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER,"
				+ " itemType INTEGER, appWidgetId INTEGER, isShortcut INTEGER, iconType INTEGER, iconPackage TEXT,"
				+ " iconResource TEXT, icon BLOB, uri TEXT, displayMode INTEGER)" };
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Intent shortcut = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				ContentValues values = new ContentValues();
				values.put("title", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
				values.put("intent", shortcut == null ? null : shortcut.toUri(0));
				values.put("itemType", 1);
				values.put("isShortcut", 1);
				db.insert("favorites", null, values);
			}
		}, new IntentFilter(INSTALL_SHORTCUT), Context.RECEIVER_EXPORTED);
		return true;
	}
}
