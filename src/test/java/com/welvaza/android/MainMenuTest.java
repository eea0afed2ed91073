/*
 * Checks MainMenu's start-up and screens: creating it upgrades the app database once, logs one
 * event and sets forceBackup, and its buttons open HowTo and the image picker. DBVersionManager
 * stopping on a missing or failing patch, and the intents IntentFactory builds, are tested
 * separately.
 */
package com.welvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens a fresh DBHelper for each query and returns the first column of the first row, so a
	 * COUNT(*) query gives its number.
	 */
	private int count(String sql, String... args) {
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		Cursor cur = db.rawQuery(sql, args);
		cur.moveToFirst();
		int n = cur.getInt(0);
		cur.close();
		db.close();
		return n;
	}

	@Test
	public void startUpgradesDatabaseOnceAndOpensBothScreens() throws Exception {
		// forceBackup is static and outlives tests, so it is cleared first to see whether create
		// sets it.
		AppSettings.forceBackup = false;
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
		assertEquals("1", AppSettings.getConfigInfo("DB_VERSION"));
		assertTrue(AppSettings.forceBackup);
		assertEquals("", AppSettings.ERROR_MESSAGE);
		assertEquals(1, count("SELECT COUNT(*) FROM event_log WHERE SystemId=?", "852033"));

		AppSettings.forceBackup = false;
		// A second create finds version 1 and does nothing: forceBackup stays false and no second
		// event is logged.
		menu = Robolectric.buildActivity(MainMenu.class).create().get();
		assertEquals(false, AppSettings.forceBackup);
		assertEquals(1, count("SELECT COUNT(*) FROM event_log"));

		menu.findViewById(R.id.howToButton).performClick();
		Intent howTo = shadowOf(menu).getNextStartedActivity();
		assertEquals(HowTo.class.getName(), howTo.getComponent().getClassName());
		HowTo screen = Robolectric.buildActivity(HowTo.class, howTo).create().get();
		WebView web = screen.findViewById(R.id.howtoweb);
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		// The help page must exist among the assets, not only be named in the loaded URL.
		assertNotNull(app.getAssets().open("help.html"));

		menu.findViewById(R.id.imageSelectionButton).performClick();
		assertEquals(ImageSelectionActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeStopsAtMissingOrFailingPatch() {
		AppSettings.init(app);
		DBVersionManager manager = new DBVersionManager(app);
		// Asking for version 2 stops at 1 because dbpatch2 is absent, and the error names it.
		manager.upgrade(2);
		assertEquals("1", AppSettings.getConfigInfo("DB_VERSION"));
		assertTrue(AppSettings.ERROR_MESSAGE.contains("dbpatch2 does not exist"));

		// The tables exist while DB_VERSION is gone: dbpatch1 fails and the version stays 0.
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		db.delete("config", "name=?", new String[] { "DB_VERSION" });
		db.close();
		new DBVersionManager(app).upgrade(1);
		assertEquals("0", AppSettings.getConfigInfo("DB_VERSION"));
		assertTrue(AppSettings.ERROR_MESSAGE.contains("version 1"));
	}

	@Test
	public void intentsNameTheAppsComponents() {
		// getMainMenu must resolve to an activity declared in the manifest Robolectric loads.
		assertNotNull(app.getPackageManager().resolveActivity(IntentFactory.getMainMenu(), 0));
		assertEquals("com.welvaza.android.Restore", IntentFactory.getRestore().getComponent().getClassName());
		Intent web = IntentFactory.getWebPage("http://localhost/");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://localhost/", web.getDataString());
		// getUserInfo is identified by its action string rather than a component.
		assertEquals("com.welvaza.android.UserInfoActivity", IntentFactory.getUserInfo().getAction());
	}
}
