/*
 * Backs up launcher favorites served by LauncherProviderStub, adds a row, restores, and checks
 * which rows came back and with what values. favorite() writes one row per call with the same
 * intent, screen, size and icon bytes; only title, itemType and cellX vary.
 */
package com.welvaza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import systemproviders.LauncherProviderStub;

@RunWith(RobolectricTestRunner.class)
public class LauncherDataTest {
	private static final byte[] ICON = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, (byte) 0xd8 };
	/**
	 * The favorites table of the launcher settings provider, which the stub serves here.
	 */
	private static final Uri FAVORITES = Uri.parse("content://com.android.launcher2.settings/favorites");

	private static void favorite(ContentResolver cr, String title, int itemType, int cellX) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("intent", "#Intent;component=com.example/.Main;end");
		v.put("container", -100);
		v.put("screen", 1);
		v.put("cellX", cellX);
		v.put("cellY", 2);
		v.put("spanX", 1);
		v.put("spanY", 1);
		v.put("itemType", itemType);
		v.put("iconType", 1);
		// The icon is the only byte column and is compared byte for byte after restore.
		v.put("icon", ICON);
		v.put("displayMode", 0);
		cr.insert(FAVORITES, v);
	}

	@Test
	public void shortcutsComeBackWidgetsDoNot() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ContentResolver cr = app.getContentResolver();
		// The host's part: a launcher whose provider declares the settings permissions.
		ProviderInfo info = new ProviderInfo();
		// The provider info carries the read and write permissions and its owning package;
		// installing that package lets the package manager report the provider.
		info.authority = FAVORITES.getAuthority();
		info.packageName = "com.android.launcher";
		info.readPermission = "com.android.launcher.permission.READ_SETTINGS";
		info.writePermission = "com.android.launcher.permission.WRITE_SETTINGS";
		Robolectric.buildContentProvider(LauncherProviderStub.class).create(info);
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = info.packageName;
		launcher.providers = new ProviderInfo[] { info };
		shadowOf(app.getPackageManager()).installPackage(launcher);

		favorite(cr, "Mail", 1, 0);
		// Clock, with itemType 4, is backed up like the others but is not among the rows after
		// restore.
		favorite(cr, "Clock", 4, 1);
		favorite(cr, "Maps", 1, 3);
		assertTrue(new launcherData().backup(app));
		// Added after the backup, so its absence shows restore rebuilds the table from the backup
		// instead of adding to it.
		favorite(cr, "Extra", 1, 2);

		// restore waits for the launcher to handle its broadcasts, which come on the main looper.
		final Exception[] failure = new Exception[1];
		Thread restore = new Thread(new Runnable() {
			public void run() {
				try {
					new launcherData().restore(app);
				} catch (Exception ex) {
					failure[0] = ex;
				}
			}
		});
		restore.start();
		// The main looper runs on this test thread, so it is idled every 20 ms until restore ends;
		// blocking on join alone would leave restore waiting for broadcasts forever.
		while (restore.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			restore.join(20);
		}
		assertEquals(null, failure[0]);

		// Ordered by _id: ids 1 and 3 keep their backed-up values, and no row has id 2.
		Cursor c = cr.query(FAVORITES, null, null, null, "_id");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("_id")));
		assertEquals("Mail", c.getString(c.getColumnIndex("title")));
		assertEquals(0, c.getInt(c.getColumnIndex("cellX")));
		assertArrayEquals(ICON, c.getBlob(c.getColumnIndex("icon")));
		c.moveToNext();
		assertEquals(3, c.getInt(c.getColumnIndex("_id")));
		assertEquals("Maps", c.getString(c.getColumnIndex("title")));
		assertEquals(3, c.getInt(c.getColumnIndex("cellX")));
		assertEquals(-100, c.getInt(c.getColumnIndex("container")));
		c.close();
	}
}
