/*
 * Drives GenerationPreference as a preference screen would: it is given backup generation
 * timestamps, builds a dialog listing them, and a click records the chosen generation and shows
 * its date as the summary. Giving it generations again clears that choice.
 */
package com.welvaza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GenerationPreferenceTest {

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Captured when the test instance is built, before the test switches to UTC, so
	 * restoreTimeZone can put the original back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Test
	public void pickingAGenerationSetsItAndItsDate() {
		// UTC fixes the formatted date strings wherever the test runs.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GenerationPreference pref = new GenerationPreference(host, null);
		Vector<Long> gens = new Vector<Long>();
		gens.add(1700000000000L);
		gens.add(1710000000000L);
		pref.setGenerations(gens);

		// The host's part: the preference screen builds and shows the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		pref.onPrepareDialogBuilder(builder);
		builder.show();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// One list item per generation, in the order given.
		assertEquals(2, dialog.getItems().length);
		assertEquals("Tuesday, November 14, 2023 10:13PM", dialog.getItems()[0].toString());
		dialog.clickOnItem(1);
		assertEquals(1710000000000L, pref.getSelectedGen());
		assertEquals("Saturday, March 09, 2024 4:00PM", pref.getSummary().toString());

		pref.setGenerations(gens);
		assertEquals(-1, pref.getSelectedGen());
		assertEquals("Last generation", pref.getSummary().toString());
	}
}
