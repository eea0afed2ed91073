/*
 * Checks StorageQuota's percentage, text and level against quota_info rows written by quota(): a
 * kind 1 row for the client and, in one test, a kind 2 row for the customer.
 */
package com.welvaza.android.data.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaza.android.AppSettings;
import com.welvaza.android.DBHelper;
import com.welvaza.android.DBVersionManager;
import com.welvaza.android.MainMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageQuotaTest {
	private static final long GB = 1024L * 1024 * 1024;

	@Before
	public void openStorage() {
		AppSettings.init(RuntimeEnvironment.getApplication());
		// Must come before quota(), which writes to quota_info.
		new DBVersionManager(RuntimeEnvironment.getApplication()).upgrade(MainMenu.DB_SUPPORTED_VERSION);
	}

	private void quota(int kind, int flag, long total, int unit, int w1, int w2, int w3, int stop, long usage) {
		ContentValues v = new ContentValues();
		v.put("kind", kind);
		v.put("flag", flag);
		v.put("method", 0);
		v.put("total", total);
		v.put("totalUnit", unit);
		v.put("warningLevel1", w1);
		v.put("warningLevel2", w2);
		v.put("warningLevel3", w3);
		v.put("stopLevel", stop);
		v.put("usage", usage);
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Tests write the same kind again and expect only the new values, which relies on this
		// insert replacing the earlier row.
		db.insertWithOnConflict("quota_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	private static void check(int percentage, String text, int level) {
		StorageQuota q = new StorageQuota();
		assertEquals(percentage, q.percentage());
		assertEquals(text, q.quotaText());
		assertEquals(level, q.levelStatus());
	}

	@Test
	public void clientQuota() {
		// Unit 2 shows as GB and unit 1 as MB; 3 GB of 12 GB is 25%.
		quota(1, 0x100, 12, 2, 0, 0, 0, 10, 3 * GB);
		check(25, "3 GB of total 12 GB protected in Cloud", 0);
		// warning level 2 of 20% is reached
		quota(1, 0x100 | 0x400, 12, 2, 90, 20, 95, 10, 3 * GB);
		check(25, "3 GB of total 12 GB protected in Cloud", 1);
		// 10% over the 10 MB quota stops backups
		quota(1, 0x100, 10, 1, 0, 0, 0, 10, 11 * 1024 * 1024);
		check(110, "11 MB of total 10 MB protected in Cloud", 2);
	}

	@Test
	public void customerQuotaOnly() {
		// The client uses 1 GB; the customer uses 4 GB of 10 GB, so this client may reach 7 GB.
		quota(1, 0, 0, 0, 70, 80, 90, 0, 1 * GB);
		quota(2, 1 | 0x10, 10, 2, 5, 50, 5, 0, 4 * GB);
		// 1 GB of 7 GB is about 14.3%, shown as 14.
		check(14, "1 GB of total 7 GB protected in Cloud", 0);
		// Only warningLevel2 drops, from 50 to 10, and the level rises from 0 to 1.
		quota(2, 1 | 0x10, 10, 2, 5, 10, 5, 0, 4 * GB);
		check(14, "1 GB of total 7 GB protected in Cloud", 1);
		// With the customer at its full 10 GB, the client may reach only its own 1 GB: 100% and
		// level 2.
		quota(2, 1, 10, 2, 0, 0, 0, 0, 10 * GB);
		check(100, "1 GB of total 1 GB protected in Cloud", 2);
	}

	@Test
	public void noQuotaShowsASliver() {
		check(0, "0 B protected in Cloud", 0);
		// With no total, 1536 KB shows as 1.5 MB and the percentage is 5 instead of 0.
		quota(1, 0, 0, 0, 0, 0, 0, 0, 1536 * 1024);
		check(5, "1.5 MB protected in Cloud", 0);
	}
}
